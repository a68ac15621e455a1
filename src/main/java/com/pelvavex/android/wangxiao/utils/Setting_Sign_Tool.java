package com.pelvavex.android.wangxiao.utils;

/**
 * 设置页面的请求签名，与Sign_Tool同一算法
 */
public class Setting_Sign_Tool extends Sign_Tool {
}
