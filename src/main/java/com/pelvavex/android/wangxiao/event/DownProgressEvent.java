/*
 * Wraps the DownEntity whose progress changed for subscribers to read; set in the constructor,
 * replaceable through the setter afterwards.
 */
package com.pelvavex.android.wangxiao.event;

import com.pelvavex.android.wangxiao.bean.DownEntity;

//下载进度事件
public class DownProgressEvent {
    private DownEntity downEntity;

    public DownProgressEvent(DownEntity downEntity){
        this.downEntity = downEntity;

    }

    public DownEntity getDownEntity() {
        return downEntity;
    }

    public void setDownEntity(DownEntity downEntity) {
        this.downEntity = downEntity;
    }
}
