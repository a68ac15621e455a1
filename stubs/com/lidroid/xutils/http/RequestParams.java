// Stands in for the xUtils library, written from this app's calls.
package com.lidroid.xutils.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {
	private final List<NameValuePair> params = new ArrayList<>();

	public void addBodyParameter(NameValuePair pair) { params.add(pair); }

	public void addBodyParameter(String name, String value) { params.add(new BasicNameValuePair(name, value)); }

	/** The parameters, in order, as a UTF-8 form-encoded body. */
	public HttpEntity getEntity() {
		// With no parameters this gives an empty body, where xUtils returns a null entity.
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : params) {
			if (sb.length() > 0) sb.append('&');
			String v = p.getValue() == null ? "" : p.getValue();
			sb.append(URLEncoder.encode(p.getName(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(v, StandardCharsets.UTF_8));
		}
		return new StringEntity(sb.toString(), ContentType.create("application/x-www-form-urlencoded", StandardCharsets.UTF_8));
	}
}
