/*
 * Builds statistics URLs for passport events and hands them off to be sent. Most public entry
 * points go through sendPingback, which picks a type code from which of rseat and block are set.
 * That then goes to buildAndSendPingback, which appends device, user, VIP and language fields and
 * passes the URL to the configured sender. The sign-in, error and mobile-login-failure reports
 * build their own URLs. Sign-in also goes through the configured sender after a delay, while the
 * other two go through the SDK request helper. The class holds no fields; the only state it writes
 * is the last sign-in time in shared preferences.
 */
package com.iqiyi.psdk.base.utils;

import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.PsdkUtils;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.db.SharedPrefsHelper;
import com.iqiyi.passportsdk.login.LoginManager2;

import org.json.JSONObject;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class PBPingback {

    /**
     * Plain act event: with a null rseat and an empty block, sendPingback picks type 22.
     */
    public static void sendActPingback(String rpage) {
        sendPingback("http://stats.example/v5/alt/act?", rpage, null, "", "", false);
    }

    /**
     * Same as sendActPingback but with embedded set, so login_embed is added as a second mcnt
     * value.
     */
    public static void sendActPingbackEmbed(String rpage) {
        sendPingback("http://stats.example/v5/alt/act?", rpage, null, "", "", true);
    }

    public static void sendActPingbackWithMcnt(String rpage, String mcnt) {
        sendPingback("http://stats.example/v5/alt/act?", rpage, null, "", mcnt, false);
    }

    /**
     * Bypasses the type choice in sendPingback and forces type 30, with embedded set and empty
     * rseat, block and mcnt.
     */
    public static void sendActPingbackTimed(String rpage) {
        buildAndSendPingback("http://stats.example/v5/alt/act?", rpage, "", "", "", true, "30");
    }

    /**
     * Not embedded; mcnt is passed through and appended even when it is empty.
     */
    public static void sendBlockPingback(String rseat, String block, String rpage, String mcnt) {
        sendPingback("http://stats.example/v5/alt/act?", rpage, rseat, block, mcnt, false);
    }

    /**
     * Block event with an empty mcnt.
     */
    public static void sendPagePingback(String rseat, String block, String rpage) {
        sendBlockPingback(rseat, block, rpage, "");
    }

    /**
     * Fixed block Passport with embedded set; if rseat is empty, the block still makes the type 21
     * instead of 20.
     */
    public static void sendPassportActPingback(String rseat, String rpage) {
        sendPingback("http://stats.example/v5/alt/act?", rpage, rseat, "Passport", "", true);
    }

    /**
     * Same as sendPassportActPingback but not embedded.
     */
    public static void sendPassportPingback(String rseat, String rpage) {
        sendPingback("http://stats.example/v5/alt/act?", rpage, rseat, "Passport", "", false);
    }

    public static void sendPassportBlockPingback(String rseat, String block, String rpage) {
        sendPingback("http://stats.example/v5/alt/act?", rpage, rseat, block, "", true);
    }

    /**
     * Returns early when StringUtils2.isSameDay reports the stored last send time and now as the
     * same day, so at most one report goes out per day once a time is stored.
     */
    public static void sendSigninPingback() {
        if (StringUtils2.isSameDay(SharedPrefsHelper.getLong("sendLaunchState_last_time", 0L, "com.iqiyi.passportsdk.SharedPreferences"), System.currentTimeMillis())) {
            return;
        }
        // The base query is built now, but the login fields are appended 3000 ms later, so they
        // reflect the state after startup settles.
        // (the older copy prepared the pingback helper here; AltPingbackSender.sendSignInState, the
        // fuller copy of this send, has no such step)
        final StringBuilder sb = new StringBuilder("http://stats.example/v5/yhy/signin");
        sb.append("?");
        sb.append("u=");
        sb.append(StringUtils2.urlEncode(PBUtils.getQiyiId()));
        sb.append("&ptid=");
        sb.append(PassportManager.getAccountManager().getPtid());
        sb.append("&agenttype=");
        sb.append(PassportManager.getAccountManager().getAgentType());
        sb.append("&device_type=");
        sb.append(StringUtils2.getDeviceModel());
        sb.append("&v=");
        sb.append(StringUtils2.getVersionName(UserManager.getContext()));
        sb.append("&qyidv2=");
        sb.append(PBUtils.getQiyiIdV2());
        StringUtils2.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sb.append("&pu=");
                sb.append(UserManager.isLogin() ? PsdkUtils.getUserId() : "");
                sb.append("&stime=");
                sb.append(System.currentTimeMillis());
                // vtype is added only for logged-in users, while pu is always present and is empty
                // when logged out.
                if (UserManager.isLogin()) {
                    sb.append("&vtype=");
                    sb.append(UserInfoHelper.hasVipOfInterest() ? "1" : "0");
                }
                PassportManager.getConfig().sendPingback(String.valueOf(sb));
                // The day marker is written only inside the delayed task, after the send, so the
                // early-return check sees the new time only from then on.
                SharedPrefsHelper.saveLong("sendLaunchState_last_time", System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
            }
        }, 3000);
    }

    /**
     * Maps region plus language to a mode code; for example, region tw with zh_CN gives tw_s, and
     * cn with zh_TW gives cn_t. Any other region or language yields null.
     */
    private static String getLangMode() {
        if ("tw".equals(PassportManager.getAccountManager().getRegion())) {
            if ("zh_CN".equals(PassportManager.getAccountManager().getLang())) {
                return "tw_s";
            }
            if ("zh_TW".equals(PassportManager.getAccountManager().getLang())) {
                return "tw_t";
            }
            return null;
        }
        if ("cn".equals(PassportManager.getAccountManager().getRegion())) {
            if ("zh_CN".equals(PassportManager.getAccountManager().getLang())) {
                return "cn_s";
            }
            if ("zh_TW".equals(PassportManager.getAccountManager().getLang())) {
                return "cn_t";
            }
        }
        return null;
    }

    /**
     * Returns -1 when there is no user, login response or VIP record; otherwise it classifies the
     * parsed level, status and pay type.
     */
    private static int getVipType() {
        UserInfo userInfo = UserManager.getUserInfo();
        if (userInfo == null || userInfo.getLoginResponse() == null || userInfo.getLoginResponse().vip == null) {
            return -1;
        }
        int vipLevel = 0;
        int vipStatus = 0;
        int payType = 0;
        // A field stays 0 when its text is null or empty. A parse failure is logged and leaves
        // that field and the ones after it at 0. For example, level 3 with status x gives status 0
        // and pay type 0, which matches no branch, so the result is -1.
        try {
            if (userInfo.getLoginResponse().vip.level != null && !StringUtils2.isEmpty(userInfo.getLoginResponse().vip.level)) {
                vipLevel = Integer.parseInt(userInfo.getLoginResponse().vip.level);
            }
            if (userInfo.getLoginResponse().vip.status != null && !StringUtils2.isEmpty(userInfo.getLoginResponse().vip.status)) {
                vipStatus = Integer.parseInt(userInfo.getLoginResponse().vip.status);
            }
            if (userInfo.getLoginResponse().vip.payType != null && !StringUtils2.isEmpty(userInfo.getLoginResponse().vip.payType)) {
                payType = Integer.parseInt(userInfo.getLoginResponse().vip.payType);
            }
        } catch (NumberFormatException e) {
            LogUtils2.log("PassportPingback", e.toString());
        }
        // Branch order matters: any positive level with positive status and pay type 0 or 2
        // returns 0 before the pay type 1 checks run.
        if (vipLevel > 0 && vipStatus > 0 && (payType == 2 || payType == 0)) {
            return 0;
        }
        // The two clauses together mean level 1, pay type 1 and a status of 0 or more. For
        // example, level 3 with status 0 and pay type 1 fails here and returns 2 at the next
        // check.
        if (vipLevel == 1 && vipStatus > 0 && payType == 1 || vipLevel == 1 && payType == 1 && vipStatus == 0) {
            return 3;
        }
        if (vipLevel == 3 && vipStatus > 0 && payType == 1 || vipLevel == 3 && payType == 1 && vipStatus == 0) {
            return 2;
        }
        if (vipLevel == 4 && vipStatus > 0 && payType == 1 || vipLevel == 4 && payType == 1 && vipStatus == 0) {
            return 4;
        }
        return -1;
    }

    /**
     * Error report: the caller's values are URL-encoded except operator, oprr and sys, which are
     * appended raw.
     */
    public static void sendStderrPingback(String requestUrl, String fc, String sc, String ec, String eMsg, String operator, String oprr, String sys) {
        LogUtils2.log("PBPingback--->", "abnormalPingback");
        StringBuilder sb = new StringBuilder("http://stats.example/v5/yhy/stderr?");
        sb.append("p1=");
        sb.append(StringUtils2.urlEncode(PassportManager.getAccountManager().getP1()));
        sb.append("&");
        sb.append("u=");
        sb.append(StringUtils2.urlEncode(PBUtils.getQiyiIdV2()));
        sb.append("&");
        sb.append("pu=");
        sb.append(StringUtils2.urlEncode(UserManager.isLogin() ? PsdkUtils.getUserId() : ""));
        sb.append("&");
        sb.append("os=");
        sb.append(StringUtils2.urlEncode(StringUtils2.getOsVersion()));
        sb.append("&");
        sb.append("v=");
        sb.append(StringUtils2.urlEncode(StringUtils2.getVersionName(UserManager.getContext())));
        sb.append("&");
        sb.append("net_work=");
        sb.append(StringUtils2.urlEncode("" + StringUtils2.getNetworkType(UserManager.getContext())));
        sb.append("&");
        sb.append("ua_model=");
        sb.append(StringUtils2.urlEncode(StringUtils2.getDeviceModel()));
        sb.append("&");
        sb.append("ptid=");
        sb.append(StringUtils2.urlEncode(PassportManager.getAccountManager().getPtid()));
        sb.append("&");
        sb.append("agenttype=");
        sb.append(StringUtils2.urlEncode(PassportManager.getAccountManager().getAgentType()));
        sb.append("&");
        sb.append("md=");
        // md is true unless the config is restricted and not exempt; a restricted but exempt
        // config still gives true.
        boolean md = false;
        if (!PassportManager.getConfig().isMdRestricted() || PassportManager.getConfig().isMdExempt()) {
            md = true;
        }
        sb.append(StringUtils2.urlEncode(String.valueOf(md)));
        sb.append("&");
        sb.append("uri=");
        sb.append(StringUtils2.urlEncode(requestUrl));
        sb.append("&");
        sb.append("fc=");
        sb.append(StringUtils2.urlEncode(fc));
        sb.append("&");
        sb.append("sc=");
        sb.append(StringUtils2.urlEncode(sc));
        sb.append("&");
        sb.append("ec=");
        sb.append(StringUtils2.urlEncode(ec));
        sb.append("&");
        sb.append("emsg=");
        sb.append(StringUtils2.urlEncode(eMsg));
        sb.append("&operator=");
        sb.append(operator);
        sb.append("&oprr=");
        sb.append(oprr);
        sb.append("&sys=");
        sb.append(sys);
        // Common parameters are appended to the URL before the request. Both callbacks are empty,
        // so the outcome is not observed.
        PassportManager.getSdkExtra().request(HttpRequest2.create(JSONObject.class).setMethod(0).setUrl(UrlAppendCommonParamTool.appendCommonParamsAllSafe(sb, UserManager.getContext(), 3).toString()).setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object error) {
            }

            @Override
            public void onSuccess(JSONObject jSONObject) {
            }
        }));
    }

    /**
     * Converts the code to text and hands both values to Pingback2.sendFingerPingback; no URL is
     * built here.
     */
    public static void sendQosPingback(int i, String str) {
        LogUtils2.log("PBPingback--->", "sendQosPingback");
        Pingback2.sendFingerPingback(String.valueOf(i), str);
    }

    public static void sendMobileLoginFailPingback(int mop, int stage, int ret, String message) {
        LogUtils2.log("PBPingback--->", "sendMobileLoginFailPingback");
        // An empty message is reported as sc=NIL.
        String sc = "NIL";
        if (!StringUtils2.isEmpty(message)) {
            sc = message;
        }
        // Unlike the act events, t, ct and p1 are fixed literals here rather than account values.
        StringBuilder sb = new StringBuilder("http://stats.example/qos?");
        sb.append("t=");
        sb.append("11");
        sb.append("&ct=");
        sb.append("okf");
        sb.append("&p1=");
        sb.append("8_84_840");
        sb.append("&agenttype=");
        sb.append(StringUtils2.urlEncode(PassportManager.getAccountManager().getAgentType()));
        sb.append("&v=");
        sb.append(StringUtils2.urlEncode(StringUtils2.getVersionName(UserManager.getContext())));
        sb.append("&u=");
        sb.append(StringUtils2.urlEncode(PBUtils.getQiyiIdV2()));
        sb.append("&mop=");
        sb.append(StringUtils2.urlEncode(String.valueOf(mop)));
        sb.append("&stage=");
        sb.append(StringUtils2.urlEncode(String.valueOf(stage)));
        sb.append("&ret=");
        sb.append(StringUtils2.urlEncode(String.valueOf(ret)));
        sb.append("&sc=");
        sb.append(StringUtils2.urlEncode(sc));
        // Sent the same way as the error report: common parameters are appended and the result is
        // ignored by empty callbacks.
        PassportManager.getSdkExtra().request(HttpRequest2.create(JSONObject.class).setMethod(0).setUrl(UrlAppendCommonParamTool.appendCommonParamsAllSafe(sb, UserManager.getContext(), 3).toString()).setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object error) {
            }

            @Override
            public void onSuccess(JSONObject jSONObject) {
            }
        }));
    }

    /**
     * Joins the non-null parts after psprt with underscores; for example, parts a, null, b give
     * psprt_a_b.
     */
    public static void sendPsprtPingback(String rpage, String... parts) {
        StringBuilder sb = new StringBuilder(100);
        sb.append("psprt");
        sb.append("_");
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
                sb.append("_");
            }
        }
        // Drops the trailing underscore; with no non-null parts this leaves just psprt.
        sb.deleteCharAt(sb.length() - 1);
        // The joined string becomes the rseat and rpage stays the rpage, under the Passport block.
        sendPassportActPingback(sb.toString(), rpage);
    }

    /**
     * Type rule: a non-empty rseat gives 20; with rseat empty, a non-empty block gives 21,
     * otherwise 22. For example, sendPagePingback with seat s gives 20, and sendActPingback gives
     * 22.
     */
    public static void sendPingback(String url, String rpage, String rseat, String block, String mcnt, boolean embedded) {
        String pingbackType;
        if (!StringUtils2.isEmpty(rseat)) {
            pingbackType = "20";
        } else {
            pingbackType = !StringUtils2.isEmpty(block) ? "21" : "22";
        }
        buildAndSendPingback(url, rpage, rseat, block, mcnt, embedded, pingbackType);
    }

    /**
     * Does nothing when no config is set. Values are appended raw except u, which is URL-encoded.
     */
    private static void buildAndSendPingback(String url, final String rpage, final String rseat, final String block, final String mcnt, final boolean embedded, final String pingbackType) {
        if (PassportManager.getConfig() != null) {
            final StringBuilder sb = new StringBuilder(url);
            final UserInfo userInfo = UserManager.getUserInfo();
            // One timestamp fills both stime and rn, so the two are always equal.
            final long currentTimeMillis = System.currentTimeMillis();
            sb.append("t=");
            sb.append(pingbackType);
            sb.append("&bstp=");
            sb.append("0");
            sb.append("&p1=");
            sb.append(PassportManager.getAccountManager().getP1());
            sb.append("&u=");
            sb.append(StringUtils2.urlEncode(PBUtils.getQiyiId()));
            sb.append("&pu=");
            // pu is empty when the login response is absent.
            sb.append(userInfo.getLoginResponse() == null ? "" : userInfo.getLoginResponse().getUserId());
            sb.append("&v=");
            sb.append(StringUtils2.getVersionName(UserManager.getContext()));
            sb.append("&stime=");
            sb.append(currentTimeMillis);
            sb.append("&rn=");
            sb.append(currentTimeMillis);
            sb.append("&hu=");
            sb.append(getVipType());
            sb.append("&mcnt=");
            sb.append(mcnt);
            sb.append("&qyidv2=");
            sb.append(PBUtils.getQiyiIdV2());
            sb.append("&mod=");
            sb.append(getLangMode());
            sb.append("&s2=");
            sb.append(LoginManager2.getInstance().getS2());
            sb.append("&s3=");
            sb.append(LoginManager2.getInstance().getS3());
            sb.append("&s4=");
            sb.append(LoginManager2.getInstance().getS4());
            // rpage, rseat and block are added only when non-empty, whereas mcnt is always added,
            // even as an empty value.
            if (!StringUtils2.isEmpty(rpage)) {
                sb.append("&rpage=");
                sb.append(rpage);
            }
            if (!StringUtils2.isEmpty(rseat)) {
                sb.append("&rseat=");
                sb.append(rseat);
            }
            if (!StringUtils2.isEmpty(block)) {
                sb.append("&block=");
                sb.append(block);
            }
            // Embedded sends add a second mcnt parameter after the one already set from mcnt.
            if (embedded) {
                sb.append("&mcnt=login_embed");
            }
            PassportManager.getConfig().sendPingback(String.valueOf(sb));
        }
    }
}
