/*
 * Holds a topic notice with its text, type, display order and click action. The only constructor
 * fills type and content, so noticeId, order and clickEvent stay null or 0 unless private fields
 * are written directly.
 */
package com.iqiyi.dataloader.beans.community;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

public class TopicNoticeBean {

    private String noticeId;
    private String noticeContent;
    private String type;
    private int order;
    private ClickEventBean clickEvent;

    public TopicNoticeBean(String type, String noticeContent) {
        this.type = type;
        this.noticeContent = noticeContent;
    }

    public ClickEventBean getClickEvent() {
        return clickEvent;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public int getOrder() {
        return order;
    }

    public String getType() {
        return type;
    }
}
