package com.elneren.shixipc.csjad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

/**
 * Holds the CSJ splash ad and its views for the click-eye (点睛) step, and shrinks the splash view into
 * the corner of its container before the SDK shows the small click-eye view there.
 */
public class SplashClickEyeManager {

    public interface AnimationCallBack {
        void animationStart(int animationTime);

        void animationEnd();
    }

    private static final int ANIMATION_TIME = 300;
    /** Width of the click-eye view as a share of its container's width. */
    private static final float EYE_SHARE = 0.3f;
    private static final SplashClickEyeManager INSTANCE = new SplashClickEyeManager();
    private static CSJSplashAd splashAd;
    private static View splashView;
    private static View decorView;
    private boolean supportSplashClickEye;

    public static SplashClickEyeManager getInstance() {
        return INSTANCE;
    }

    public void setSupportSplashClickEye(boolean support) {
        supportSplashClickEye = support;
    }

    public boolean isSupportSplashClickEye() {
        return supportSplashClickEye;
    }

    public void setCSJSplashInfo(CSJSplashAd ad, View splash, View decor) {
        splashAd = ad;
        splashView = splash;
        decorView = decor;
    }

    public void clearCSJSplashStaticData() {
        splashAd = null;
        splashView = null;
        decorView = null;
    }

    /** Moves the splash view onto the window and shrinks it into the container's bottom-right corner. */
    public void startSplashClickEyeAnimation(final View splash, ViewGroup container, final AnimationCallBack callBack) {
        final ViewGroup window = (ViewGroup) (decorView != null ? decorView : container.getRootView());
        // A container that is not laid out (e.g. hidden) gives no corner, so the window's is used.
        View target = container.getWidth() > 0 ? container : window;
        int[] from = new int[2];
        int[] to = new int[2];
        int[] base = new int[2];
        splash.getLocationOnScreen(from);
        target.getLocationOnScreen(to);
        window.getLocationOnScreen(base);
        int width = splash.getWidth();
        int height = splash.getHeight();
        if (splash.getParent() != null) {
            ((ViewGroup) splash.getParent()).removeView(splash);
        }
        window.addView(splash, new FrameLayout.LayoutParams(width, height));
        splash.setX(from[0] - base[0]);
        splash.setY(from[1] - base[1]);
        splash.setPivotX(0);
        splash.setPivotY(0);
        float scale = EYE_SHARE * target.getWidth() / Math.max(1, width);
        int margin = (int) (16 * splash.getResources().getDisplayMetrics().density);
        float toX = to[0] - base[0] + target.getWidth() - margin - width * scale;
        float toY = to[1] - base[1] + target.getHeight() - margin - height * scale;
        callBack.animationStart(ANIMATION_TIME);
        splash.animate().scaleX(scale).scaleY(scale).x(toX).y(toY).setDuration(ANIMATION_TIME)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        window.removeView(splash);
                        callBack.animationEnd();
                    }
                });
    }
}
