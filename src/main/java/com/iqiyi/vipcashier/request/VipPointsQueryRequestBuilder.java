/*
 * Builds the POST request that looks up a user's points for a purchase, and turns the JSON reply
 * into a QueryUserPointsResult. buildPointsQueryRequest merges the caller's QueryUserPointsParam
 * fields with device, location, cookie and installed-payment-app values. It attaches
 * VipPointsQueryParser, so the network layer hands each response body to parse. The request is
 * returned unsent, and the caller decides when to send it.
 */
package com.iqiyi.vipcashier.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.api.PayConfiguration;
import com.iqiyi.basepay.api.util.ApiEnvironment;
import com.iqiyi.basepay.api.util.PlatformInfo;
import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.basepay.userinfo.UserInfoTools;
import com.iqiyi.basepay.util.AlipayUtils;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.payment.wx.WxPayUtils;
import com.iqiyi.vipcashier.model.QueryUserPointsParam;
import com.iqiyi.vipcashier.model.QueryUserPointsResult;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.RequestPriority;

import java.net.URLEncoder;

import org.json.JSONObject;

public class VipPointsQueryRequestBuilder {
    /**
     * Every value not taken from param is read from shared singletons such as PayConfiguration's
     * context at build time, so a request built early and sent later carries the values of build
     * time. The two installed-app flags become "1" or "0". The read, connect and write timeouts
     * are each 1500.
     */
    public static HttpRequest<QueryUserPointsResult> buildPointsQueryRequest(@NonNull QueryUserPointsParam param) {
        HttpRequest.Builder<QueryUserPointsResult> builder = new HttpRequest.Builder<QueryUserPointsResult>()
                .url("https://payapi.example/" + "client/store/points/searchUserPoints.action")
                .addParam("platform", PlatformInfo.getPlatformCode())
                .addParam("pid", param.pid)
                .addParam("lang", "zh_CN")
                .addParam("app_lm", "cn")
                .addParam("qyid", ApiEnvironment.getQiyiId())
                .addParam("cellphoneModel", URLEncoder.encode(CommonUtils.getMobileModel()))
                .addParam("qylct", PlatformInfo.getLocation(PayConfiguration.getInstance().context))
                .addParam("qybdlct", PlatformInfo.getBaiduLocation(PayConfiguration.getInstance().context))
                .addParam("qyctxv", PlatformInfo.getContextVersion())
                .addParam("coordType", "2")
                .addParam("clientVersion", ApiEnvironment.getClientVersion())
                .addParam("P00001", UserInfoTools.getAuthCookie())
                .addParam("productPackageVersion", "7.0")
                .addParam("fc", param.fc)
                .addParam("fv", param.fv)
                .addParam("amount", param.amount)
                .addParam("payAutoRenew", param.payAutoRenew)
                .addParam("wechatInstalled", WxPayUtils.isWxInstalled(PayConfiguration.getInstance().context) ? "1" : "0")
                .addParam("alipayInstalled", AlipayUtils.isAlipayInstalled(PayConfiguration.getInstance().context) ? "1" : "0")
                .addParam("pointsActivityVersion", "1.0")
                .addParam("activityType", param.activityType)
                .addParam("abTest", param.abTest)
                .addParam("upgradeAll", param.upgradeAll)
                .parser(new VipPointsQueryParser())
                .genericType(QueryUserPointsResult.class)
                .addTraceId(true)
                .readTimeout(1500)
                .connectTimeout(1500)
                .writeTimeout(1500)
                .priority(RequestPriority.IMMEDIATE)
                .method(HttpRequest.Method.POST);

        return builder.build();
    }

    /**
     * Static nested parser attached through parser(); it holds no reference to any builder
     * instance.
     */
    static class VipPointsQueryParser extends PayBaseParser<QueryUserPointsResult> {

        @Override
        @Nullable
        public QueryUserPointsResult parse(@NonNull JSONObject json) {
            // A result object is returned for every input, so callers must test code rather than
            // null; optString yields an empty string when code or msg is missing.
            QueryUserPointsResult result = new QueryUserPointsResult();
            result.code = json.optString("code");
            result.msg = json.optString("msg");
            // Without a data object the data fields keep their defaults. optInt coerces numeric
            // strings and gives 0 otherwise: "avaliablePoints":"120" gives 120 and "abc" gives 0.
            // optBoolean likewise accepts the string "true".
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                result.canAttend = data.optBoolean("canAttend");
                result.limitReason = data.optString("limitReason");
                result.avaliablePoints = data.optInt("avaliablePoints");
                result.minusType = data.optInt("minusType");
                result.minusFee = data.optInt("minusFee");
                result.detailedPromotion = data.optString("detailedPromotion");
            }
            return result;
        }
    }
}
