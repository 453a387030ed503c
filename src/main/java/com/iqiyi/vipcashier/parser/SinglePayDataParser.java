/*
 * Parses a single-purchase response into SinglePayData, reading content and product details from
 * the data object and building a filtered list of pay types. A pay type is kept only if its code
 * is in the region set, CODES_SINGLE in TW mode and CODES_SECONDARY otherwise, and isPayTypeHidden
 * does not exclude it. Code and msg default to empty strings, and the object is returned even
 * without data.
 */
package com.iqiyi.vipcashier.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.pay.PayManager;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.basepay.util.PackageUtils;
import com.iqiyi.payment.config.RegionCodes;
import com.iqiyi.paywidget.channel.PayChannelUtil;
import com.iqiyi.paywidget.paytype.models.PayType;
import com.iqiyi.vipcashier.model.SinglePayData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SinglePayDataParser extends PayBaseParser<SinglePayData> {

    @Nullable
    @Override
    public SinglePayData parse(@NonNull JSONObject jsonObject) {
        SinglePayData payData = new SinglePayData();
        payData.code = readString(jsonObject, "code", "");
        payData.msg = readString(jsonObject, "msg", "");
        JSONObject json = readObj(jsonObject, "data");
        if (json != null) {
            payData.amount = readString(json, "amount", "");
            payData.platform = readString(json, "platform", "");
            payData.pid = readString(json, "pid", "");
            payData.serviceCode = readString(json, "serviceCode", "");
            payData.lang = readString(json, "lang", "");
            payData.app_lm = readString(json, "app_lm", "");

            payData.contentName = readString(json, "contentName", "");
            payData.contentPictureUrl = readString(json, "contentPictureUrl", "");
            payData.contentVideoUrl = readString(json, "contentVideoUrl", "");
            payData.productDesc = readString(json, "productDesc", "");
            payData.productDeadline = readString(json, "productDeadline", "");
            payData.productName = readString(json, "productName", "");
            // The integer fields use readInt without an explicit default, unlike the string
            // fields, which default to empty.
            payData.price = readInt(json, "price");
            payData.originPrice = readInt(json, "originPrice");
            payData.productUnit = readInt(json, "productUnit");
            payData.productType = readInt(json, "productType");
            payData.productPeriod = readInt(json, "productPeriod");
            JSONArray payTypes = readArr(json, "payTypes");
            if (payTypes != null) {
                // The list exists whenever the payTypes array does, so it can be empty after
                // filtering but is null only when the array is absent.
                payData.payTypes = new ArrayList<>();
                for (int i = 0; i < payTypes.length(); i++) {
                    JSONObject payTypeObj = readObj(payTypes, i);
                    if (payTypeObj != null) {
                        final String[] codes = VipInfoUtils.isTwMode() ?
                                RegionCodes.CODES_SINGLE : RegionCodes.CODES_SECONDARY;
                        String payTypeCode = readString(payTypeObj, "payType");
                        if (PayChannelUtil.containsCode(payTypeCode, codes) && !isPayTypeHidden(payTypeCode)) {
                            PayType payType = new PayType();
                            payType.sort = readInt(payTypeObj, "sort");
                            payType.name = readString(payTypeObj, "name");
                            payType.promotion = readString(payTypeObj, "promotion");
                            payType.payType = readString(payTypeObj, "payType");
                            payType.recommend = readString(payTypeObj, "recommend");
                            payData.payTypes.add(payType);
                        }
                    }
                }
            }
        }
        return payData;
    }

    /**
     * True on the Google channel when the code is an Alipay code and Alipay is not installed, or
     * on the Google channel when it is a bank code. Because && binds tighter than ||, nothing is
     * hidden off the Google channel; for example, a bank code on the Google channel is hidden
     * whatever apps are installed.
     */
    private boolean isPayTypeHidden(String payTypeCode) {
        return BaseInfoUtils.isGoogleChannel()
                && PayChannelUtil.isAliPayCode(payTypeCode)
                && !PackageUtils.isAlipayInstalled(PayManager.getInstance().appContext)
                || (BaseInfoUtils.isGoogleChannel()
                        && PayChannelUtil.isBankCode(payTypeCode));
    }
}
