/*
 * Paints the view's drawable clipped to a centred circle whose diameter is the shorter side. The
 * drawable becomes a bitmap, a matrix scales it to cover the whole view with the overflow split
 * evenly, and a clamped bitmap shader fills the circle. Without a drawable or a laid-out size it
 * draws like a plain ImageView.
 */
package com.pelvavex.android.wangxiao.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 圆形头像 */
public class CircleImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        int w = getWidth(), h = getHeight();
        // A zero side would give a zero scale and, for drawables with no intrinsic size, an empty
        // bitmap, so those frames take the plain path.
        Bitmap bmp = d == null || w == 0 || h == 0 ? null : toBitmap(d, w, h);
        if (bmp == null) {
            super.onDraw(canvas);
            return;
        }
        // 居中裁剪
        float scale = Math.max((float) w / bmp.getWidth(), (float) h / bmp.getHeight());
        // Example: a 200x100 bitmap in a 100x100 view gives scale max(0.5, 1.0) = 1, and the x
        // offset (100 - 200) / 2 = -50 leaves its middle 100 columns in view.
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((w - bmp.getWidth() * scale) / 2f, (h - bmp.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mPaint);
    }

    private static Bitmap toBitmap(Drawable d, int w, int h) {
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            return ((BitmapDrawable) d).getBitmap();
        }
        int bw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : w;
        int bh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : h;
        Bitmap bmp = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        android.graphics.Rect old = d.copyBounds();
        d.setBounds(0, 0, bw, bh);
        d.draw(c);
        d.setBounds(old);
        return bmp;
    }
}
