// Stands in for the xUtils library, written from this app's calls.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	/**
	 * Only GET and POST; xUtils also lists PUT, DELETE and others.
	 */
	public enum HttpMethod { GET, POST }
}
