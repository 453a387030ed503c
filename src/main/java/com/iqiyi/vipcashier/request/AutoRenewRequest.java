/*
 * Builds the HTTP requests of the auto-renew management page without running them. Most of them
 * start from base, which fixes the URL and the shared user and client parameters. Each then adds
 * its own parameters, the POST method, a response class and a matching parser before calling
 * build. The privilege request is the exception: it is built entirely by AutoRenewApi.
 */
package com.iqiyi.vipcashier.request;

import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.vipcashier.api.AutoRenewApi;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewResearchData;
import com.iqiyi.vipcashier.autorenew.model.MonthlyCancelResult;
import com.iqiyi.vipcashier.autorenew.model.PrivilegeInfo;
import com.iqiyi.vipcashier.autorenew.parser.AutoRenewDataParser;
import com.iqiyi.vipcashier.autorenew.parser.AutoRenewResearchDataParser;
import com.iqiyi.vipcashier.autorenew.parser.MonthlyCancelResultParser;
import com.iqiyi.vipcashier.retain.model.AutoRenewRetainData;
import com.iqiyi.vipcashier.retain.parser.AutoRenewRetainDataParser;
import com.velreren.financesdk.forpay.constants.UrlConstants;
import com.velreren.net.adapter.HttpRequest;

/**
 * The requests of the auto-renew management page: the user's auto-renewals of the cashier types,
 * the rights lost by cancelling (AutoRenewApi's), the retain offer and the cancel survey of a VIP
 * type, cancelling one auto-renewal (by its order) or all of a VIP type. All go to the pay base
 * of the app's configuration with the user's token.
 */
public class AutoRenewRequest {

    /**
     * Sets only the URL and the shared parameters: P00001 (the user token), platform, version and
     * device_id. It sets no method, response class or parser, so a caller that skips those steps
     * gets a request with none of them. The path is appended directly, so a path such as
     * "services/autoRenewRetain.action" is joined to PAY_BASE_URL with no separator added.
     */
    private static HttpRequest.RequestBuilder base(String path) {
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder<>();
        requestBuilder.setUrl(UrlConstants.PAY_BASE_URL + path);
        requestBuilder.addParam("P00001", UserInfoHelper.getUserToken());
        requestBuilder.addParam("platform", VipInfoUtils.getBossPlatform());
        requestBuilder.addParam("version", StringUtils2.formatVersion(BaseInfoUtils.getClientVersion2()));
        requestBuilder.addParam("device_id", BaseInfoUtils.getQiyiId3());
        return requestBuilder;
    }

    /**
     * The cashierTypes string is passed through as given; the answer is read by
     * AutoRenewDataParser into AutoRenewData.
     */
    public static HttpRequest<AutoRenewData> getAutoRenewData(String cashierTypes) {
        HttpRequest.RequestBuilder requestBuilder = base("services/autoRenewManagement.action");
        requestBuilder.addParam("cashierTypes", cashierTypes);
        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setResponseClass(AutoRenewData.class);
        requestBuilder.setParser(new AutoRenewDataParser());
        return requestBuilder.build();
    }

    /**
     * Does not go through base; its URL and parameters are whatever AutoRenewApi builds.
     */
    public static HttpRequest<PrivilegeInfo> getPrivilegeInfo(String planCode, String vipType) {
        return AutoRenewApi.getPrivilegeInfo(planCode, vipType);
    }

    /**
     * The retain offer is asked for a single VIP type, and its parser yields AutoRenewRetainData.
     */
    public static HttpRequest<AutoRenewRetainData> getRetainData(String vipType) {
        HttpRequest.RequestBuilder requestBuilder = base("services/autoRenewRetain.action");
        requestBuilder.addParam("vipType", vipType);
        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setResponseClass(AutoRenewRetainData.class);
        requestBuilder.setParser(new AutoRenewRetainDataParser());
        return requestBuilder.build();
    }

    /**
     * Built the same way as the retain request but on the survey action, parsed into
     * AutoRenewResearchData.
     */
    public static HttpRequest<AutoRenewResearchData> getResearchData(String vipType) {
        HttpRequest.RequestBuilder requestBuilder = base("services/autoRenewResearch.action");
        requestBuilder.addParam("vipType", vipType);
        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setResponseClass(AutoRenewResearchData.class);
        requestBuilder.setParser(new AutoRenewResearchDataParser());
        return requestBuilder.build();
    }

    /**
     * The int cancelType is sent as text, so 2 becomes "2"; the order code and from are passed
     * through unchanged.
     */
    public static HttpRequest<MonthlyCancelResult> cancelOne(String orderCode, int cancelType, String from) {
        HttpRequest.RequestBuilder requestBuilder = base("services/cancelAutoRenew.action");
        requestBuilder.addParam("orderCode", orderCode);
        requestBuilder.addParam("cancelType", String.valueOf(cancelType));
        requestBuilder.addParam("from", from);
        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setResponseClass(MonthlyCancelResult.class);
        requestBuilder.setParser(new MonthlyCancelResultParser());
        return requestBuilder.build();
    }

    /** The cancel of all auto-renewals of the VIP type (as AutoRenewApi's), with the page's cancel scene. */
    public static HttpRequest<MonthlyCancelResult> cancelAll(String vipType, String cancelScene) {
        // Besides the VIP type, this request adds mod "cn", ps_v and cancel_scene. It shares
        // MonthlyCancelResultParser with cancelOne, so both cancel answers come back as the same
        // type.
        HttpRequest.RequestBuilder requestBuilder = base("services/cancelAllautoRenew.action");
        requestBuilder.addParam("mod", "cn");
        requestBuilder.addParam("vipType", vipType);
        requestBuilder.addParam("ps_v", StringUtils2.getPsVersion());
        requestBuilder.addParam("cancel_scene", cancelScene);
        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setResponseClass(MonthlyCancelResult.class);
        requestBuilder.setParser(new MonthlyCancelResultParser());
        return requestBuilder.build();
    }
}
