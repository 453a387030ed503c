/*
 * Holds the fields of a sent-barrage record as plain getters and setters.
 */
package com.iqiyi.acg.videocomponent.model;

public class SendBarrageBean {
    /**
     * Defaults to 0 until setContentId is called.
     */
    private long contentId;
    /**
     * The four Object-typed fields accept any value and start null, so readers must check for null
     * and cast to the type they expect.
     */
    private Object isReply;
    private Object msg;
    private Object replyContent;
    private Object replyUserInfo;

    public long getContentId() {
        return contentId;
    }

    public Object getIsReply() {
        return isReply;
    }

    public Object getMsg() {
        return msg;
    }

    public Object getReplyContent() {
        return replyContent;
    }

    public Object getReplyUserInfo() {
        return replyUserInfo;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public void setIsReply(Object isReply) {
        this.isReply = isReply;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public void setReplyContent(Object replyContent) {
        this.replyContent = replyContent;
    }

    public void setReplyUserInfo(Object replyUserInfo) {
        this.replyUserInfo = replyUserInfo;
    }
}
