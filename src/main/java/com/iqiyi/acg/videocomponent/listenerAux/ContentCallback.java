/*
 * Events on comment content items: clicks, selection, like state, refresh and value updates.
 */
package com.iqiyi.acg.videocomponent.listenerAux;

import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

public interface ContentCallback {
    void onContentClick(CommentDetailModel.ContentListBean content);

    void setContentSelected(CommentDetailModel.ContentListBean content, boolean selected);

    /**
     * valueIsPercent says whether value is given as a percentage.
     */
    void updateContent(CommentDetailModel.ContentListBean content, String value, boolean valueIsPercent);

    void setContentLiked(CommentDetailModel.ContentListBean content, boolean liked);

    void onContentRefresh();
}
