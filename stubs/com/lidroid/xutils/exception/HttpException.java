// Stands in for the xUtils library, written from this app's calls.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String msg) { super(msg); }

	public HttpException(Throwable cause) { super(cause); }
}
