/*
 * Holds one response string for subscribers of this type; the constructor sets it and the setter
 * replaces it.
 */
package com.pelvavex.android.wangxiao.event;

public class HttpDownListEvent {
    private String respon;

    public HttpDownListEvent(String respon){
        this.respon = respon;
    }

    public String getRespon() {
        return respon;
    }

    public void setRespon(String respon) {
        this.respon = respon;
    }
}
