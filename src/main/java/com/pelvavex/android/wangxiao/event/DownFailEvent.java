/*
 * Wraps the DownEntity whose download failed so subscribers can act on it; set in the constructor,
 * replaceable through the setter.
 */
package com.pelvavex.android.wangxiao.event;

import com.pelvavex.android.wangxiao.bean.DownEntity;

//下载失败事件
public class DownFailEvent {
    private DownEntity downEntity;

    public DownFailEvent(DownEntity downEntity){
        this.downEntity = downEntity;

    }

    public DownEntity getDownEntity() {
        return downEntity;
    }

    public void setDownEntity(DownEntity downEntity) {
        this.downEntity = downEntity;
    }
}
