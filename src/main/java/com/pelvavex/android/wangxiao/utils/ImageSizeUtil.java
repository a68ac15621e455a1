/*
 * Picks a target size for an ImageView, and the sample factor BitmapFactory should use to shrink a
 * larger image toward that size.
 */
package com.pelvavex.android.wangxiao.utils;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 图片压缩尺寸
 */
public class ImageSizeUtil {

	public static class ImageSize {
		public int width;
		public int height;
	}

	/**
	 * 按控件的大小取得要显示的尺寸，没有时用屏幕的
	 */
	public static ImageSize getImageViewSize(ImageView imageView) {
		ImageSize imageSize = new ImageSize();
		DisplayMetrics dm = imageView.getContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		int width = imageView.getWidth();
		// Falls back from the measured size to the layout params and then to the screen size.
		// MATCH_PARENT (-1) and WRAP_CONTENT (-2) are not positive, so they also fall through to
		// the screen.
		if (width <= 0 && lp != null) {
			width = lp.width;
		}
		if (width <= 0) {
			width = dm.widthPixels;
		}
		int height = imageView.getHeight();
		if (height <= 0 && lp != null) {
			height = lp.height;
		}
		if (height <= 0) {
			height = dm.heightPixels;
		}
		imageSize.width = width;
		imageSize.height = height;
		return imageSize;
	}

	/**
	 * 图片比要求的大时求压缩比
	 */
	public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (options.outWidth > reqWidth || options.outHeight > reqHeight) {
			// Uses rounded ratios and the larger one wins. A 2000x1000 image for 500x500 gives
			// ratios 4 and 2, so 4. A 700x500 image gives round(1.4) = 1, so no shrinking.
			int widthRadio = Math.round(options.outWidth * 1.0f / reqWidth);
			int heightRadio = Math.round(options.outHeight * 1.0f / reqHeight);
			inSampleSize = Math.max(widthRadio, heightRadio);
		}
		return inSampleSize;
	}
}
