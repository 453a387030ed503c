/*
 * Holds a payment result as public fields: status, titles, result lists, order and price details,
 * and VIP gifts. VipGift is built from a JSON object and treats two gifts as equal when unit and
 * amount match, whatever the name. payResultStatus starts at -1 until set.
 */
package com.iqiyi.basepay.payment;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.model.Location;
import com.iqiyi.basepay.parser.PayBaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayResultData extends PayBaseModel implements Serializable {
    public String code;
    public String message;
    public Location titleOne;
    public Location titleTwo;
    public List<Location> titleThreeList;
    public List<ResultLocation> firstResultList;
    public List<ResultLocation> secResultList;
    public String payType;
    public String vipType = "";
    public String name = "";
    public String amount = "";
    public String deadline = "";
    public String pid = "";
    public String unit = "";
    public String orderCode = "";
    public String orderId = "";
    public int fee = 0;
    public String monetaryUnit = "";
    public String prompts = "";
    public String vodName;
    public int vodPrice;
    public String vodDeadline;
    public int originalPrice;
    public static class VipGift implements Serializable, Comparable<VipGift> {
        private static final long serialVersionUID = 1L;
        private String name = "";
        private String amount = "";
        private String unit = "";

        /**
         * Missing keys become "", so unit and amount are never null for equals, hashCode and
         * compareTo.
         */
        public VipGift(@NonNull JSONObject obj) {
            name = obj.optString("name", "");
            amount = obj.optString("amount", "");
            unit = obj.optString("unit", "");
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof VipGift) {
                VipGift otherVipGift = (VipGift) o;
                // Name is ignored, so gifts with equal unit and amount count as duplicates.
                return unit.equals(otherVipGift.unit) && amount.equals(otherVipGift.amount);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, which keeps equal gifts in the same hash bucket.
            return (unit + amount).hashCode();
        }

        public boolean isValid() {
            return !StringUtils2.isEmpty(name);
        }

        /**
         * @return [desc unit, desc amount]
         */
        @Override
        public int compareTo(@NonNull VipGift other) {
            if (!unit.equals(other.unit)) {
                // Strings are compared, not numbers, so in descending order amount "3" sorts
                // before "12" because "3" > "12" lexicographically.
                return other.unit.compareTo(unit);
            }
            return other.amount.compareTo(amount);
        }

        public String toDisplayString(Context context) {
            return name;
        }
    }

    public ArrayList<VipGift> gifts = null;

    // 记录payResultStatus
    private int payResultStatus = -1;

    /**
     * Returns -1 unless setPayResultStatus has been called.
     */
    public int getPayResultStatus() {
        return payResultStatus;
    }

    public void setPayResultStatus(int payResultStatus) {
        this.payResultStatus = payResultStatus;
    }

}
