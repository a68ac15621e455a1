/*
 * Contract for request classes: send params to a URL using the caller's HttpUtils.
 */
package com.pelvavex.android.wangxiao.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

public interface HttpBase {
    public void requestHttp(RequestParams requestParams, String url, HttpUtils httpUtil);
}
