/*
 * Wraps the DownEntity that was paused so subscribers can act on it; set in the constructor,
 * replaceable through the setter.
 */
package com.pelvavex.android.wangxiao.event;

import com.pelvavex.android.wangxiao.bean.DownEntity;

//下载暂停事件
public class DownPauseEvent {
    private DownEntity downEntity;

    public DownPauseEvent(DownEntity downEntity){
        this.downEntity = downEntity;

    }

    public DownEntity getDownEntity() {
        return downEntity;
    }

    public void setDownEntity(DownEntity downEntity) {
        this.downEntity = downEntity;
    }
}
