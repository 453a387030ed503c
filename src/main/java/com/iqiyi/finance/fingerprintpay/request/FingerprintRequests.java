/*
 * Builds signed POST requests that query, open or close fingerprint pay under BaseUrls.BASE_URL.
 * Each method puts the same keys and values into a map and into the request params. It passes that
 * map with the auth cookie to PayEnvironmentProvider.sign and adds the result as the sign param.
 * Values are read from the environment when the request is built, so without FingerprintPay.init
 * they are fallbacks, mostly empty strings. Responses go through BaseFingerprintResponseParser
 * into BaseFingerprintPayResponse.
 */
package com.iqiyi.finance.fingerprintpay.request;

import com.iqiyi.finance.fingerprintpay.bridge.PayEnvironmentProvider;
import com.iqiyi.finance.fingerprintpay.model.BaseFingerprintPayResponse;
import com.iqiyi.finance.fingerprintpay.net.BaseUrls;
import com.iqiyi.finance.fingerprintpay.parser.BaseFingerprintResponseParser;
import com.iqiyi.finance.fingerprintpay.parser.RequestDefaults;
import com.velreren.net.adapter.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class FingerprintRequests extends RequestDefaults {
    /**
     * This is the only request with a caller value: scenes is both signed and sent as authType. It
     * also signs and sends ptid, dfp and agenttype, which the open and close requests leave out.
     */
    public static HttpRequest<BaseFingerprintPayResponse> queryStatus(String scenes) {
        // parameters covered by the signature
        Map<String, String> opt = new HashMap<String, String>();
        opt.put("authcookie", PayEnvironmentProvider.getAuthCookie());
        opt.put("device_id", PayEnvironmentProvider.getQiyiId());
        opt.put("version", PayEnvironmentProvider.getVersion());
        opt.put("platform", PayEnvironmentProvider.getPlatform());
        opt.put("client_version", PayEnvironmentProvider.getClientVersion());
        opt.put("ptid", PayEnvironmentProvider.getPtid());
        opt.put("dfp", PayEnvironmentProvider.getDfp());
        opt.put("agenttype", PayEnvironmentProvider.getAgentType());
        opt.put("authType", scenes);
        // applyDefaults runs on the fresh builder before the URL, params, parser and method are
        // set below.
        HttpRequest.RequestBuilder<BaseFingerprintPayResponse> requestBuilder = new HttpRequest.RequestBuilder<>();
        applyDefaults(requestBuilder);
        requestBuilder.setUrl(BaseUrls.BASE_URL + "security/fingerprint/status");
        // These params must match the keys and values in opt one for one. A param added here but
        // not to opt goes out unsigned, and changing one side alone makes the sign disagree with
        // what is sent.
        requestBuilder.addParam("authcookie", PayEnvironmentProvider.getAuthCookie());
        requestBuilder.addParam("device_id", PayEnvironmentProvider.getQiyiId());
        requestBuilder.addParam("version", PayEnvironmentProvider.getVersion());
        requestBuilder.addParam("platform", PayEnvironmentProvider.getPlatform());
        requestBuilder.addParam("client_version", PayEnvironmentProvider.getClientVersion());
        requestBuilder.addParam("ptid", PayEnvironmentProvider.getPtid());
        requestBuilder.addParam("dfp", PayEnvironmentProvider.getDfp());
        requestBuilder.addParam("agenttype", PayEnvironmentProvider.getAgentType());
        requestBuilder.addParam("authType", scenes);
        // The sign is computed over opt only, so the sign param itself is never part of the signed
        // data.
        String sign = PayEnvironmentProvider.sign(opt, PayEnvironmentProvider.getAuthCookie());
        requestBuilder.addParam("sign", sign);
        requestBuilder.setResponseClass(BaseFingerprintPayResponse.class);
        requestBuilder.setParser(new BaseFingerprintResponseParser());
        requestBuilder.setMethod(HttpRequest.Method.POST);

        return requestBuilder.build();
    }


    /**
     * Signs and sends six fields: the five it shares with closeFingerprint plus a fixed
     * phone_platform of "2".
     */
    public static HttpRequest<BaseFingerprintPayResponse> openFingerprint() {
        // parameters covered by the signature
        Map<String, String> opt = new HashMap<String, String>();
        opt.put("authcookie", PayEnvironmentProvider.getAuthCookie());
        opt.put("device_id", PayEnvironmentProvider.getQiyiId());
        opt.put("version", PayEnvironmentProvider.getVersion());
        // The constant must stay identical to the one added as a param below, or the sign will not
        // match.
        opt.put("phone_platform", "2");
        opt.put("platform", PayEnvironmentProvider.getPlatform());
        opt.put("client_version", PayEnvironmentProvider.getClientVersion());

        HttpRequest.RequestBuilder<BaseFingerprintPayResponse> requestBuilder = new HttpRequest.RequestBuilder<>();
        applyDefaults(requestBuilder);
        requestBuilder.setUrl(BaseUrls.BASE_URL + "security/fingerprint/open");
        requestBuilder.addParam("authcookie", PayEnvironmentProvider.getAuthCookie());
        requestBuilder.addParam("device_id", PayEnvironmentProvider.getQiyiId());
        requestBuilder.addParam("version", PayEnvironmentProvider.getVersion());
        requestBuilder.addParam("phone_platform", "2");
        requestBuilder.addParam("platform", PayEnvironmentProvider.getPlatform());
        requestBuilder.addParam("client_version", PayEnvironmentProvider.getClientVersion());
        // As in queryStatus, the map holds exactly the params above, with sign added after it is
        // computed.
        String sign = PayEnvironmentProvider.sign(opt, PayEnvironmentProvider.getAuthCookie());
        requestBuilder.addParam("sign", sign);
        requestBuilder.setResponseClass(BaseFingerprintPayResponse.class);
        requestBuilder.setParser(new BaseFingerprintResponseParser());
        requestBuilder.setMethod(HttpRequest.Method.POST);

        return requestBuilder.build();
    }

    /**
     * Signs and sends only the five shared fields: authcookie, device_id, version, platform and
     * client_version.
     */
    public static HttpRequest<BaseFingerprintPayResponse> closeFingerprint() {
        // parameters covered by the signature
        Map<String, String> opt = new HashMap<String, String>();
        opt.put("authcookie", PayEnvironmentProvider.getAuthCookie());
        opt.put("device_id", PayEnvironmentProvider.getQiyiId());
        opt.put("version", PayEnvironmentProvider.getVersion());
        opt.put("platform", PayEnvironmentProvider.getPlatform());
        opt.put("client_version", PayEnvironmentProvider.getClientVersion());
        HttpRequest.RequestBuilder<BaseFingerprintPayResponse> requestBuilder = new HttpRequest.RequestBuilder<>();
        applyDefaults(requestBuilder);
        requestBuilder.setUrl(BaseUrls.BASE_URL + "security/fingerprint/close");
        requestBuilder.addParam("authcookie", PayEnvironmentProvider.getAuthCookie());
        requestBuilder.addParam("device_id", PayEnvironmentProvider.getQiyiId());
        requestBuilder.addParam("version", PayEnvironmentProvider.getVersion());
        requestBuilder.addParam("platform", PayEnvironmentProvider.getPlatform());
        requestBuilder.addParam("client_version", PayEnvironmentProvider.getClientVersion());
        // The same auth cookie is both a signed value and the second argument to sign.
        String sign = PayEnvironmentProvider.sign(opt, PayEnvironmentProvider.getAuthCookie());
        requestBuilder.addParam("sign", sign);
        requestBuilder.setResponseClass(BaseFingerprintPayResponse.class);
        requestBuilder.setParser(new BaseFingerprintResponseParser());
        requestBuilder.setMethod(HttpRequest.Method.POST);
        return requestBuilder.build();
    }
}
