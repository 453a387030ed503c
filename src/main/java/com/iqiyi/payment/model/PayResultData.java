/*
 * Serializable data for the payment result page: display strings, price numbers, a gift list,
 * share red-packet data and button lists. VipGift is a gift that can be checked for validity,
 * rendered as text and sorted. payResultStatus is the only private field and is reached through
 * its accessor pair.
 */
package com.iqiyi.payment.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.parser.PayBaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description: 支付结果页的数据。
 */
public class PayResultData extends PayBaseModel implements Serializable {

    /**
     * These strings start as "", so they are never null unless assigned null.
     */
    public String

            /**
             * 支付成功会员类型
             */
            vipType = "",

    /**
     * 支付成功内容名称
     */
    name = "",

    /**
     * 支付成功金额
     */
    amount = "",

    deadline = "",

    /**
     * 产品包id，点播的渠道id
     */
    pid = "",

    /**
     * 虚拟货币单位
     */
    unit = "",

    orderCode = "",

    orderId = "";

    public int fee = 0;

    public String monetaryUnit = "";  //货币名称

    public String prompts = "";  //手机话费开通成功后提示文案：发短信开通，将绑定的手机与领券手机保持一致

    public ArrayList<VipGift> gifts = null;

    public WXHBData wxhbData = null;  //微信和app充值-分享返利红包浮层

    public String payType;

    public int originalPrice;

    public String vodName; //点播名称

    public String vodDeadline; //点播有效期

    public int vodPrice; //点播结果中打印金额

    public Location titleOne; //第一个标题

    public Location titleTwo; //第二个标题

    public List<Location> titleThreeList; //第三个标题

    /**
     * 支付结果基本信息
     */
    public String code;
    public String message;

    /**
     * 当前支付状态（用于内购的结果页在多轮验证中，仍然归为PAY_RESULT_FAIL，作为退出流程的条件）
     */
    private int payResultStatus = -1;

    /**
     * 支付结果页展示的按钮们
     */
    public List<ResultLocation> firstResultList, secResultList;

    //礼品实体
    public static class VipGift implements Serializable, Comparable<VipGift> {
        private static final long serialVersionUID = 1L;
        private String
                name = "",
                amount = "",
                unit = "";

        /**
         * Missing keys fall back to "" through optString, so a gift built here has no null fields.
         */
        public VipGift(@NonNull JSONObject giftObj) {
            name = giftObj.optString("name", "");
            amount = giftObj.optString("amount", "");
            unit = giftObj.optString("unit", "");
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof VipGift))
                return false;
            VipGift gift = (VipGift) other;
            // Equality ignores name: two gifts with the same unit and amount are equal even when
            // named differently.
            return this.unit.equals(gift.unit) && this.amount.equals(gift.amount);
        }

        @Override
        public int hashCode() {
            // Hashes unit and amount joined together, which stays consistent with equals because
            // equal gifts give the same string.
            return (unit + amount).hashCode();
        }

        /**
         * Only the name decides validity; amount and unit may be empty.
         */
        public boolean isValid() {
            return !StringUtils2.isEmpty(name);
        }

        public String toDisplayString(Context context) {
            // The unit is appended only when an amount is present. Example: name "A", amount "3"
            // and a unit give "A3" followed by the unit's display name; with an empty amount the
            // result is just "A".
            String displayString = name;
            if (!StringUtils2.isEmpty(amount)) {
                displayString += amount;
                if (!StringUtils2.isEmpty(unit)) {
                    displayString += MoneyFormat.getTimeUnitName(context, unit);
                }
            }
            return displayString;
        }

        @Override
        public int compareTo(@NonNull VipGift another) {
            // Sorts in descending order, first by unit string and then by amount string, both
            // compared lexicographically, so amount "9" comes before "10".
            if (!this.unit.equals(another.unit)) {
                return another.unit.compareTo(this.unit);
            } else {
                return another.amount.compareTo(this.amount);
            }
        }
    }//end:VipGift

    /**
     * Returns -1 until setPayResultStatus is called.
     */
    public int getPayResultStatus() {
        return payResultStatus;
    }

    public void setPayResultStatus(int payResultStatus) {
        this.payResultStatus = payResultStatus;
    }
}//end:PayResultData
