/*
 * Builds stats pingback URLs by string concatenation and sends them through the configured
 * passport hooks. The act-style public methods only choose which rpage, rseat, block, mcnt and
 * embed values to pass to sendCorePingback. That method adds device, user, version, time, VIP and
 * region fields, then hands the finished URL to the config's sendPingback. sendAbnormalPingback
 * instead issues its own HTTP request to an error endpoint. sendSignInState sends at most one
 * sign-in record per calendar day and finishes its URL on the main handler after a delay.
 */
package com.iqiyi.psdk.base.logging;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.psdk.base.login.UserSession;
import com.iqiyi.psdk.base.storage.SpUtils;

import org.json.JSONObject;

public class AltPingbackSender {

    public static void sendAct(String mockrpage) {
        String psdk = "http://msg.stats.example/v5/alt/act?";
        sendCorePingback(psdk, mockrpage, null, "", "", false);
    }

    public static void sendActEmbed(String mockrpage) {
        String psdk = "http://msg.stats.example/v5/alt/act?";
        sendCorePingback(psdk, mockrpage, null, "", "", true);
    }

    public static void sendActWithBlock(String mockrpage, String mcnt) {
        String psdk = "http://msg.stats.example/v5/alt/act?";
        sendCorePingback(psdk, mockrpage, null, "", mcnt, false);
    }

    public static void sendActWithFields(String rseat, String block, String mockrpage) {
        sendActFull(rseat, block, mockrpage, "");
    }

    public static void sendActFull(String rseat, String block, String mockrpage, String mcnt) {
        String psdk = "http://msg.stats.example/v5/alt/act?";
        sendCorePingback(psdk, mockrpage, rseat, block, mcnt, false);
    }

    public static void sendPassportAct(String mockrpage, String rseat) {
        String psdk = "http://msg.stats.example/v5/alt/act?";
        // Passes its second argument in the rpage position and its first in the rseat position,
        // with block fixed to Passport; sendPsprtPingback depends on this order through the embed
        // variant.
        sendCorePingback(psdk, rseat, mockrpage, "Passport", "", false);
    }

    public static void sendPassportActEmbed(String mockrpage, String rseat) {
        String psdk = "http://msg.stats.example/v5/alt/act?";
        sendCorePingback(psdk, rseat, mockrpage, "Passport", "", true);
    }

    public static void sendActEmbedFull(String rseat, String block, String mockrpage) {
        String psdk = "http://msg.stats.example/v5/alt/act?";
        sendCorePingback(psdk, mockrpage, rseat, block, "", true);
    }

    /**
     * Produces one pingback per call, or none when no config is installed. Blank rpage, rseat and
     * block are left out of the URL, but mcnt is always written, and it stays empty when the
     * caller passed "".
     */
    public static void sendCorePingback(String corePingBackUrl, String mockRpage, String rSeat, String block, String mcnt, boolean isLoginEmbed) {
        String corePingBackType;
        // This guard comes first because the final send goes through getConfig(); without a config
        // nothing is built or sent.
        if (PassportManager.getConfig() == null) {
            return;
        }
        StringBuilder coreTracker = new StringBuilder(corePingBackUrl);
        UserInfo userInfo = PassportManager.getCurrentUserInfo();

        // The type depends on which identifiers are present, and rpage wins. For example, rpage
        // "login" with rseat "btn" gives t=20, rseat alone gives 21, and neither gives 22.
        if (!PBUtils.isBlank(mockRpage)) {
            corePingBackType = "20";
        } else {
            if (!PBUtils.isBlank(rSeat)) {
                corePingBackType = "21";
            } else {
                corePingBackType = "22";
            }
        }

        // The time is read once so that stime and rn carry the same value.
        long timeNow = System.currentTimeMillis();
        coreTracker.append("t=");
        coreTracker.append(corePingBackType);
        coreTracker.append("&bstp=");
        coreTracker.append("0");
        coreTracker.append("&p1=");
        coreTracker.append(PassportManager.getAccountManager().getP1());
        coreTracker.append("&u=");// 设备id
        coreTracker.append(PBUtils.urlEncode(PBUtils.getQiyiId()));
        coreTracker.append("&pu=");// 登录用户id
        // pu is the logged-in user id, or empty when there is no login response.
        coreTracker.append(userInfo.getLoginResponse() == null ? "" : userInfo.getLoginResponse().getUserId());
        coreTracker.append("&v=");
        coreTracker.append(PBUtils.getAppVersionName(PassportManager.getAppContext()));
        coreTracker.append("&stime=");// 发时间
        coreTracker.append(timeNow);
        coreTracker.append("&rn=");
        coreTracker.append(timeNow);
        coreTracker.append("&hu=");// vip等级
        // hu comes from getVipLevel and is -1 when no VIP rule matches.
        coreTracker.append(getVipLevel());
        coreTracker.append("&mcnt=");
        coreTracker.append(mcnt);
        coreTracker.append("&qyidv2=");
        coreTracker.append(PBUtils.getQiyiIdV2());
        coreTracker.append("&mod=");
        // mod can be null when the region and language pair is not one of the four mapped cases;
        // StringBuilder then writes the text null.
        coreTracker.append(getRegionLangCode());
        coreTracker.append("&s2=");
        coreTracker.append(LoginManager2.getInstance().getS2());
        coreTracker.append("&s3=");
        coreTracker.append(LoginManager2.getInstance().getS3());
        coreTracker.append("&s4=");
        coreTracker.append(LoginManager2.getInstance().getS4());

        if (!PBUtils.isBlank(mockRpage)) {
            coreTracker.append("&rpage=");
            coreTracker.append(mockRpage);
        }
        if (!PBUtils.isBlank(rSeat)) {
            coreTracker.append("&rseat=");
            coreTracker.append(rSeat);
        }
        if (!PBUtils.isBlank(block)) {
            coreTracker.append("&block=");
            coreTracker.append(block);
        }
        // Embed calls add a second mcnt parameter carrying login_embed, after the one appended
        // above.
        if (isLoginEmbed) {
            coreTracker.append("&mcnt=");
            coreTracker.append("login_embed");
        }
        PassportManager.getConfig().sendPingback(String.valueOf(coreTracker));
    }

    /**
     * 返回region + 语言编码
     */
    private static String getRegionLangCode() {
        // Only region tw or cn combined with lang zh_CN or zh_TW gives a code; for example, cn
        // with zh_TW gives cn_t. Every other combination returns null.
        String code = null;
        if ("tw".equals(PassportManager.getAccountManager().getRegion())) {
            if ("zh_CN".equals(PassportManager.getAccountManager().getLang())) {
                code = "tw_s";
            } else if ("zh_TW".equals(PassportManager.getAccountManager().getLang())) {
                code = "tw_t";
            }
        } else if ("cn".equals(PassportManager.getAccountManager().getRegion())) {
            if ("zh_CN".equals(PassportManager.getAccountManager().getLang())) {
                code = "cn_s";
            } else if ("zh_TW".equals(PassportManager.getAccountManager().getLang())) {
                code = "cn_t";
            }
        }
        return code;
    }

    /**
     * Derives hu from the login response's VIP level, pay type and status strings, each parsed as
     * an int and left at 0 when blank. hu stays -1 when there is no user, login response or VIP
     * object, or when no rule below matches.
     */
    private static int getVipLevel() {
        int hu = -1;
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        if (userInfo != null && userInfo.getLoginResponse() != null && userInfo.getLoginResponse().vip != null) {
            int vt = 0;
            int vp = 0;
            int vs = 0;
            // Parsing runs in the order level, pay type, status. A NumberFormatException stops it,
            // so the fields after the bad one stay 0, and the error is only logged.
            try {
                if (userInfo.getLoginResponse().vip.level != null && !PBUtils.isBlank(userInfo.getLoginResponse().vip.level)) {
                    vt = Integer.parseInt(userInfo.getLoginResponse().vip.level);
                }
                if (userInfo.getLoginResponse().vip.payType != null && !PBUtils.isBlank(userInfo.getLoginResponse().vip.payType)) {
                    vp = Integer.parseInt(userInfo.getLoginResponse().vip.payType);
                }
                if (userInfo.getLoginResponse().vip.status != null && !PBUtils.isBlank(userInfo.getLoginResponse().vip.status)) {
                    vs = Integer.parseInt(userInfo.getLoginResponse().vip.status);
                }
            } catch (NumberFormatException e) {
                PassportLog.logDebug("PassportPingback", e.toString());
            }

            // The first match wins. Any positive level with a positive pay type and status 0 or 2
            // gives 0; for example, vt=4, vp=1, vs=2 gives 0. With status 1 and a pay type of zero
            // or more, level 1 gives 3, level 3 gives 2 and level 4 gives 4; for example, vt=3,
            // vp=0, vs=1 gives 2. A negative pay type matches no rule.
            if (vt > 0 && vp > 0 && ((vs == 2 || vs == 0))) {
                hu = 0;
            } else if ((vt == 1 && vp > 0 && vs == 1) || (vt == 1 && vs == 1 && vp == 0)) {
                hu = 3;
            } else if ((vt == 3 && vp > 0 && vs == 1) || (vt == 3 && vs == 1 && vp == 0)) {
                hu = 2;
            } else if ((vt == 4 && vp > 0 && vs == 1) || (vt == 4 && vs == 1 && vp == 0)) {
                hu = 4;
            }
        }
        return hu;
    }

    /**
     * Joins psprt and each non-null param with underscores; for example, params sms, null, ok give
     * psprt_sms_ok. sendPassportActEmbed then puts that string in the rseat field and mockRpage in
     * the rpage field.
     */
    public static void sendPsprtPingback(String mockRpage, String... params) {
        StringBuilder sb = new StringBuilder(100);
        sb.append("psprt");
        sb.append("_");
        for (String param : params) {
            if (param != null) {
                sb.append(param);
                sb.append("_");
            }
        }
        // Drops the trailing separator. With no params, or only null ones, the result is just
        // psprt.
        sb.deleteCharAt(sb.length() - 1);
        sendPassportActEmbed(sb.toString(), mockRpage);
    }

    /**
     * Reports a failed request to the stderr endpoint with device, app, network and account
     * context plus the caller's codes. The earlier fields are URL-encoded, but operator, oprr and
     * sys are appended as given.
     */
    public static void sendAbnormalPingback(String requestUrl, String fc, String sc, String ec, String eMsg, String operator, String oprr, String sys) {
        PassportLog.logDebug("PBPingback--->", "abnormalPingback");
        String url = "http://msg.stats.example/v5/yhy/stderr?";
        StringBuilder target = new StringBuilder();
        target.append(url).append("p1=").append(PBUtils.urlEncode(PassportManager.getAccountManager().getP1())).append("&")
                .append("u=").append(PBUtils.urlEncode(PBUtils.getQiyiIdV2())).append("&")
                .append("pu=").append(PBUtils.urlEncode(PassportManager.isLoggedIn() ? UserInfoHelper.getUserId() : "")).append("&") //user id
                .append("os=").append(PBUtils.urlEncode(PBUtils.getOsVersion())).append("&")
                .append("v=").append(PBUtils.urlEncode(PBUtils.getAppVersionName(PassportManager.getAppContext()))).append("&") //app version
                .append("net_work=").append(PBUtils.urlEncode("" + PBUtils.getNetworkTypeName(PassportManager.getAppContext()))).append("&")
                .append("ua_model=").append(PBUtils.urlEncode(PBUtils.getDeviceModel())).append("&")
                .append("ptid=").append(PBUtils.urlEncode(PassportManager.getAccountManager().getPtid())).append("&")
                .append("agenttype=").append(PBUtils.urlEncode(PassportManager.getAccountManager().getAgentType())).append("&")
                .append("md=").append(PBUtils.urlEncode(!PassportManager.getConfig().isMdRestricted() || PassportManager.getConfig().isMdExempt() ? String.valueOf(true) : String.valueOf(false))).append("&")
                .append("uri=").append(PBUtils.urlEncode(requestUrl)).append("&")
                .append("fc=").append(PBUtils.urlEncode(fc)).append("&")
                .append("sc=").append(PBUtils.urlEncode(sc)).append("&")
                .append("ec=").append(PBUtils.urlEncode(ec)).append("&")
                .append("emsg=").append(PBUtils.urlEncode(eMsg)).append("&")
                .append("operator=").append(operator).append("&")
                .append("oprr=").append(oprr).append("&")
                .append("sys=").append(sys);
        HttpRequest2 request = HttpRequest2.create(JSONObject.class);
        request.setMethod(0);
        request.setUrl(String.valueOf(target));
        // Both callbacks are empty, so the response and any failure are ignored once the SDK extra
        // runs the request.
        request.setCallback(new ResponseCallback<JSONObject>() {

            @Override
            public void onFailed(Object e) {
            }

            @Override
            public void onSuccess(JSONObject data) {
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Forwards to Pingback2.sendFingerPingback, where v becomes the flfr field and ec the sc field
     * of a QoS event.
     */
    public static void sendQosPingback(int v, String ec) {
        PassportLog.logDebug("PBPingback--->", "sendQosPingback");
        Pingback2.sendFingerPingback(String.valueOf(v), ec);
    }

    /**
     * Sends at most once per day. The last send time is kept in the passport SharedPreferences
     * under sendLaunchState_last_time, and a same-day value returns early.
     */
    public static void sendSignInState() {
        long lastTime = SpUtils.getLong("sendLaunchState_last_time", 0L, "com.iqiyi.passportsdk.SharedPreferences");
        if (PBUtils.isSameDay(lastTime, System.currentTimeMillis())) {
            return;
        }
        // Device, platform and version fields are fixed here; the user fields are appended later
        // in the delayed task.
        final StringBuilder builder = new StringBuilder("http://msg.stats.example/v5/yhy/signin").append("?")
                .append("u=").append(PBUtils.urlEncode(PBUtils.getQiyiId())).append("&")
                .append("ptid=").append(PassportManager.getAccountManager().getPtid()).append("&")
                .append("agenttype=").append(PassportManager.getAccountManager().getAgentType()).append("&")
                .append("device_type=").append(PBUtils.getDeviceModel()).append("&")
                .append("v=").append(PBUtils.getAppVersionName(PassportManager.getAppContext())).append("&")
                .append("qyidv2=").append(PBUtils.getQiyiIdV2()); // 设备id
        // Login state is read only when this task runs, 3000 ms later on the main handler, not
        // when sendSignInState is called.
        PBUtils.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String pu = PassportManager.isLoggedIn() ? UserInfoHelper.getUserId() : "";
                builder.append("&").append("pu=").append(pu) // 用户id
                        .append("&").append("stime=").append(System.currentTimeMillis()); // 时间戳
                if (PassportManager.isLoggedIn()) {
                    // vtype is added only for a logged-in user: 1 if hasVipOfInterest is true,
                    // otherwise 0.
                    builder.append("&").append("vtype=").append(UserInfoHelper.hasVipOfInterest() ? "1" : "0");
                }
                PassportManager.getConfig().sendPingback(builder.toString());
                // The day marker is stored only after the send, so a task that never runs leaves
                // the next call free to send.
                SpUtils.setLong("sendLaunchState_last_time", System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
            }
        }, 3000L);
    }
}
