/*
 * Comment author type that declares no members and inherits everything from FeedUserBean.
 */
package com.iqiyi.dataloader.beans.comment.comic;

import com.iqiyi.dataloader.beans.community.FeedUserBean;

public class FlatCommentUserBean extends FeedUserBean {
}
