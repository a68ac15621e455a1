/*
 * Carries no data; subscribers react to the event type alone (start all).
 */
package com.pelvavex.android.wangxiao.event;

//全部开始
public class DownAllStartEvent {

    public DownAllStartEvent(){


    }

}
