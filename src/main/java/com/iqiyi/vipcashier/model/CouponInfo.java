/*
 * Holds one coupon entry read from a JSON object. The constructor first sets every field to an
 * empty string or zero, then fills them through parse.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.log.PayLogger;
import com.iqiyi.basepay.parser.PayBaseModel;

import org.json.JSONObject;

public class CouponInfo extends PayBaseModel
{

    public String urlUserful;
    public String hasSymbol;
    public String couponCode;
    public String tipsColor;
    public String tips;
    public int couponFee;

    public CouponInfo(JSONObject jsonobject)
    {
        urlUserful = "";
        hasSymbol = "";
        couponCode = "";
        tipsColor = "";
        tips = "";
        couponFee = 0;
        // The return value of parse is ignored, so a null or empty object still yields an instance
        // holding the defaults set above.
        parse(jsonobject);
    }

    /**
     * Overwrites every field through the base class readers, with empty or zero defaults, and
     * returns this. On a null or empty object it logs and returns null, and the fields keep their
     * current values.
     */
    public CouponInfo parse(JSONObject jsonobject)
    {
        if (jsonobject == null || jsonobject.length() == 0)
        {
            PayLogger.log("CouponInfo", "JSON is empty!!!");
            return null;
        } else
        {
            urlUserful = readString(jsonobject, "urlUserful", "");
            hasSymbol = readString(jsonobject, "hasSymbol", "");
            couponCode = readString(jsonobject, "couponCode", "");
            tipsColor = readString(jsonobject, "tipsColor", "");
            tips = readString(jsonobject, "tips", "");
            couponFee = readInt(jsonobject, "couponFee", 0);
            return this;
        }
    }
}
