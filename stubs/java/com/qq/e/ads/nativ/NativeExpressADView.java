// Stand-in for the GDT SDK's NativeExpressADView (a loaded ad's view; this stand-in never loads one).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.pi.AdData;

public abstract class NativeExpressADView extends FrameLayout {
    protected NativeExpressADView(Context context) {
        super(context);
    }

    public abstract void destroy();

    public abstract void setAdSize(ADSize size);

    public abstract AdData getBoundData();

    public abstract void setNegativeFeedbackListener(NegativeFeedbackListener listener);

    public abstract void setMediaListener(NativeExpressMediaListener listener);

    public abstract void preloadVideo();

    public abstract void render();
}
