// Stands in for the xUtils library, written from this app's calls.
package com.lidroid.xutils.http;

/**
 * Holds only the result; xUtils also carries the status code.
 */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) { this.result = result; }
}
