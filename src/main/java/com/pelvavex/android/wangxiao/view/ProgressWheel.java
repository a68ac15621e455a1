/*
 * Draws a 90-degree arc that moves six degrees each frame, inset by padding plus half the
 * three-density-pixel stroke so the stroke stays inside the view.
 */
package com.pelvavex.android.wangxiao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** 旋转的加载圆弧 */
public class ProgressWheel extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mAngle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFF2196F3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mPaint.getStrokeWidth() / 2;
        mOval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(mOval, mAngle, 90, false, mPaint);
        // The modulo wraps the start angle, so the motion repeats every 60 frames.
        mAngle = (mAngle + 6) % 360;
        // Frames are only requested while the view is shown, so the redraw loop stops once it is
        // hidden.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
