/*
 * A Dialog subclass showing a title, a message and two text buttons from R.layout.dialog_nifty,
 * configured by chainable with... calls before show. Views are looked up once in the constructor
 * and held in final fields. The code here attaches no button listeners itself and never calls
 * dismiss; callers supply both. show adds a slide-down entry animation only when the Slidetop
 * effect was chosen.
 */
package com.elneren.shixipc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.elneren.shixipc.R;

/** Title + message dialog with a cancel button (1) and an OK button (2), sliding in when shown. */
public class NiftyDialogBuilder extends Dialog {
    private final View root;
    private final TextView tvTitle;
    private final TextView tvMsg;
    private final TextView tv1;
    private final TextView tv2;
    private Effectstype effect;

    private NiftyDialogBuilder(Context context) {
        super(context, R.style.core_dialog);
        setContentView(R.layout.dialog_nifty);
        // Width is 85% of the screen width in pixels, e.g. 1080 px gives 918, and height wraps the
        // content; set after setContentView.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        root = findViewById(R.id.core_nifty_root);
        tvTitle = findViewById(R.id.core_nifty_title);
        tvMsg = findViewById(R.id.core_nifty_msg);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
    }

    // A new dialog each time, so two screens never share one.
    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    public NiftyDialogBuilder withTitle(CharSequence title) {
        tvTitle.setText(title);
        return this;
    }

    public NiftyDialogBuilder withMessage(CharSequence msg) {
        tvMsg.setText(msg);
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype type) {
        effect = type;
        return this;
    }

    public NiftyDialogBuilder withButton1Text(CharSequence text) {
        tv1.setText(text);
        return this;
    }

    public NiftyDialogBuilder withButton2Text(CharSequence text) {
        tv2.setText(text);
        return this;
    }

    /**
     * Same effect as withButton1Text, but not chainable.
     */
    public void setTv1(String text) {
        tv1.setText(text);
    }

    public void setTv2(String text) {
        tv2.setText(text);
    }

    /**
     * Exposes the message TextView typed as a plain View.
     */
    public View getMsg() {
        return tvMsg;
    }

    public NiftyDialogBuilder isCancelable(boolean cancelable) {
        // Controls whether the back key and taps outside close the dialog; the buttons are
        // unaffected.
        setCancelable(cancelable);
        return this;
    }

    public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
        tv1.setOnClickListener(listener);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
        tv2.setOnClickListener(listener);
        return this;
    }

    @Override
    public void show() {
        // The animation starts after super.show so the root view is attached when it runs.
        super.show();
        if (effect == Effectstype.Slidetop) {
            // Moves the root from one full own height above its place down to it over 300 ms.
            Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
            slide.setDuration(300);
            root.startAnimation(slide);
        }
    }
}
