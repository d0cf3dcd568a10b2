/*
 * Draws a circular progress ring: a grey track, a blue-cyan sweep-gradient arc for progress
 * starting at 12 o'clock and, when the secondary value is above 0, an orange dot on the ring at
 * that position. Both values are clamped to 0..400 and trigger a redraw; onSizeChanged derives the
 * ring geometry and shader that onDraw reuses.
 */
package com.elneren.shixipc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/** Progress ring for 0..400 with a gradient arc and a dot marking the secondary ("sleep") progress. */
public class GradientProgressbarView extends View {
    private static final int MAX = 400;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private int sleepProgress;

    public GradientProgressbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(0xFFE0E0E0);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        markPaint.setColor(0xFFFF9800);
    }

    public void setProgress(int progress) {
        // Clamped so the arc never passes a full turn, e.g. 500 becomes 400 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        // postInvalidate lets the setters run off the UI thread.
        postInvalidate();
    }

    public void setSleepProgress(int sleepProgress) {
        this.sleepProgress = Math.max(0, Math.min(MAX, sleepProgress));
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stroke is a twelfth of the shorter side and the oval is inset by one stroke, so the
        // centred stroke stays inside the view; e.g. 240 px square gives stroke 20 and radius 100.
        float stroke = Math.min(w, h) / 12f;
        float half = Math.min(w, h) / 2f - stroke;
        oval.set(w / 2f - half, h / 2f - half, w / 2f + half, h / 2f + half);
        trackPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        // The gradient ends on its start colour, so there is no hard edge where the sweep wraps
        // around.
        arcPaint.setShader(new SweepGradient(w / 2f, h / 2f, new int[]{0xFF1E88E5, 0xFF26C6DA, 0xFF1E88E5}, null));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawOval(oval, trackPaint);
        // Sweep = 360 × progress / 400 from -90° (top) clockwise, e.g. progress 100 draws a
        // quarter turn.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, arcPaint);
        if (sleepProgress > 0) {
            // Same mapping as the arc, shifted -90° so 0 is at the top; e.g. 200 gives 90°, the
            // bottom of the ring.
            double angle = Math.toRadians(360.0 * sleepProgress / MAX - 90);
            float r = oval.width() / 2;
            // Dot radius is half the stroke width, so its diameter equals the ring's thickness.
            canvas.drawCircle((float) (oval.centerX() + r * Math.cos(angle)), (float) (oval.centerY() + r * Math.sin(angle)),
                    trackPaint.getStrokeWidth() / 2, markPaint);
        }
    }
}
