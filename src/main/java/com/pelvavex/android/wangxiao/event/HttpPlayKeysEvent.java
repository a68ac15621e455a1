/*
 * Holds one response string for subscribers of this type; the constructor sets it and the setter
 * replaces it.
 */
package com.pelvavex.android.wangxiao.event;

public class HttpPlayKeysEvent {
    private String respon;

    public HttpPlayKeysEvent(String respon){
        this.respon = respon;
    }

    public String getRespon() {
        return respon;
    }

    public void setRespon(String respon) {
        this.respon = respon;
    }
}
