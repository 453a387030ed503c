/*
 * Wraps one page of episodes: content holds the EpisodeModel list and isEnd is a flag that stays
 * false until set; toString prints isEnd before content, and content is null until setContent is
 * called.
 */
package com.iqiyi.dataloader.beans.video;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class EpisodeModelResponse extends AcgSerializeBean {
    private List<EpisodeModel> content;
    private boolean isEnd;

    public List<EpisodeModel> getContent() {
        return content;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setContent(List<EpisodeModel> content) {
        this.content = content;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    @Override
    public String toString() {
        return "EpisodeModelResponse{" +
                "isEnd=" + isEnd +
                ", content=" + content +
                '}';
    }
}
