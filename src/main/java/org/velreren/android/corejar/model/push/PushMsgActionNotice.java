/*
 * Serializable bean for a configured page notice. It holds where the notice shows, its priority
 * and repeat setting, a start and end time, the title, content, an id for lookup, and the interval
 * before it pops up again. It only stores and returns these values, and no check against the time
 * window happens here.
 */
package org.velreren.android.corejar.model.push;

import java.io.Serializable;

/**
 * 配置下发的页面通知
 */
public class PushMsgActionNotice implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored instances readable while the fields stay compatible.
     * Changing it makes earlier serialized notices fail to deserialize.
     */
    private static final long serialVersionUID = -629723276070011687L;

    /**
     * 页面构成
     */
    private String pos;
    /**
     * 类型
     */
    private int pri;
    /**
     * 多次弹出
     */
    private int dtm;

    /**
     * 开始时间
     */
    private long startTime;

    /**
     * 结束时间
     */
    private long endTime;

    /**
     * 标题
     */
    private String title;

    /**
     * 内容
     */
    private String content;

    /**
     * 消息ID，用于查找某一条通知
     */
    private String id;

    /**
     * 再次弹窗的间隔
     */
    private int tipStartTime;

    public PushMsgActionNotice() {
    }

    /**
     * Sets only the placement and time-window fields. title, content and id stay null and
     * tipStartTime stays 0 until their setters are called.
     */
    public PushMsgActionNotice(String pos, int pri, int dtm, long startTime, long endTime) {
        super();
        this.pos = pos;
        this.pri = pri;
        this.dtm = dtm;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getContent() {
        return content;
    }

    public int getDtm() {
        return dtm;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public String getPos() {
        return pos;
    }

    public int getPri() {
        return pri;
    }

    public long getStartTime() {
        return startTime;
    }
    
    public int getTipStartTime() {
        return tipStartTime;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDtm(int dtm) {
        this.dtm = dtm;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setPri(int pri) {
        this.pri = pri;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    
    public void setTipStartTime(int tipStartTime) {
        this.tipStartTime = tipStartTime;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Fields are joined with "---" markers, and null strings print as "null".
        return new StringBuffer().append("pos:").append(pos).append("---pri:").append(pri).append("---dtm:").append(dtm).append("---starttime:").append(startTime).append("---endtime:").append(endTime).append("---title:").append(title).append("---content:").append(content).append("---id:").append(id).append("---tipStartTime:").append(tipStartTime).toString();
    }

}
