/*
 * Image loader with one shared instance. loadImage serves an image from a memory LRU cache when it
 * can. Otherwise it queues a task that worker threads take, decode from the network or a file,
 * cache, and hand to the main thread for display. Each ImageView is tagged with its latest path so
 * that only the newest request's result is shown in it.
 */
package com.pelvavex.android.wangxiao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * 图片加载：自己的线程加载，内存缓存，主线程显示
 */
public class ImageLoader {
	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader instance;
	private final LruCache<String, Bitmap> lruCache;
	/**
	 * Shared task queue. With LIFO the newest request is taken first, so rows just scrolled into
	 * view load before ones already gone.
	 */
	private final LinkedBlockingDeque<Runnable> tasks = new LinkedBlockingDeque<Runnable>();
	private final Type type;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(int threadCount, Type type) {
		this.type = type;
		// The cache budget is an eighth of the heap limit, counted in bytes by sizeOf, so a 64 MB
		// limit gives 8 MB.
		lruCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		for (int i = 0; i < threadCount; i++) {
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						try {
							(ImageLoader.this.type == Type.LIFO ? tasks.takeLast() : tasks.takeFirst()).run();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			});
			// Daemon workers loop forever on the blocking take and do not keep the process alive.
			worker.setDaemon(true);
			worker.start();
		}
	}

	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (instance == null) {
			instance = new ImageLoader(threadCount, type);
		}
		return instance;
	}

	/**
	 * @param path      网址或本地文件
	 * @param isFromNet 是否从网络加载
	 */
	public void loadImage(final String path, final ImageView imageView, final boolean isFromNet) {
		// The tag is set before the cache check, so a pending task for an older path cannot
		// overwrite the image for this one.
		imageView.setTag(path);
		Bitmap bm = lruCache.get(path);
		if (bm != null) {
			imageView.setImageBitmap(bm);
			return;
		}
		tasks.add(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = isFromNet ? DownloadImgUtil.downloadImageByUrl(path, imageView) : decodeFile(path, imageView);
				// A failed load is not cached and leaves the view as it was.
				if (bitmap == null) {
					return;
				}
				lruCache.put(path, bitmap);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap decodeFile(String path, ImageView imageView) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the image dimensions. inSampleSize is then chosen for the
		// view's size before the real decode.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		ImageSizeUtil.ImageSize imageSize = ImageSizeUtil.getImageViewSize(imageView);
		opts.inSampleSize = ImageSizeUtil.caculateInSampleSize(opts, imageSize.width, imageSize.height);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}
}
