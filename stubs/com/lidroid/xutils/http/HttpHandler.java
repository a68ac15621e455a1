// Stands in for the xUtils library, written from this app's calls.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
	private volatile boolean cancelled;

	/**
	 * Only sets the flag; xUtils also aborts the request.
	 */
	public void cancel() { cancelled = true; }

	public boolean isCancelled() { return cancelled; }
}
