/*
 * Wraps the DownEntity whose download started so subscribers can act on it; set in the
 * constructor, replaceable through the setter.
 */
package com.pelvavex.android.wangxiao.event;

import com.pelvavex.android.wangxiao.bean.DownEntity;

//下载开始事件
public class DownStartEvent {
    private DownEntity downEntity;

    public DownStartEvent(DownEntity downEntity){
        this.downEntity = downEntity;

    }

    public DownEntity getDownEntity() {
        return downEntity;
    }

    public void setDownEntity(DownEntity downEntity) {
        this.downEntity = downEntity;
    }
}
