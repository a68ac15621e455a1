/*
 * Builds an untitled dialog from the update layout once; the dialog field is public so callers can
 * reach its views, and dismiss does nothing while it is hidden.
 */
package com.pelvavex.android.wangxiao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.pelvavex.android.wangxiao.R;

/** 版本更新提示框 */
public class Pop_Setting_AppUpdate {

    public Dialog mDialog;

    public Pop_Setting_AppUpdate(Context context) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.setting_appupdate_ok);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
