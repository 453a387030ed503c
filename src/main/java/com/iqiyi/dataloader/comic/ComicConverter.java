package com.iqiyi.dataloader.comic;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;
import com.iqiyi.dataloader.beans.purecomic.comic.PublishCommentBean;

/**
 * Turns what the comment server answers to a publish into the comment row the lists show, so a
 * list can put the user's new comment (or reply) in place without reloading.
 */
public class ComicConverter {

    /**
     * The published comment as a row: the server's id and floor, the text that was sent, the
     * signed-in user as its author, now as its time; a reply (commentId set) hangs under that
     * comment.
     */
    public static CommentEntity.CommentsBean toCommentsBean(PublishCommentBean published, String content, String commentId) {
        CommentEntity.CommentsBean bean = new CommentEntity.CommentsBean();
        bean.setId(String.valueOf(published.getId()));
        bean.setFloor(published.getFloor());
        bean.setContent(content);
        bean.setAddTime(System.currentTimeMillis());
        CommentEntity.CommentsBean.UserInfoBean user = new CommentEntity.CommentsBean.UserInfoBean();
        user.setUid(UserInfoHelper.getUserId());
        user.setUname(UserInfoHelper.getName());
        user.setIcon(UserInfoHelper.getIcon());
        bean.setUserInfo(user);
        if (!TextUtils.isEmpty(commentId)) {
            try {
                bean.setRootCommentId(Long.parseLong(commentId));
            } catch (NumberFormatException e) {
                bean.setMainContentId(commentId);
            }
        }
        return bean;
    }
}
