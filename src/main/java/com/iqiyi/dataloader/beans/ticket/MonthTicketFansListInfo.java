/*
 * Holds one entry of a month-ticket user list: comic and user ids, an avatar icon and its frame
 * url, a nickname, an order value and a total ticket count. Each is a private field with a plain
 * getter and setter, and the class has no logic.
 */
package com.iqiyi.dataloader.beans.ticket;

/**
 * 获取月票用户列表接口
 */
public class MonthTicketFansListInfo {

    private String comicId;
    private String icon;
    private String iconFrameUrl;
    private String nickName;
    /**
     * order and totalMonthTicketCount are primitive ints and read 0 when unset, while the string
     * fields read null.
     */
    private int order;
    private int totalMonthTicketCount;
    private String userId;

    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconFrameUrl() {
        return iconFrameUrl;
    }

    public void setIconFrameUrl(String iconFrameUrl) {
        this.iconFrameUrl = iconFrameUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getTotalMonthTicketCount() {
        return totalMonthTicketCount;
    }

    public void setTotalMonthTicketCount(int totalMonthTicketCount) {
        this.totalMonthTicketCount = totalMonthTicketCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * iconFrameUrl is left out of the printed text, and comicId and userId are printed without
     * quotes.
     */
    @Override
    public String toString() {
        return "FansTicketListInfo{" +
                "comicId=" + comicId +
                ", icon='" + icon + '\'' +
                ", nickName='" + nickName + '\'' +
                ", order=" + order +
                ", totalMonthTicketCount=" + totalMonthTicketCount +
                ", userId=" + userId +
                '}';
    }
}
