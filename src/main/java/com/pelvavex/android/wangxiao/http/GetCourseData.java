/*
 * Sends a POST through the caller's HttpUtils and relays the outcome to EventBus subscribers of
 * HttpCourseEvent. requestHttp only starts the request; the callback runs later and, on success,
 * logs the URL with the request body before posting.
 */
package com.pelvavex.android.wangxiao.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.pelvavex.android.wangxiao.event.HttpCourseEvent;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * Posts the course response as an HttpCourseEvent: the raw body on success, "" on failure.
 */
public class GetCourseData implements HttpBase {
    @Override
    public void requestHttp(final RequestParams requestParams, final String url, HttpUtils httpUtil) {
        // requestParams and url are captured by the anonymous callback, which reads them after
        // requestHttp has returned.
        httpUtil.send(HttpRequest.HttpMethod.POST, url, requestParams,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpCourseEvent httpCourseEvent = new HttpCourseEvent(responseInfo.result);
                // The request entity is read only for the log line; if that throws IOException the
                // trace is printed and the post below still happens.
                HttpEntity entity  = requestParams.getEntity();
                try {
                    String  body = EntityUtils.toString(entity);
                    LogUtils.e("se"+url+body);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                EventBus.getDefault().post(httpCourseEvent);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The HttpException and its message are dropped; subscribers see only the empty
                // string.
                EventBus.getDefault().post(new HttpCourseEvent(""));
            }
        });

    }
}
