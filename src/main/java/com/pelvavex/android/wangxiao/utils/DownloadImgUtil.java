/*
 * Fetches an image over HTTP either into a file, copied in 512-byte chunks, or straight into a
 * Bitmap scaled down to fit an ImageView; both print any exception, return false or null, and
 * close their streams in finally.
 */
package com.pelvavex.android.wangxiao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImgUtil {
	public static boolean downloadImgByUrl(String urlStr, File file) {
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();

			fos = new FileOutputStream(file);
			byte[] buf = new byte[512];
			int len = 0;
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			fos.flush();

			// Reached only after every byte was read and flushed; an exception midway returns
			// false and may leave a partial file.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e) {}
			try {
				fos.close();
			} catch (Exception e) {}
		}

		return false;
	}

	public static Bitmap downloadImageByUrl(String urlStr, ImageView imageView) {
		InputStream is = null;

		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			is = new BufferedInputStream(conn.getInputStream());
			// Marking with no read limit lets the buffered stream keep every byte, so reset can
			// rewind to the start after the bounds-only pass.
			is.mark(Integer.MAX_VALUE);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, opts);

			ImageSizeUtil.ImageSize imageSize = ImageSizeUtil.getImageViewSize(imageView);
			// The sample size comes from ImageSizeUtil using the width and height decoded above
			// and the view's size, so the second decode yields a smaller Bitmap.
			opts.inSampleSize = ImageSizeUtil.caculateInSampleSize(opts, imageSize.width, imageSize.height);
			opts.inJustDecodeBounds = false;

			is.reset();
			Bitmap bm = BitmapFactory.decodeStream(is, null, opts);

			conn.disconnect();

			return bm;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e) {}
		}

		return null;
	}
}
