// Stand-in for the GDT SDK's SplashAD: fetching answers "no ad" on the main looper.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    /** GDT's "no ad filled" code. */
    private static final int NO_AD = 5004;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        final AdError error = new AdError(NO_AD, "no ad for " + posId);
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(error));
    }
}
