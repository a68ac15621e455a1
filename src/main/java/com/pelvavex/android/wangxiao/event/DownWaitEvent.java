/*
 * Wraps one DownEntity for a waiting-state event; the constructor sets it and the setter replaces
 * it, with no other state.
 */
package com.pelvavex.android.wangxiao.event;

import com.pelvavex.android.wangxiao.bean.DownEntity;

public class DownWaitEvent {
    private DownEntity downEntity;

    public DownWaitEvent(DownEntity downEntity){
        this.downEntity = downEntity;

    }

    public DownEntity getDownEntity() {
        return downEntity;
    }

    public void setDownEntity(DownEntity downEntity) {
        this.downEntity = downEntity;
    }
}
