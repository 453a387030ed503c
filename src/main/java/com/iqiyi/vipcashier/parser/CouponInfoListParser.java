/*
 * Turns a coupon list response into a CouponInfoList, reading everything from the nested data
 * object and keeping only coupons that have both key and fee. Returns null when data is missing.
 */
package com.iqiyi.vipcashier.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.vipcashier.model.CouponInfoList;
import com.iqiyi.vipcashier.model.VipCouponInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponInfoListParser extends PayBaseParser<CouponInfoList> {

    @Nullable
    @Override
    public CouponInfoList parse(@NonNull JSONObject jsonObject) {
        JSONObject data = readObj(jsonObject, "data");
        if (data != null) {
            CouponInfoList dataList = new CouponInfoList();
            dataList.code = readString(data, "code");
            // The message may arrive as message or msg; message wins when it is non-empty.
            dataList.msg = readString(data, "message");
            if (StringUtils2.isEmpty(dataList.msg)) {
                dataList.msg = readString(data, "msg");
            }
            JSONArray jsonArray = readArr(data, "couponInfo");
            // Created before the array check, so callers get an empty list rather than null when
            // couponInfo is absent or empty.
            dataList.mArrayList = new ArrayList<>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                    JSONObject couponJson = jsonArray.optJSONObject(i);
                    if (couponJson != null) {
                        VipCouponInfo info = new VipCouponInfo(couponJson);
                        // Placeholder entries without key or fee are dropped, and array items that
                        // are not objects are already skipped by optJSONObject.
                        if (info.isRealCoupon()) {
                            dataList.mArrayList.add(info);
                        }
                    }
                }
            }
            return dataList;
        }
        return null;
    }
}
