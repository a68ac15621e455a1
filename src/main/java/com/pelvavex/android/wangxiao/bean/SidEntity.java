package com.pelvavex.android.wangxiao.bean;

/**
 * 获取sessionid的响应，与登录的响应同一结构
 */
public class SidEntity extends LoginEntity {
}
