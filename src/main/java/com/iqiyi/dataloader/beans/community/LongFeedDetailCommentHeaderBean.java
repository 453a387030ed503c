/*
 * Header model whose title pairs a hot or all comments label with the total.
 */
package com.iqiyi.dataloader.beans.community;

public class LongFeedDetailCommentHeaderBean {
    public boolean isHot;
    public Integer total;

    public LongFeedDetailCommentHeaderBean(boolean isHot, Integer total) {
        this.isHot = isHot;
        this.total = total;
    }

    public String getTitle(){
        // Boxed total, so a null total prints "null": isHot false with total 5 gives "全部评论(5)".
        return (isHot ? "精彩评论(" : "全部评论(") + total + ")";
    }
}
