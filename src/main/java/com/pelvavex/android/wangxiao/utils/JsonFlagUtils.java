/*
 * Maps a server status flag to one callback of OnJsonFlagListener and to a success boolean, after
 * showing msg as a toast when it is non-empty. The three-argument overload supplies a listener
 * that reacts only to an expired session, by clearing stored session and user data and returning a
 * logged-in user to LoginActivity.
 */
package com.pelvavex.android.wangxiao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvavex.android.wangxiao.AppManager;
import com.pelvavex.android.wangxiao.LoginActivity;

/**
 * Json 返回Flag状态值的判断的工具类
 */
public class JsonFlagUtils {

    /**
     * @param flag                状态值
     * @param msg                 错误提示信息
     * @param context             当前界面
     * @param onJsonFlagListener  处理状态值后的相应回调接口
     * @return
     */
    public static boolean isSuccessJson(String flag, String msg, final Activity context, OnJsonFlagListener onJsonFlagListener) {
        // Stays true for "1", "2" and "3"; "0", "4", "-1", "-2" and any other value, null
        // included, give false. Example: flag "2" calls noData and returns true.
        boolean isSuccess = true;

        // Toast提示
        if (!TextUtils.isEmpty(msg)) {
            // The toast appears for every flag, success included, before any callback runs.
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }

        // Comparing on the literal keeps a null flag from throwing; null reaches the final else
        // and calls error.
        if ("1".equals(flag)) {
            onJsonFlagListener.success();
        } else if ("0".equals(flag)) {
            isSuccess = false;
            onJsonFlagListener.error();
        } else if ("2".equals(flag)) {
            onJsonFlagListener.noData();
        } else if ("3".equals(flag)) {
            onJsonFlagListener.cmSuccess();
        } else if ("4".equals(flag)) {
            isSuccess = false;
            onJsonFlagListener.cmError();
        } else if ("-1".equals(flag)) {
            isSuccess = false;
            onJsonFlagListener.sessionInvalid();
        } else if ("-2".equals(flag)) {
            isSuccess = false;

            onJsonFlagListener.error();
        } else {
            isSuccess = false;

            // 未知状态码
            onJsonFlagListener.error();
        }

        return isSuccess;
    }

    public static boolean isSuccessJson(String flag, String msg, final Activity context) {
    	
        return JsonFlagUtils.isSuccessJson(flag, msg, context, new OnJsonFlagListener() {

            @Override
            public void success() {

            }

            @Override
            public void sessionInvalid() {
                SharedPreferences sidSp = context.getSharedPreferences("sid", Context.MODE_PRIVATE);
                final SharedPreferences userSp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                // Read before the clear below; reading it afterwards would always yield false and
                // skip the redirect to login.
                final boolean isLogin = userSp.getBoolean("isLogin", false);

                sidSp.edit().clear().commit();// 清除session

                AppManager.getAppManager().cleanUserInfos();//清除userid
				userSp.edit().clear().commit();//清理isLogin

				// Only a user who was logged in is sent to LoginActivity; otherwise the data is
				// cleared and the current screen stays.
				if (isLogin) {
					AppManager.getAppManager().finishAllActivity();
					Intent intent = new Intent();
					intent.setClass(context, LoginActivity.class);
					context.startActivity(intent);
					context.finish();
				}

            }

            @Override
            public void noData() {

            }

            @Override
            public void error() {

            }

            @Override
            public void cmSuccess() {

            }

            @Override
            public void cmError() {

            }
        });
    }

}
