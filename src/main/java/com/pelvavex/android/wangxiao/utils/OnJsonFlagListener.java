/*
 * Callbacks for the status flags handled by JsonFlagUtils.isSuccessJson, one per outcome.
 */
package com.pelvavex.android.wangxiao.utils;

public interface OnJsonFlagListener {

    public void success();

    public void sessionInvalid();

    public void noData();

    public void error();

    public void cmSuccess();

    public void cmError();

}
