package com.elneren.shixipc.csjad;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

/**
 * The CSJ splash "card": when the SDK has a card to show inside the splash activity once the ad ends,
 * the splash waits for the card's close instead of leaving by itself.
 */
public class SplashCardManager {

    public interface Callback {
        void onStart();

        void onClose();
    }

    private static final SplashCardManager INSTANCE = new SplashCardManager();
    private boolean cardShowing;

    public static SplashCardManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, CSJSplashAd splashAd, final View splashView, final Callback callback) {
        cardShowing = false;
        splashAd.setSplashCardListener(new CSJSplashAd.SplashCardListener() {
            @Override
            public void onSplashCardReadyToShow(CSJSplashAd ad) {
                cardShowing = true;
                splashView.bringToFront();
                callback.onStart();
            }

            @Override
            public void onSplashCardClick() {
            }

            @Override
            public void onSplashCardClose() {
                cardShowing = false;
                callback.onClose();
            }
        });
    }

    public boolean canShowInnerActivityCard() {
        return cardShowing;
    }
}
