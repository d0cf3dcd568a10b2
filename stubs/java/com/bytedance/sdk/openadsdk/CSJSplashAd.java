// Stand-in for the CSJ ad SDK's CSJSplashAd (a loaded splash ad; this stand-in never loads one).
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

public interface CSJSplashAd {
    void showSplashView(ViewGroup container);

    void setSplashAdListener(SplashAdListener listener);

    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);

    View getSplashView();

    void hideSkipButton();

    void startClickEye();

    void setSplashClickEyeListener(SplashClickEyeListener listener);

    void showSplashClickEyeView(ViewGroup container);

    void setSplashCardListener(SplashCardListener listener);

    interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    interface SplashClickEyeListener {
        void onSplashClickEyeReadyToShow(CSJSplashAd ad);

        void onSplashClickEyeClick();

        void onSplashClickEyeClose();
    }

    /** The splash "card" shown in the splash activity once the ad ends. */
    interface SplashCardListener {
        void onSplashCardReadyToShow(CSJSplashAd ad);

        void onSplashCardClick();

        void onSplashCardClose();
    }
}
