/*
 * Draws a background ring, a progress arc out of 100 starting at the top, and the percentage in
 * the centre, all sized from the shorter side; setProgress clamps and posts a redraw, so it may be
 * called off the UI thread.
 */
package com.pelvavex.android.wangxiao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** 圆环进度条, 中间显示百分比 */
public class RoundProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 4 * getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Half the stroke is subtracted so the ring stays inside the view; a view too small for
        // the stroke draws nothing.
        float r = Math.min(cx, cy) - stroke / 2;
        if (r <= 0) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0xFFDDDDDD);
        canvas.drawCircle(cx, cy, r, mPaint);
        // 进度弧
        mPaint.setColor(0xFF2196F3);
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        // Example: progress 25 sweeps 360 * 25 / 100 = 90 degrees clockwise from -90, the top.
        canvas.drawArc(mOval, -90, 360f * getProgress() / max, false, mPaint);
        // 百分比
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(r / 2);
        mPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Moving the baseline by half of ascent plus descent centres the text vertically on cy.
        canvas.drawText(getProgress() + "%", cx, cy - (fm.ascent + fm.descent) / 2, mPaint);
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        postInvalidate();
    }
}
