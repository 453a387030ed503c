/*
 * Extracts the coupon end time, fee and product from a giftInfo string inside a successful A00000
 * response. The string is treated as a brace-wrapped, comma-separated list of key=value pairs.
 * Returns null for any other code, a missing data object or an empty giftInfo.
 */
package com.iqiyi.vipcashier.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.vipcashier.model.SendCoupon;

import org.json.JSONObject;

public class SendCouponParser extends PayBaseParser<SendCoupon> {

    @Nullable
    @Override
    public SendCoupon parse(@NonNull JSONObject jsonObject) {
        SendCoupon sendCoupon = new SendCoupon();
        if ("A00000".equals(readString(jsonObject, "code"))) {
            JSONObject dataObj = readObj(jsonObject, "data");
            if (dataObj != null) {
                String giftInfo = readString(dataObj, "giftInfo");
                // One outer brace is stripped at each end, so "{fee=10, product=VIP}" becomes
                // "fee=10, product=VIP"; the length checks leave a lone "{" or "}" unchanged.
                if (giftInfo.startsWith("{") && giftInfo.length() > 1) {
                    giftInfo = giftInfo.substring(1);
                }
                if (giftInfo.endsWith("}") && giftInfo.length() > 1) {
                    giftInfo = giftInfo.substring(0, giftInfo.length() - 1);
                }
                if (!StringUtils2.isEmpty(giftInfo)) {
                    String[] infoArr = giftInfo.split(",");
                    if (infoArr != null && infoArr.length > 0) {
                        for (String info : infoArr) {
                            // A pair must split into exactly two parts, so "a=b=c" or a piece
                            // without = is skipped.
                            String[] temp = info.split("=");//=分割
                            if (temp != null && temp.length == 2) {//需要排除非法入参
                                if (temp[0] != null) {
                                    // Trimming handles spaces after commas, turning " product=VIP"
                                    // into the key product.
                                    temp[0] = temp[0].trim();
                                }
                                if (temp[1] != null) {
                                    temp[1] = temp[1].trim();
                                }
                                // Unknown keys are ignored, and a repeated key keeps its last
                                // value.
                                if (!StringUtils2.isEmpty(temp[0]) && temp[0].equals("end_time")) {
                                    sendCoupon.end_time = temp[1];
                                }
                                if (!StringUtils2.isEmpty(temp[0]) && temp[0].equals("fee")) {
                                    sendCoupon.fee = temp[1];
                                }
                                if (!StringUtils2.isEmpty(temp[0]) && temp[0].equals("product")) {
                                    sendCoupon.product = temp[1];
                                }
                            }
                        }
                        // Returned once giftInfo is non-empty, even if no known key matched, in
                        // which case all three fields stay null.
                        return sendCoupon;
                    }
                }
            }
        }
        return null;
    }
}
