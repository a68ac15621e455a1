package com.pelvavex.android.wangxiao.event;

/**
 * Raw course response text; GetCourseData posts "" here when the request fails.
 */
public class HttpCourseEvent {
    private String respon;

    public HttpCourseEvent(String respon){
        this.respon = respon;
    }

    public String getRespon() {
        return respon;
    }

    public void setRespon(String respon) {
        this.respon = respon;
    }
}
