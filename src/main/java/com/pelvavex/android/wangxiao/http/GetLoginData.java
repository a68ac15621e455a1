/*
 * Sends the login POST and posts its result as an HttpLoginEvent: the response text on success, an
 * empty string on failure.
 */
package com.pelvavex.android.wangxiao.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.pelvavex.android.wangxiao.event.HttpLoginEvent;

import de.greenrobot.event.EventBus;

public class GetLoginData implements HttpBase {
    @Override
    public void requestHttp(RequestParams requestParams, String url, HttpUtils httpUtil) {
        // Asynchronous; requestHttp returns before either callback runs.
        httpUtil.send(HttpRequest.HttpMethod.POST, url, requestParams,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpLoginEvent httpLoginEvent = new HttpLoginEvent(responseInfo.result);
                EventBus.getDefault().post(httpLoginEvent);
                // Runs after post returns, so subscribers handled on the posting thread finish
                // before this log line is written.
                LogUtils.e("test登录");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The error and message are discarded; only the empty string reaches subscribers.
                HttpLoginEvent httpLoginEvent = new HttpLoginEvent("");
                EventBus.getDefault().post(httpLoginEvent);
            }
        });

    }
}
