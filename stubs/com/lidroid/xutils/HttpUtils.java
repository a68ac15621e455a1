// Stands in for the xUtils library, written from this app's calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	public HttpUtils() {}

	/** Sends the request off the main thread; the callback runs on the main thread unless cancelled. */
	@SuppressWarnings("unchecked")
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<>();
		// Unlike xUtils, send never calls onStart and ignores params on GET, which xUtils appends
		// to the URL query.
		POOL.execute(() -> {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.setRequestMethod(method.name());
				if (method == HttpRequest.HttpMethod.POST && params != null) {
					HttpEntity entity = params.getEntity();
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", entity.getContentType().getValue());
					try (OutputStream out = c.getOutputStream()) {
						entity.writeTo(out);
					}
				}
				int code = c.getResponseCode();
				if (code / 100 != 2) {
					fail(handler, callBack, "HTTP " + code + " " + c.getResponseMessage());
					return;
				}
				String body;
				try (InputStream in = c.getInputStream()) {
					body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
				post(handler, () -> callBack.onSuccess(new ResponseInfo<>((T) body)));
			} catch (IOException e) {
				post(handler, () -> callBack.onFailure(new HttpException(e), e.getMessage()));
			}
		});
		return handler;
	}

	/** GETs url into the file target, reporting progress; stops silently once cancelled. */
	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
		HttpHandler<File> handler = new HttpHandler<>();
		POOL.execute(() -> {
			post(handler, callBack::onStart);
			File file = new File(target);
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				int code = c.getResponseCode();
				if (code / 100 != 2) {
					fail(handler, callBack, "HTTP " + code + " " + c.getResponseMessage());
					return;
				}
				long total = c.getContentLengthLong();
				file.getAbsoluteFile().getParentFile().mkdirs();
				try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buf = new byte[8192];
					long current = 0;
					int n;
					while ((n = in.read(buf)) != -1) {
						if (handler.isCancelled()) return;
						out.write(buf, 0, n);
						current += n;
						long done = current;
						// onLoading is posted for every buffer read, while xUtils limits it to
						// once per callback rate, a second by default.
						post(handler, () -> callBack.onLoading(total, done, false));
					}
				}
				if (!handler.isCancelled()) post(handler, () -> callBack.onSuccess(new ResponseInfo<>(file)));
			} catch (IOException e) {
				post(handler, () -> callBack.onFailure(new HttpException(e), e.getMessage()));
			}
		});
		return handler;
	}

	private static void fail(HttpHandler<?> handler, RequestCallBack<?> callBack, String msg) {
		post(handler, () -> callBack.onFailure(new HttpException(msg), msg));
	}

	private static void post(HttpHandler<?> handler, Runnable r) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!handler.isCancelled()) r.run();
		});
	}
}
