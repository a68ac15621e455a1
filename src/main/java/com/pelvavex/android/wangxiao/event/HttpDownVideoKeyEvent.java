/*
 * Pairs a response string with the DownEntity it was requested for, so a subscriber can tie the
 * reply to its download.
 */
package com.pelvavex.android.wangxiao.event;

import com.pelvavex.android.wangxiao.bean.DownEntity;

public class HttpDownVideoKeyEvent {
    private String respon;

    public HttpDownVideoKeyEvent(String respon,DownEntity downEntity){
        this.respon = respon;
        this.downEntity = downEntity;
    }

    public DownEntity getDownEntity() {
        return downEntity;
    }

    /**
     * Set only by the constructor; unlike respon it has no setter.
     */
    private DownEntity downEntity;



    public String getRespon() {
        return respon;
    }

    public void setRespon(String respon) {
        this.respon = respon;
    }
}
