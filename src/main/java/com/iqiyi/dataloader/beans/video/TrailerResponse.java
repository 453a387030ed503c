/*
 * Holds one page of trailer entries as VideoDetailBean.SuperAlbumListBean items plus an end flag;
 * unlike EpisodeModelResponse, the flag is read through getIsEnd and written through setIsEnd.
 */
package com.iqiyi.dataloader.beans.video;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class TrailerResponse extends AcgSerializeBean {
    private List<VideoDetailBean.SuperAlbumListBean> content;
    private boolean isEnd;

    public List<VideoDetailBean.SuperAlbumListBean> getContent() {
        return content;
    }

    public boolean getIsEnd() {
        return isEnd;
    }

    public void setContent(List<VideoDetailBean.SuperAlbumListBean> content) {
        this.content = content;
    }

    public void setIsEnd(boolean end) {
        isEnd = end;
    }
}
