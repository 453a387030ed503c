/*
 * Holds month-ticket detail values for a comic: rank, picture, title, a date range with end day
 * and hour, several ticket counts, a card flag and a list of MonthTicketBuyStrategyBean entries.
 * Each is a private field behind a plain getter and setter, with no checks and no derived values.
 * The class is Serializable. The nested bean groups four integers in the same getter-and-setter
 * style.
 */
package com.iqiyi.dataloader.beans.ticket;

import java.io.Serializable;
import java.util.List;

public class MonthTicketCartoonDetailInfo implements Serializable {

    /**
     * The int fields read 0 until a setter or a deserializer fills them in.
     */
    private int comicRank;
    private String comicPic;
    /**
     * endHour and endDay are stored separately from the endDate string, and nothing in this class
     * derives one from the other.
     */
    private int endHour;
    private int comicCount;
    private String endDate;
    private int endDay;
    private int comicMonthTicketCount;
    private int lastComicMonthTicketCount;
    private String title;
    private int firstComicMonthTicketCount;
    private String startDate;
    private int previewComicMonthTicketCount;
    /**
     * The accessors for this field are named getMonthTicketBuyStrategyBean and
     * setMonthTicketBuyStrategyBean. The bean property name therefore differs from the field name
     * monthTicketBuyStrategy.
     */
    private List<MonthTicketBuyStrategyBean> monthTicketBuyStrategy;
    /**
     * A primitive boolean, so it reads false when never set.
     */
    private boolean receiveMemberMonthTicketCard;

    public int getComicRank() {
        return comicRank;
    }

    public void setComicRank(int comicRank) {
        this.comicRank = comicRank;
    }

    public String getComicPic() {
        return comicPic;
    }

    public void setComicPic(String comicPic) {
        this.comicPic = comicPic;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getComicCount() {
        return comicCount;
    }

    public void setComicCount(int comicCount) {
        this.comicCount = comicCount;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getEndDay() {
        return endDay;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public int getComicMonthTicketCount() {
        return comicMonthTicketCount;
    }

    public void setComicMonthTicketCount(int comicMonthTicketCount) {
        this.comicMonthTicketCount = comicMonthTicketCount;
    }

    public int getLastComicMonthTicketCount() {
        return lastComicMonthTicketCount;
    }

    public void setLastComicMonthTicketCount(int lastComicMonthTicketCount) {
        this.lastComicMonthTicketCount = lastComicMonthTicketCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFirstComicMonthTicketCount() {
        return firstComicMonthTicketCount;
    }

    public void setFirstComicMonthTicketCount(int firstComicMonthTicketCount) {
        this.firstComicMonthTicketCount = firstComicMonthTicketCount;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public int getPreviewComicMonthTicketCount() {
        return previewComicMonthTicketCount;
    }

    public void setPreviewComicMonthTicketCount(int previewComicMonthTicketCount) {
        this.previewComicMonthTicketCount = previewComicMonthTicketCount;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<MonthTicketBuyStrategyBean> getMonthTicketBuyStrategyBean() {
        return monthTicketBuyStrategy;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through the getter.
     */
    public void setMonthTicketBuyStrategyBean(List<MonthTicketBuyStrategyBean> mMonthTicketBuyStrategyBean) {
        this.monthTicketBuyStrategy = mMonthTicketBuyStrategyBean;
    }

    public boolean isReceiveMemberMonthTicketCard() {
        return receiveMemberMonthTicketCard;
    }

    public void setReceiveMemberMonthTicketCard(boolean receiveMemberMonthTicketCard) {
        this.receiveMemberMonthTicketCard = receiveMemberMonthTicketCard;
    }

    /**
     * The printed text covers the scalar fields up to startDate. It leaves out
     * previewComicMonthTicketCount, the strategy list and the card flag.
     */
    @Override
    public String toString() {
        return "FansTicketRankDetailInfo{" +
                "comicRank=" + comicRank +
                ", comicPic='" + comicPic + '\'' +
                ", endHour=" + endHour +
                ", comicCount=" + comicCount +
                ", endDate='" + endDate + '\'' +
                ", endDay=" + endDay +
                ", comicMonthTicketCount=" + comicMonthTicketCount +
                ", lastComicMonthTicketCount=" + lastComicMonthTicketCount +
                ", title='" + title + '\'' +
                ", firstComicMonthTicketCount=" + firstComicMonthTicketCount +
                ", startDate='" + startDate + '\'' +
                '}';
    }

    /**
     * A static nested bean, so it can be created without an outer instance. It has four int fields
     * and no logic, and each field reads 0 when unset.
     */
    public static class MonthTicketBuyStrategyBean {
        private int count;
        private int qidianCount;
        private int qidouCount;
        private int discount;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getQidianCount() {
            return qidianCount;
        }

        public void setQidianCount(int qidianCount) {
            this.qidianCount = qidianCount;
        }

        public int getDiscount() {
            return discount;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public int getQidouCount() {
            return qidouCount;
        }

        public void setQidouCount(int qidouCount) {
            this.qidouCount = qidouCount;
        }

        /**
         * Prints all four fields in declaration order.
         */
        @Override
        public String toString() {
            return "MonthTicketBuyStrategyBean{" +
                    "count=" + count +
                    ", qidianCount=" + qidianCount +
                    ", qidouCount=" + qidouCount +
                    ", discount=" + discount +
                    '}';
        }
    }
}
