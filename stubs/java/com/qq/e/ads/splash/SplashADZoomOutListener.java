// Stand-in for the GDT SDK's SplashADZoomOutListener (splash listener with the zoom-out events).
package com.qq.e.ads.splash;

public interface SplashADZoomOutListener extends SplashADListener {
    void onZoomOut();

    void onZoomOutPlayFinish();

    boolean isSupportZoomOut();
}
