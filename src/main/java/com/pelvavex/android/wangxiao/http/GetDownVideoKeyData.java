/*
 * Posts the video-key response together with the DownEntity it belongs to, so subscribers can tell
 * which download the key is for. Call setDownEntity before requestHttp; the callback reads the
 * field when the response arrives.
 */
package com.pelvavex.android.wangxiao.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvavex.android.wangxiao.bean.DownEntity;
import com.pelvavex.android.wangxiao.event.HttpDownVideoKeyEvent;

import de.greenrobot.event.EventBus;

//获取下载视频需要的key
public class GetDownVideoKeyData implements HttpBase {
    /**
     * Read at response time, not at send time, so replacing it before the reply returns tags the
     * event with the newer entity; null if never set.
     */
    private DownEntity downEntity;
    @Override
    public void requestHttp(RequestParams requestParams, String url, HttpUtils httpUtil) {
        httpUtil.send(HttpRequest.HttpMethod.POST, url, requestParams,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpDownVideoKeyEvent httpDownVideoKeyEvent = new HttpDownVideoKeyEvent(responseInfo.result,downEntity);
                EventBus.getDefault().post(httpDownVideoKeyEvent);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the same entity is posted with an empty string, so the download stays
                // identifiable.
                HttpDownVideoKeyEvent httpDownVideoKeyEvent = new HttpDownVideoKeyEvent("",downEntity);
                EventBus.getDefault().post(httpDownVideoKeyEvent);
            }
        });

    }

    public void setDownEntity(DownEntity downEntity){
        this.downEntity = downEntity;

    }


}
