/*
 * Coupon fields read from one JSON object by readString and readInt, with "" and 0 as the defaults
 * passed in.
 */
package com.iqiyi.paywidget.model;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.parser.PayBaseModel;

import org.json.JSONObject;

public class CouponInfo extends PayBaseModel {
    public String urlUserful = "";
    public String hasSymbol = "";
    public String couponCode = "";
    public String tipsColor = "";
    public String tips = "";
    public int    couponFee=0;

    /**
     * The constructor ignores what parse returns, so a failed parse still leaves a usable object
     * whose fields keep their initial values.
     */
    public CouponInfo(JSONObject object) {
        parse(object);
    }

    /**
     * Returns this when every read succeeds. If any read throws, the exception is logged and null
     * is returned, and fields read before the failure keep their new values.
     */
    public CouponInfo parse(JSONObject object) {
        try {
            urlUserful = readString(object,"urlUserful","");
            hasSymbol  = readString(object,"hasSymbol","");
            couponCode = readString(object,"couponCode","");
            tipsColor  = readString(object,"tipsColor","");
            tips       = readString(object,"tips","");
            couponFee  = readInt(object, "couponFee", 0);
            return this;
        } catch (Exception e) {
            LogUtil.logError(e);
            return null;
        }
    }
}
