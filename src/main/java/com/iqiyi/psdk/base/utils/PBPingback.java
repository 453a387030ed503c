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

/**
 * Builds analytics query strings and sends them through the pingback client or the HTTP client;
 * every send is fire-and-forget.
 */
public class PBPingback {

    public static void sendActPingback(String str) {
        sendPingback("http://stats.example/v5/alt/act?", str, null, "", "", false);
    }

    public static void sendActPingbackEmbed(String str) {
        sendPingback("http://stats.example/v5/alt/act?", str, null, "", "", true);
    }

    public static void sendActPingbackWithMcnt(String str, String str2) {
        sendPingback("http://stats.example/v5/alt/act?", str, null, "", str2, false);
    }

    public static void sendActPingbackTimed(String str) {
        buildAndSendPingback("http://stats.example/v5/alt/act?", str, "", "", "", true, "30");
    }

    public static void sendBlockPingback(String str, String str2, String str3, String str4) {
        sendPingback("http://stats.example/v5/alt/act?", str3, str, str2, str4, false);
    }

    public static void sendPagePingback(String str, String str2, String str3) {
        sendBlockPingback(str, str2, str3, "");
    }

    public static void sendPassportActPingback(String str, String str2) {
        sendPingback("http://stats.example/v5/alt/act?", str2, str, "Passport", "", true);
    }

    public static void sendPassportPingback(String str, String str2) {
        sendPingback("http://stats.example/v5/alt/act?", str2, str, "Passport", "", false);
    }

    public static void sendPassportBlockPingback(String str, String str2, String str3) {
        sendPingback("http://stats.example/v5/alt/act?", str3, str, str2, "", true);
    }

    /**
     * Sends at most one sign-in pingback per calendar day, judged by the stored last-send time.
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
                // This runs on the handler after the delay and appends to the same builder
                // captured from the outer method.
                sb.append("&pu=");
                sb.append(UserManager.isLogin() ? PsdkUtils.getUserId() : "");
                sb.append("&stime=");
                sb.append(System.currentTimeMillis());
                if (UserManager.isLogin()) {
                    sb.append("&vtype=");
                    sb.append(UserInfoHelper.hasVipOfInterest() ? "1" : "0");
                }
                PassportManager.getConfig().sendPingback(String.valueOf(sb));
                // The timestamp is saved only after a send, so a skipped or failed run lets the
                // next call on the same day try again.
                SharedPrefsHelper.saveLong("sendLaunchState_last_time", System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
            }
        }, 3000);
    }

    /**
     * Maps region and language to a mode code, for example tw with zh_CN gives tw_s; any other
     * pair gives null, which is appended as the text "null".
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
     * Returns -1 when there is no login response or vip data; otherwise it classifies by vip type,
     * status and pay type.
     */
    private static int getVipType() {
        UserInfo o = UserManager.getUserInfo();
        if (o == null || o.getLoginResponse() == null || o.getLoginResponse().vip == null) {
            return -1;
        }
        // Empty or null fields stay 0. A NumberFormatException keeps the fields parsed before the
        // failure and leaves the rest at 0.
        int parseInt = 0;
        int i = 0;
        int i2 = 0;
        try {
            if (o.getLoginResponse().vip.level != null && !StringUtils2.isEmpty(o.getLoginResponse().vip.level)) {
                parseInt = Integer.parseInt(o.getLoginResponse().vip.level);
            }
            if (o.getLoginResponse().vip.status != null && !StringUtils2.isEmpty(o.getLoginResponse().vip.status)) {
                i = Integer.parseInt(o.getLoginResponse().vip.status);
            }
            if (o.getLoginResponse().vip.payType != null && !StringUtils2.isEmpty(o.getLoginResponse().vip.payType)) {
                i2 = Integer.parseInt(o.getLoginResponse().vip.payType);
            }
        } catch (NumberFormatException e) {
            LogUtils2.log("PassportPingback", e.toString());
        }
        // Any positive type with a positive status and pay type 0 or 2 gives 0, before the
        // type-specific checks.
        if (parseInt > 0 && i > 0 && (i2 == 2 || i2 == 0)) {
            return 0;
        }
        // Each of these pairs reduces to type N with pay type 1 and status of 0 or more, for
        // example type 3, pay 1, status 0 gives 2.
        if (parseInt == 1 && i > 0 && i2 == 1 || parseInt == 1 && i2 == 1 && i == 0) {
            return 3;
        }
        if (parseInt == 3 && i > 0 && i2 == 1 || parseInt == 3 && i2 == 1 && i == 0) {
            return 2;
        }
        if (parseInt == 4 && i > 0 && i2 == 1 || parseInt == 4 && i2 == 1 && i == 0) {
            return 4;
        }
        return -1;
    }

    /**
     * Error report: the caller's values are URL-encoded except str6 to str8, which are appended
     * raw.
     */
    public static void sendStderrPingback(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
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
        // md is true when the pingback client is disabled or overridden, so the server can tell
        // that this event bypassed it.
        boolean z = false;
        if (!PassportManager.getConfig().isMdRestricted() || PassportManager.getConfig().isMdExempt()) {
            z = true;
        }
        sb.append(StringUtils2.urlEncode(String.valueOf(z)));
        sb.append("&");
        sb.append("uri=");
        sb.append(StringUtils2.urlEncode(str));
        sb.append("&");
        sb.append("fc=");
        sb.append(StringUtils2.urlEncode(str2));
        sb.append("&");
        sb.append("sc=");
        sb.append(StringUtils2.urlEncode(str3));
        sb.append("&");
        sb.append("ec=");
        sb.append(StringUtils2.urlEncode(str4));
        sb.append("&");
        sb.append("emsg=");
        sb.append(StringUtils2.urlEncode(str5));
        sb.append("&operator=");
        sb.append(str6);
        sb.append("&oprr=");
        sb.append(str7);
        sb.append("&sys=");
        sb.append(str8);
        // Goes through the HTTP client instead of the pingback client, so it is sent even when
        // that client is disabled; the result is ignored.
        PassportManager.getSdkExtra().request(HttpRequest2.create(JSONObject.class).setMethod(0).setUrl(UrlAppendCommonParamTool.appendCommonParamsAllSafe(sb, UserManager.getContext(), 3).toString()).setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object obj) {
            }

            @Override
            public void onSuccess(JSONObject jSONObject) {
            }
        }));
    }

    public static void sendQosPingback(int i, String str) {
        LogUtils2.log("PBPingback--->", "sendQosPingback");
        Pingback2.sendFingerPingback(String.valueOf(i), str);
    }

    public static void sendMobileLoginFailPingback(int i, int i2, int i3, String str) {
        LogUtils2.log("PBPingback--->", "sendMobileLoginFailPingback");
        // An empty message is sent as NIL so the sc parameter is never blank.
        String str2 = "NIL";
        if (!StringUtils2.isEmpty(str)) {
            str2 = str;
        }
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
        sb.append(StringUtils2.urlEncode(String.valueOf(i)));
        sb.append("&stage=");
        sb.append(StringUtils2.urlEncode(String.valueOf(i2)));
        sb.append("&ret=");
        sb.append(StringUtils2.urlEncode(String.valueOf(i3)));
        sb.append("&sc=");
        sb.append(StringUtils2.urlEncode(str2));
        PassportManager.getSdkExtra().request(HttpRequest2.create(JSONObject.class).setMethod(0).setUrl(UrlAppendCommonParamTool.appendCommonParamsAllSafe(sb, UserManager.getContext(), 3).toString()).setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object obj) {
            }

            @Override
            public void onSuccess(JSONObject jSONObject) {
            }
        }));
    }

    /**
     * Joins the non-null parts with underscores after the psprt prefix, for example ("a", null,
     * "b") gives psprt_a_b. The last character is removed to drop the trailing underscore; with no
     * non-null parts that leaves psprt.
     */
    public static void sendPsprtPingback(String str, String... strArr) {
        StringBuilder sb = new StringBuilder(100);
        sb.append("psprt");
        sb.append("_");
        for (String str2 : strArr) {
            if (str2 != null) {
                sb.append(str2);
                sb.append("_");
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        // The joined string becomes the rseat and str becomes the rpage, under the Passport block.
        sendPassportActPingback(sb.toString(), str);
    }

    /**
     * t is 20 when an rseat is present, 21 when only a block is present, and 22 when there is
     * neither.
     */
    public static void sendPingback(String str, String str2, String str3, String str4, String str5, boolean z) {
        String str6;
        if (!StringUtils2.isEmpty(str3)) {
            str6 = "20";
        } else {
            str6 = !StringUtils2.isEmpty(str4) ? "21" : "22";
        }
        buildAndSendPingback(str, str2, str3, str4, str5, z, str6);
    }

    /**
     * Does nothing when no pingback client is set. The user info is read without a null check,
     * unlike getVipType.
     */
    private static void buildAndSendPingback(String str, final String str2, final String str3, final String str4, final String str5, final boolean z, final String str6) {
        if (PassportManager.getConfig() != null) {
            final StringBuilder sb = new StringBuilder(str);
            final UserInfo o = UserManager.getUserInfo();
            final long currentTimeMillis = System.currentTimeMillis();
            sb.append("t=");
            sb.append(str6);
            sb.append("&bstp=");
            sb.append("0");
            sb.append("&p1=");
            sb.append(PassportManager.getAccountManager().getP1());
            sb.append("&u=");
            sb.append(StringUtils2.urlEncode(PBUtils.getQiyiId()));
            sb.append("&pu=");
            sb.append(o.getLoginResponse() == null ? "" : o.getLoginResponse().getUserId());
            sb.append("&v=");
            sb.append(StringUtils2.getVersionName(UserManager.getContext()));
            sb.append("&stime=");
            sb.append(currentTimeMillis);
            // rn reuses stime, so both carry the same millisecond value.
            sb.append("&rn=");
            sb.append(currentTimeMillis);
            sb.append("&hu=");
            sb.append(getVipType());
            sb.append("&mcnt=");
            sb.append(str5);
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
            if (!StringUtils2.isEmpty(str2)) {
                sb.append("&rpage=");
                sb.append(str2);
            }
            if (!StringUtils2.isEmpty(str3)) {
                sb.append("&rseat=");
                sb.append(str3);
            }
            if (!StringUtils2.isEmpty(str4)) {
                sb.append("&block=");
                sb.append(str4);
            }
            // Embedded sends add a second mcnt parameter after the one already set from str5.
            if (z) {
                sb.append("&mcnt=login_embed");
            }
            PassportManager.getConfig().sendPingback(String.valueOf(sb));
        }
    }
}
