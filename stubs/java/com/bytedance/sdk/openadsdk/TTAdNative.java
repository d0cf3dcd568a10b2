// Stand-in for the CSJ ad SDK's TTAdNative: every load answers "no ad" on the main looper.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Unlike the real SDK, which requests ads, each load here only posts a failure to the main looper,
 * and timeoutMs is ignored.
 */
public class TTAdNative {
    /** CSJ's "no ad filled" code. */
    private static final int NO_AD = 20001;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative() {
    }

    public void loadNativeExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
        final String msg = "no ad for " + slot.getCodeId();
        handler.post(() -> listener.onError(NO_AD, msg));
    }

    public void loadSplashAd(AdSlot slot, final CSJSplashAdListener listener, int timeoutMs) {
        final CSJAdError error = new CSJAdError("no ad for " + slot.getCodeId());
        handler.post(() -> listener.onSplashLoadFail(error));
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess();

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }
}
