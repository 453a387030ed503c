/*
 * Describes one coupon: code, type and source type, title and description, a validity window, face
 * value with its coin equivalent, status, batch number and a selection flag. The only constructor
 * fills code, title and coin amount; every other field keeps its default (null, 0 or false) until
 * a setter runs. The three string constants are not read anywhere in this class.
 */
package com.iqiyi.acg.componentmodel.pay;

/**
 * Description: 优惠券
 */
public class CouponBean {
    /**
     * Constants whose names line up with the three constructor arguments: code, title and coin
     * amount.
     */
    public static final String COUPON_CODE = "coupon_code";
    public static final String COUPON_TITLE = "coupon_title";
    public static final String COUPON_QIAMOUT = "coupon_qiamout";
    /**
     * 优惠券码
     */
    private String couponCode;
    /**
     * 优惠券类型
     */
    private int couponType;
    /**
     * 优惠券来源类型
     */
    private int couponSourceType;
    /**
     * 券标题
     */
    private String title;
    /**
     * 券描述
     */
    private String description;
    /**
     * 券生效时间
     */
    private String startTime;
    /**
     * 券失效时间
     */
    private String endTime;
    /**
     * 券面额
     */
    private int amount;
    /**
     * 券面额对应奇币额
     */
    private int qiAmount;
    /**
     * No values are defined for status here; it reads 0 until setStatus is called.
     */
    private int status;
    /**
     * 券所属书籍批次号
     */
    private long batchNo;
    /**
     * 券是否处于选中状态
     */
    private boolean isSelected = false;

    /**
     * Only the coin amount is set, so amount stays 0 and the two face values can disagree until
     * setAmount is also called.
     */
    public CouponBean(String couponCode, String title, int qiAmount) {
        this.couponCode = couponCode;
        this.title = title;
        this.qiAmount = qiAmount;
    }

    public int getAmount() {
        return amount;
    }

    public long getBatchNo() {
        return batchNo;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public int getCouponSourceType() {
        return couponSourceType;
    }

    public int getCouponType() {
        return couponType;
    }

    public String getDescription() {
        return description;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getQiAmount() {
        return qiAmount;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setBatchNo(long batchNo) {
        this.batchNo = batchNo;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setCouponSourceType(int couponSourceType) {
        this.couponSourceType = couponSourceType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setQiAmount(int qiAmount) {
        this.qiAmount = qiAmount;
    }

    /**
     * The setter drops the "is" prefix while the getter keeps it, so both setSelected and
     * isSelected address the same flag.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
