/*
 * Drives the pulsing rings of the Bluetooth search screen and reports whether Bluetooth is usable.
 * Both rings run the same endless grow-and-fade cycle from startWave. The outer ring grows larger
 * and starts later, so the two pulses alternate.
 */
package com.elneren.shixipc.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/** Bluetooth search screen helpers: the two wave animations and the adapter check. */
public class BtUtil {

    public static void setAnimMiddle(ImageView view) {
        startWave(view, 1.6f, 0);
    }

    public static void setAnimOutside(ImageView view) {
        startWave(view, 2.2f, 600);
    }

    /**
     * Scales from the view's centre (pivot 0.5, 0.5 of itself) up to the given factor while fading
     * from opaque to invisible, over an 1800 ms cycle. The 600 ms offset of the outer ring is a
     * third of that cycle.
     */
    private static void startWave(ImageView view, float scale, long offset) {
        ScaleAnimation grow = new ScaleAnimation(1f, scale, 1f, scale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        grow.setRepeatCount(Animation.INFINITE);
        fade.setRepeatCount(Animation.INFINITE);
        // Passing true makes both animations share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(grow);
        set.addAnimation(fade);
        set.setDuration(1800);
        set.setStartOffset(offset);
        view.startAnimation(set);
    }

    public static boolean initBt(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // Returns false when the Bluetooth service or adapter is missing or Bluetooth is off; it
        // never switches Bluetooth on.
        return adapter != null && adapter.isEnabled();
    }
}
