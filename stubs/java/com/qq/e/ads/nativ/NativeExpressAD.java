// Stand-in for the GDT SDK's NativeExpressAD: every load answers "no ad" on the main looper.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAD {
    /** GDT's "no ad filled" code. */
    private static final int NO_AD = 5004;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /** loadParams is the SDK's LoadAdParams; callers pass null. */
    public void loadAD(int count, Object loadParams) {
        final AdError error = new AdError(NO_AD, "no ad for " + posId);
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(error));
    }

    /** The mediation network that served the ad: none here. */
    public String getAdNetWorkName() {
        return null;
    }

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> ads);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onNoAD(AdError error);
    }
}
