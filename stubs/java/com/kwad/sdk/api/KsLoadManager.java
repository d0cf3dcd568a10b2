// Stand-in for the KS ad SDK's KsLoadManager: every load answers "no ad" on the main looper.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

public class KsLoadManager {
    /** KS's "no ad filled" code. */
    private static final int NO_AD = 40003;

    KsLoadManager() {
    }

    public void loadSplashScreenAd(KsScene scene, final SplashScreenAdListener listener) {
        final String msg = "no ad for posId " + scene.getPosId();
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_AD, msg));
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd);
    }
}
