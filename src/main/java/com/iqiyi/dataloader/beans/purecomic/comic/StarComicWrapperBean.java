/*
 * Wraps one list row so a single list can mix title rows and content rows, tagged by the type
 * string. It carries a StarComicBean, a ReadHistoryBean, a recentOptTime value and a selection
 * flag, all read and written only through plain getters and setters, with no logic tying them
 * together.
 */
package com.iqiyi.dataloader.beans.purecomic.comic;

import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.purecomic.bean.StarComicBean;

/**
 * WrapperBean，用于区分显示类型
 * 最近、收藏的item title和 继续阅读的内容
 */
public class StarComicWrapperBean {
    public static String TYPE_TITLE = "title";
    public static String TYPE_CONTENT = "content";

    /**
     * Set from TYPE_CONTENT when the object is built, so a row counts as content unless setType is
     * called with TYPE_TITLE or another string; compare with equals, since type is a String.
     */
    private String type =TYPE_CONTENT;
    private StarComicBean starComicBean;
    private ReadHistoryBean readHistoryBean;
    private long recentOptTime;
    private boolean isSelected = false; //是否被选中 默认为未选中

    @Override
    public String toString() {
        return "StarComicWrapperBean{" +
                "type='" + type + '\'' +
                ", starComicBean=" + starComicBean +
                ", readHistoryBean=" + readHistoryBean +
                ", recentOptTime=" + recentOptTime +
                ", isSelected=" + isSelected +
                '}';
    }

    public ReadHistoryBean getReadHistoryBean() {
        return readHistoryBean;
    }

    public long getRecentOptTime() {
        return recentOptTime;
    }

    public StarComicBean getStarComicBean() {
        return starComicBean;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setReadHistoryBean(ReadHistoryBean readHistoryBean) {
        this.readHistoryBean = readHistoryBean;
    }

    public void setRecentOptTime(long recentOptTime) {
        this.recentOptTime = recentOptTime;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStarComicBean(StarComicBean starComicBean) {
        this.starComicBean = starComicBean;
    }

    public void setType(String type) {
        this.type = type;
    }
}
