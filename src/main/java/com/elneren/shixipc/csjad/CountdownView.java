/*
 * A TextView styled as a rounded, translucent pill that shows "跳过" followed by the seconds left.
 * startCountDown resets the count to 3, posts onStart, and schedules a tick once per second on a
 * main-thread handler. Each tick lowers the count and calls onEnd when it reaches 0. If the view
 * leaves its window while still counting, all pending posts are cancelled and onPause is called.
 * All callbacks run on the main thread through that one handler.
 */
package com.elneren.shixipc.csjad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Skip button of the splash ad: counts down from 3 s, then reports the end.
 */
public class CountdownView extends TextView {

    public interface CountdownListener {
        void onStart();

        void onEnd();

        void onPause();
    }

    private static final int SECONDS = 3;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountdownListener countdownListener;
    private int left;
    /**
     * True from startCountDown until onEnd or the view is detached; only then does detaching
     * report a pause.
     */
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Trace: the view shows 3 at start, 2 after one second, 1 after two seconds, and 0
            // after three seconds, when onEnd is called and no more ticks are posted.
            left--;
            showLeft();
            if (left > 0) {
                handler.postDelayed(this, 1000);
                return;
            }
            running = false;
            if (countdownListener != null) {
                countdownListener.onEnd();
            }
        }
    };

    public CountdownView(Context context) {
        super(context);
        // 8 dp converted to pixels. With density 2 this is 16 px, giving 32 px side padding, 16 px
        // top and bottom padding and a 64 px corner radius.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(2 * pad, pad, 2 * pad, pad);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(14);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x88000000);
        bg.setCornerRadius(4 * pad);
        setBackground(bg);
    }

    public void setCountdownListener(CountdownListener countdownListener) {
        this.countdownListener = countdownListener;
    }

    /** Starts from 3 s; onStart is told on the next loop turn, so a listener set right after still hears it. */
    public void startCountDown() {
        left = SECONDS;
        running = true;
        showLeft();
        // Clears any pending tick so a restart in the middle of a count does not run two chains of
        // ticks.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (countdownListener != null) {
                    countdownListener.onStart();
                }
            }
        });
        handler.postDelayed(tick, 1000);
    }

    /** Leaving the window (the splash closes) pauses the count. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nothing is reported once the count has ended or was already paused.
        if (running) {
            running = false;
            handler.removeCallbacksAndMessages(null);
            if (countdownListener != null) {
                countdownListener.onPause();
            }
        }
    }

    private void showLeft() {
        setText("跳过 " + left);
    }
}
