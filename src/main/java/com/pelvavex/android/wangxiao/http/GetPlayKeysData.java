/*
 * Sends the play-keys POST and relays the outcome as an HttpPlayKeysEvent: body text on success,
 * an empty string on failure.
 */
package com.pelvavex.android.wangxiao.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvavex.android.wangxiao.event.HttpPlayKeysEvent;

import de.greenrobot.event.EventBus;

public class GetPlayKeysData implements HttpBase {
    @Override
    public void requestHttp(RequestParams requestParams, String url, HttpUtils httpUtil) {
        // The body is requested as a String; the callbacks fire after requestHttp has returned.
        httpUtil.send(HttpRequest.HttpMethod.POST, url, requestParams,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpPlayKeysEvent httpPlayKeysEvent = new HttpPlayKeysEvent(responseInfo.result);
                EventBus.getDefault().post(httpPlayKeysEvent);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failure details are not forwarded to subscribers.
                HttpPlayKeysEvent httpPlayKeysEvent = new HttpPlayKeysEvent("");
                EventBus.getDefault().post(httpPlayKeysEvent);
            }
        });

    }
}
