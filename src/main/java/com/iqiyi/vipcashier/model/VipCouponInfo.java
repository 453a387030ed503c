/*
 * Represents one coupon and can fill itself from a JSON object. parse reads every field with an
 * empty-string or zero default, with status defaulting to STATUS_NORMAL. It goes through the
 * setters, so the two description fields get a leading asterisk stripped. The predicates build on
 * each other: isRealCoupon needs key and fee, isUsable adds usable equal to "1", and isSelectable
 * adds normal status.
 */
package com.iqiyi.vipcashier.model;

import android.support.annotation.NonNull;

import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.ValueParser;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

/**
 * 优惠券信息
 */
public class VipCouponInfo extends PayBaseModel implements Serializable {

    /**
     * 券状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CouponStatus {
    }

    /**
     * 未激活
     */
    public static final int STATUS_INACTIVE = 0;

    /**
     * 正常
     */
    public static final int STATUS_NORMAL = 1;

    /**
     * 冻结
     */
    public static final int STATUS_FROZEN = 2;

    /**
     * 已使用
     */
    public static final int STATUS_USED = 3;

    /**
     * 已锁定
     */
    public static final int STATUS_LOCKED = 4;

    /**
     * 已销毁
     */
    public static final int STATUS_DESTROYED = 5;

    public String key = "";              //券码
    /**
     * Holds one of the STATUS_ constants; the CouponStatus annotation is kept only in source.
     */
    public @CouponStatus int status;    //优惠券状态
    public String fee = "";              //优惠码额度
    public String name = "";             //优惠码名称
    public String conditionDes = "";     //优惠码使用描述
    public String suitableAmount = "";   //优惠券适用商品描述
    public String startTime = "";        //有效期开始时间
    public String deadline = "";         //优惠券有效期描述
    public Long deadlineTime = 0L;       //优惠券有效期时间戳
    /**
     * Compared against "1" in isUsable; any other value, including empty, means not usable.
     */
    public String usable = "";           //优惠券是否可使用状态
    public String remind = "";           //优惠券提示

    public VipCouponInfo() {
    }

    public VipCouponInfo(@NonNull JSONObject jsonObject) {
        parse(jsonObject);
    }

    /**
     * Missing JSON fields fall back to defaults rather than failing. A missing status becomes
     * STATUS_NORMAL, so a coupon without a status is selectable if it is otherwise usable. Returns
     * this so calls can be chained.
     */
    public VipCouponInfo parse(@NonNull JSONObject jsonObject) {
        setKey(readString(jsonObject, "key", ""));
        setFee(readString(jsonObject, "fee", ""));
        setName(readString(jsonObject, "name", ""));
        setConditionDes(readString(jsonObject, "conditionDes", ""));
        setSuitableAmount(readString(jsonObject, "suitableAmount", ""));
        setStartTime(readString(jsonObject, "startTime", ""));
        setDeadline(readString(jsonObject, "deadline", ""));
        setDeadlineTime(readLong(jsonObject, "deadlineTime", 0L));
        setUsable(readString(jsonObject, "usable", ""));
        setRemind(readString(jsonObject, "remind", ""));
        setStatus(readInt(jsonObject, "status", STATUS_NORMAL));
        return this;
    }

    /**
     * 优惠券是否冻结
     *
     * @return 状态是否为冻结
     */
    public boolean isFrozen() {
        return status == STATUS_FROZEN;
    }

    /**
     * 优惠券是否可用
     *
     * @return 优惠券是否有效
     */
    public boolean isUsable() {
        // 认为真实优惠券数据不全的情况下，认为不可用
        return isRealCoupon() && "1".equals(usable);
    }

    /**
     * 优惠券是否可选
     *
     * @return 是否可选
     */
    public boolean isSelectable() {
        // Example: key "A1", fee "10", usable "1" and status 2 (frozen) is usable but not
        // selectable.
        return isUsable() && status == STATUS_NORMAL;
    }

    /**
     * 是否真实优惠券
     *
     * @return 不为假优惠券
     */
    public boolean isRealCoupon() {
        // Entries with an empty key or fee are treated as placeholders, and CouponInfoListParser
        // drops them from its list.
        return !StringUtils2.isEmpty(fee) && !StringUtils2.isEmpty(key);
    }

    /**
     * 获取优惠券金额数值
     *
     * @return 金额的double格式
     */
    public double getFeeValue() {
        // Converts the fee string, so "12.5" gives 12.5, passing 0.0 as the default value to
        // ValueParser.
        return ValueParser.parseDouble(fee, 0.0);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setConditionDes(String conditionDes) {
        // Unlike most setters, this one normalises its input through getCouponString.
        this.conditionDes = getCouponString(conditionDes);
    }

    public void setSuitableAmount(String suitableAmount) {
        this.suitableAmount = getCouponString(suitableAmount);
    }

    /**
     * Normalises description text: an empty value becomes "", and one leading asterisk is removed.
     * For example, "*Over 30" becomes "Over 30", while "**x" becomes "*x".
     */
    private static String getCouponString(String value) {
        if (StringUtils2.isEmpty(value)) {
            return "";
        }
        if (value.startsWith("*")) {
            return value.substring(1);
        }
        return value;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setDeadlineTime(Long deadlineTime) {
        this.deadlineTime = deadlineTime;
    }

    public void setUsable(String usable) {
        this.usable = usable;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }
}
