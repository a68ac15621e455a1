/*
 * Shows a caller's view in an untitled dialog and closes it a set number of milliseconds after the
 * latest show, using a main-looper handler.
 */
package com.pelvavex.android.wangxiao.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/** 显示一段时间后自动消失的提示框 */
public class FullScreenToast {

    private final Dialog mDialog;
    private final long mMillis;
    private final View mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mDismiss = new Runnable() {
        @Override
        public void run() {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    };

    public FullScreenToast(Context context, long millis, View view) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMillis = millis;
        mView = view;
    }

    public void show() {
        // Cancelling the pending close first makes a repeated show restart the countdown rather
        // than close early.
        mHandler.removeCallbacks(mDismiss);
        if (!mDialog.isShowing()) {
            // A view can only have one parent, so it is detached from an earlier one before
            // becoming the content.
            if (mView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            mDialog.setContentView(mView);
            mDialog.show();
        }
        mHandler.postDelayed(mDismiss, mMillis);
    }
}
