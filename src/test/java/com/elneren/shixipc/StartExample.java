/*
 * Starts SplashActivity with the servers running and lets three seconds of main-looper time pass.
 * It then picks the showing dialog's window if there is one, otherwise the splash window. It
 * prints each visible non-empty text in that tree, depth first, and renders the tree to a PNG.
 * NATIVE graphics mode makes drawing produce real pixels. StartFlowTest reuses collectText to read
 * screen text.
 */
package com.elneren.shixipc;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elneren.shixipc.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start example: `mvn -B test -Dtest=StartExample` starts the app as the phone would (here
 * Robolectric is the phone), prints the text of the screen it settles on and saves it as
 * target/start-screen.png. It taps nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void startApp() throws Exception {
        StandIns servers = StandIns.start(RuntimeEnvironment.getApplication());
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // idleFor advances the looper clock, so delayed tasks of those three seconds run
            // without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog that exists but is dismissed falls back to the splash window.
            View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                    : splash.getWindow().getDecorView();
            StringBuilder text = new StringBuilder();
            collectText(screen, text);
            System.out.println("=== Screen shown at start ===\n" + text);
            assertNotNull(save(screen, new File("target/start-screen.png")));
        } finally {
            servers.stop();
        }
    }

    static void collectText(View v, StringBuilder out) {
        // A view that is invisible or gone is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectText(((ViewGroup) v).getChildAt(i), out);
    }

    static File save(View v, File file) throws Exception {
        // A view that was never laid out has width 0 and gets 480 pixels. Its height is measured
        // up to 800 and raised to at least 1, because a bitmap cannot have a height of 0.
        int w = v.getWidth() > 0 ? v.getWidth() : 480, h = v.getHeight() > 0 ? v.getHeight() : 800;
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            h = Math.max(1, v.getMeasuredHeight());
            v.layout(0, 0, w, h);
        }
        // ARGB_8888 keeps transparency in the saved image.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
        return file;
    }
}
