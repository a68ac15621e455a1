/*
 * Wraps one DownEntity for posting as a general download event; the constructor sets it and the
 * setter can swap it.
 */
package com.pelvavex.android.wangxiao.event;

import com.pelvavex.android.wangxiao.bean.DownEntity;

//下载事件
public class DownEvent {

    private DownEntity downEntity;

    public DownEvent(DownEntity downEntity){
        this.downEntity = downEntity;

    }

    public DownEntity getDownEntity() {
        return downEntity;
    }

    public void setDownEntity(DownEntity downEntity) {
        this.downEntity = downEntity;
    }
}
