package com.elneren.shixipc.ksad;

import com.kwad.sdk.api.KsSplashScreenAd;

/**
 * Publishes the loaded KS splash ad to the rest of the app (null when there is none).
 */
public class SplashAd {

    public static KsSplashScreenAd ksSplashScreenAd;
}
