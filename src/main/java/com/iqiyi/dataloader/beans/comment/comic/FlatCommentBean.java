/*
 * Represents one comment in a flat list: its own fields, its author as a FlatCommentUserBean, and
 * a public comments list of nested CommentDetailModel.ContentListBean items. childPageNum and
 * isChildEnd sit alongside that list. The view-side contentExpand flag lives next to the server
 * fields. createBean builds a COMIC comment for the logged-in user, stamping ctime and utime with
 * the current time.
 */
package com.iqiyi.dataloader.beans.comment.comic;

import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

import java.util.List;

/**
 * 扁平化的评论bean数据
 */
public class FlatCommentBean {

    /**
     * Public as well as exposed through a getter and setter, so it can be read or replaced
     * directly.
     */
    public List<CommentDetailModel.ContentListBean> comments;

    private String business;
    private int childPageNum;
    private int commentTotal;
    private String content;
    private long ctime;
    private String id;
    private int isLike;
    private long likes;
    private String parentId;
    private String platform;
    private int recScore;
    private int status;
    private String title;
    private int type;
    private String uid;
    private FlatCommentUserBean user;
    private long utime;
    /**
     * 评论内容是否展开
     */
    private boolean contentExpand;
    /**
     * These fields keep the is prefix, so their accessors are isAwesomeComment/setAwesomeComment
     * and isChildEnd/setChildEnd.
     */
    private boolean isAwesomeComment;

    private boolean isChildEnd;

    public boolean isAwesomeComment() {
        return isAwesomeComment;
    }

    public boolean isChildEnd() {
        return isChildEnd;
    }

    public boolean isContentExpand() {
        return contentExpand;
    }

    public void setAwesomeComment(boolean awesomeComment) {
        isAwesomeComment = awesomeComment;
    }

    public void setChildEnd(boolean childEnd) {
        isChildEnd = childEnd;
    }

    public String getBusiness() {
        return business;
    }

    public int getChildPageNum() {
        return childPageNum;
    }

    public int getCommentTotal() {
        return commentTotal;
    }

    public List<CommentDetailModel.ContentListBean> getComments() {
        return comments;
    }

    public String getContent() {
        return content;
    }

    public long getCtime() {
        return ctime;
    }

    public String getId() {
        return id;
    }

    public int getIsLike() {
        return isLike;
    }

    public long getLikes() {
        return likes;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPlatform() {
        return platform;
    }

    public int getRecScore() {
        return recScore;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public FlatCommentUserBean getUser() {
        return user;
    }

    public long getUtime() {
        return utime;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setChildPageNum(int childPageNum) {
        this.childPageNum = childPageNum;
    }

    public void setCommentTotal(int commentTotal) {
        this.commentTotal = commentTotal;
    }

    public void setComments(List<CommentDetailModel.ContentListBean> comments) {
        this.comments = comments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentExpand(boolean contentExpand) {
        this.contentExpand = contentExpand;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRecScore(int recScore) {
        this.recScore = recScore;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser(FlatCommentUserBean user) {
        this.user = user;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

    /**
     * 以当前登录用户构造一条新发表的漫画评论
     */
    public static FlatCommentBean createBean(String parentId, String commentId, String comment) {
        FlatCommentBean commentBean = new FlatCommentBean();
        // business is fixed to COMIC. title, type, platform, likes, status and counts stay at
        // their defaults.
        commentBean.setBusiness("COMIC");
        // currentTimeMillis is called twice, so utime and ctime can differ by a millisecond.
        commentBean.setUtime(System.currentTimeMillis());
        commentBean.setCtime(System.currentTimeMillis());
        commentBean.setContent(comment);
        commentBean.setId(commentId);
        // The comment's uid keeps the helper's user id as text, while the user bean below stores
        // the same id parsed to a long.
        commentBean.setUid(UserInfoHelper.getUserId());
        commentBean.setParentId(parentId);

        FlatCommentUserBean commentUserBean = new FlatCommentUserBean();
        // The level comes from getLevel here, whereas ContentListBean.createBean reads
        // getUserLevel.
        commentUserBean.setLevel(UserInfoHelper.getLevel());
        commentUserBean.setIcon(UserInfoHelper.getUserIcon());
        commentUserBean.setIconFrameUrl(UserInfoHelper.getIconFrameUrl());
        commentUserBean.setIconFrameId(UserInfoHelper.getIconFrameId());
        // Unlike ContentListBean.createBean, this parse is not caught: a null or non-numeric user
        // id throws NumberFormatException out of createBean, and no bean is returned.
        commentUserBean.setUid(Long.parseLong(UserInfoHelper.getUserId()));
        commentUserBean.setNickName(UserInfoHelper.getUserName());
        commentUserBean.setVip(UserInfoHelper.isFun());
        commentBean.setUser(commentUserBean);

        return commentBean;
    }
}
