/*
 * Builds a CouponExchangeInfo from an exchange response: code and msg come from the top level.
 * When a data object is present, a VipCouponInfo is parsed from it.
 */
package com.iqiyi.vipcashier.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.model.CouponExchangeInfo;
import com.iqiyi.vipcashier.model.VipCouponInfo;

import org.json.JSONObject;

public class CouponExchangeInfoParser extends PayBaseParser<CouponExchangeInfo> {

    public CouponExchangeInfoParser() {
    }

    @Override
    @Nullable
    public CouponExchangeInfo parse(@NonNull JSONObject jsonObject) {
        CouponExchangeInfo exInfo = new CouponExchangeInfo();
        exInfo.setCode(readString(jsonObject, "code"));
        exInfo.setMsg(readString(jsonObject, "msg"));
        JSONObject couponObject = readObj(jsonObject, "data");
        // Without data the coupon stays null, yet a non-null result is still returned carrying
        // code and msg.
        if (couponObject != null) {
            VipCouponInfo vipCouponInfo = new VipCouponInfo(couponObject);
            exInfo.setVipCouponInfo(vipCouponInfo);
        }
        return exInfo;
    }
}
