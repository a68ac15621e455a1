/*
 * Signs a request and sends it through HttpBase, first fetching a session id from the server when
 * AppManager holds none. getSid adds type=1 to both the request parameters and the value map, then
 * either signs at once or posts to the session id URL and, in the callback, stores the new sid in
 * the "sid" preferences, adds it as key, signs and sends. The request is sent on every path,
 * including when the session call fails or its response cannot be parsed, and then goes without
 * sign or key. The sign is computed by Sign_Tool over the map's values only.
 */
package com.pelvavex.android.wangxiao.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.pelvavex.android.wangxiao.AppManager;
import com.pelvavex.android.wangxiao.bean.SidEntity;
import com.pelvavex.android.wangxiao.http.HttpBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public class GetSid {

    private Context context;
    private HttpUtils httpUtils;
    private String sid = "";
    private SharedPreferences sp;
    /**
     * Single shared instance, created lazily with double-checked locking; it keeps the Context
     * from the first call.
     */
    private static GetSid instance = null;

    public static GetSid getInstance(Context context) {
        if (instance == null) {
            synchronized (GetSid.class) {
                if (instance == null) {
                    instance = new GetSid(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取并更新sid的方法
     *
     * @param httpBase
     * @param requestParams
     * @param url
     * @param vallist
     */
    public void getSid(final HttpBase httpBase, final RequestParams requestParams, final String url, final Map<String, String> vallist) {
        // A new HttpUtils per call, handed on to httpBase.requestHttp; vallist is changed in
        // place, gaining type and, when a sid arrives, key.
        httpUtils = new HttpUtils();
        sid = AppManager.getAppManager().getSid();
        Sign_Tool sign = new Sign_Tool();
        requestParams.addBodyParameter(new BasicNameValuePair("type", "1"));
        vallist.put("type", "1");
        if (TextUtils.isEmpty(sid)) {// sid为空
            ArrayList<String> valueList = new ArrayList<String>();
            // The session id request is signed over the single value "1", matching its only other
            // parameter type=1.
            valueList.add("1");
            final RequestParams sidRp = new RequestParams();
            String sidSign = sign.getSign(valueList);
            BasicNameValuePair signNv = new BasicNameValuePair("sign", sidSign);
            LogUtils.e("sign_strsign_strsign_str" + sidSign + "---------" + valueList.toString());
            BasicNameValuePair typeNv = new BasicNameValuePair("type", "1");
            sidRp.addBodyParameter(typeNv);
            sidRp.addBodyParameter(signNv);

            httpUtils.send(HttpRequest.HttpMethod.POST, OnlineSchoolUtil.getSessidUrl(), sidRp, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        Gson gson = new Gson();
                        SidEntity sidEntity = gson.fromJson(responseInfo.result, SidEntity.class);
                        // The sid field is overwritten here, so the singleton keeps the last
                        // received value; a missing data map throws into the catch, which still
                        // lets the request go out.
                        sid = (String) sidEntity.getData().get("sid");
                        LogUtils.e("sid received: " + !TextUtils.isEmpty(sid));
                        if (!TextUtils.isEmpty(sid)) {
                            sp.edit().putString("sid", sid).commit();
                            vallist.put("key", sid);
                            // Key is put into vallist before signing so the sign covers the sid
                            // too.
                            String sign_str = sign.getSign(mapByList(vallist));
                            LogUtils.e("sign_strsign_strsign_str" + sign_str);
                            requestParams.addBodyParameter("sign", sign_str);
                            requestParams.addBodyParameter("key", sid);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sent after the try so the request goes out even when parsing failed; sign
                    // and key are then absent.
                    httpBase.requestHttp(requestParams, url, httpUtils);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    httpBase.requestHttp(requestParams, url, httpUtils);
                }
            });
        } else {// 有sid
            String sign_str = sign.getSign(mapByList(vallist));
            LogUtils.e("sign_strsign_strsign_str" + sign_str);
            requestParams.addBodyParameter("sign", sign_str);
            httpBase.requestHttp(requestParams, url, httpUtils);
        }
    }


    private GetSid(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("sid", Context.MODE_PRIVATE);
    }

    /**
     * Returns values in the map's iteration order and drops the keys; for a HashMap that order is
     * not defined, so the sign depends on the map type the caller passes.
     */
    public List<String> mapByList(Map<String, String> map) {
        List<String> list = new ArrayList<String>();
        // 获取Map集合中所有entry实体
        Set<Map.Entry<String, String>> set = map.entrySet();
        // 循环遍历entry集；
        for (Iterator<Map.Entry<String, String>> it = set.iterator(); it
                .hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            // 将entry的值存入list列表中
            list.add(entry.getValue());
        }
        return list;
    }
}
