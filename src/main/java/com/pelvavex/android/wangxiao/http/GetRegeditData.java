/*
 * Sends the registration request. requestHttp posts the given parameters to the url using the
 * caller's HttpUtils and hands the reply to RegeditActivity as an HttpRegeditEvent on the default
 * EventBus. The class keeps no state between calls.
 */
package com.pelvavex.android.wangxiao.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvavex.android.wangxiao.event.HttpRegeditEvent;

import de.greenrobot.event.EventBus;

public class GetRegeditData implements HttpBase {
    @Override
    public void requestHttp(RequestParams requestParams, String url, HttpUtils httpUtil) {
        // Exactly one HttpRegeditEvent is posted per request: the raw body on success, "" on
        // failure.
        httpUtil.send(HttpRequest.HttpMethod.POST, url, requestParams,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // responseInfo.result is the body as text, and it is passed on unparsed for the
                // subscriber to decode.
                HttpRegeditEvent httpRegeditEvent = new HttpRegeditEvent(responseInfo.result);
                EventBus.getDefault().post(httpRegeditEvent);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The HttpException and message s are dropped; subscribers see only the empty
                // string.
                HttpRegeditEvent httpRegeditEvent = new HttpRegeditEvent("");
                EventBus.getDefault().post(httpRegeditEvent);
            }
        });

    }
}
