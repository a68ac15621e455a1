/*
 * Carries no data; subscribers react to the event type alone (pause all).
 */
package com.pelvavex.android.wangxiao.event;

//全部暂停事件
public class DownAllPausEvent {


    public DownAllPausEvent(){


    }

}
