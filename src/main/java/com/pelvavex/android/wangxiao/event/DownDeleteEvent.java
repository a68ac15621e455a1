/*
 * Wraps the DownEntity to delete so event-bus subscribers receive it; the constructor sets it and
 * the setter can replace it.
 */
package com.pelvavex.android.wangxiao.event;

import com.pelvavex.android.wangxiao.bean.DownEntity;

//下载删除事件
public class DownDeleteEvent {
    private DownEntity downEntity;

    public DownDeleteEvent(DownEntity downEntity){
        this.downEntity = downEntity;

    }

    public DownEntity getDownEntity() {
        return downEntity;
    }

    public void setDownEntity(DownEntity downEntity) {
        this.downEntity = downEntity;
    }
}
