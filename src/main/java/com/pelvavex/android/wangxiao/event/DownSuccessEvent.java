/*
 * Wraps the DownEntity whose download finished so subscribers can act on it; set in the
 * constructor, replaceable through the setter.
 */
package com.pelvavex.android.wangxiao.event;

import com.pelvavex.android.wangxiao.bean.DownEntity;

//下载成功事件
public class DownSuccessEvent {
    private DownEntity downEntity;

    public DownSuccessEvent(DownEntity downEntity){
        this.downEntity = downEntity;

    }

    public DownEntity getDownEntity() {
        return downEntity;
    }

    public void setDownEntity(DownEntity downEntity) {
        this.downEntity = downEntity;
    }
}
