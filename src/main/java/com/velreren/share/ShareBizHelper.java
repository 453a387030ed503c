/*
 * Builds and sends statistics pingbacks for share events and tracks panel and completion flags in
 * static fields. It also turns a messaging-app share result code into a toast, a stored result
 * code and a local broadcast, and builds an encrypted cookie value. A pingback call runs
 * resolveRpage, then resolveBlock on that page, and writes both back into the ShareBean. It then
 * picks t and rseat from the event type and sends either a click pingback filled by fillStatistics
 * or a legacy pingback, followed by an optional extra pingback. All flags are static and shared by
 * every caller of this class.
 */
package com.velreren.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.PackageUtils;
import com.velreren.share.config.ShareConfigManager;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.helper.SharePanelActivity;
import com.velreren.share.helper.ShareResultToaster;
import com.velreren.share.helper.ShareThreadUtils;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.view.ShareFragment;
import com.velreren.share.view.VipShareFragment;
import com.velreren.share.wrapper.report.ShareActionReporter;
import com.velreren.share.wrapper.debug.DebugWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.PingbackSimplified;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.pingback.contract.ActPingbackModel;
import org.velreren.android.pingback.contract.UserBehaviorPingbackModel;
import org.velreren.context.QyContext;
import org.velreren.video.DeviceId;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.v2.ModuleManager;

public class ShareBizHelper {
    /**
     * Written only through setPanelVisible; dismissShare clears it before it closes the panel.
     */
    private static boolean sharePanelVisible;
    /**
     * Set by finishShare. tryClosePanel notifies the player module only while both this flag and
     * autoShare are true.
     */
    private static boolean pendingClose;
    /**
     * The second condition of tryClosePanel. While it is false, finishShare records pendingClose
     * but does not notify the player.
     */
    private static boolean autoShare;
    public static boolean shareFinished;
    public static String shareSource;

    /**
     * Rpage and block of the latest default-config shareWithRseat call. They are stored before the
     * event type is checked, so an unknown event type still updates them. Overrides that
     * fillStatistics makes for recommended shares are not reflected here.
     */
    public static String lastRpage;
    public static String lastBlock;

    // 空实现
    public static void setEnabled(boolean b) { }

    /**
     * Forwards with a null rseat. Exposure and success events then carry no rseat, while cancel,
     * failure and other events still get share_cancel.
     */
    public static void share(ShareBean shareBean, int eventType) {
        shareWithRseat(shareBean, eventType, null);
    }

    public static void setPanelVisible(boolean b) {
        sharePanelVisible = b;
    }

    public static void setAutoShare(boolean b) {
        autoShare = b;
    }

    public static boolean isShareFinished() {
        return shareFinished;
    }

    /**
     * Both flags must hold. For example, finishShare while autoShare is false sets pendingClose
     * but leaves the player untouched until tryClosePanel runs again after setAutoShare(true).
     */
    public static void tryClosePanel() {
        if (pendingClose && autoShare) {
            ShareUtils.notifyPlayerModule();
        }
    }

    public static void setPendingClose(boolean b) {
        pendingClose = b;
    }

    /**
     * eventType:<br/>
     *  0 分享面板曝光<br/>
     *  1 分享成功<br/>
     *  2 分享取消<br/>
     *  3 分享失败<br/>
     *  4 分享其他<br/>
     *  <br/>
     *  renforcedRseat: change rseat directly<br/>
     */
    public static void shareWithRseat(ShareBean shareBean, int eventType, String renforcedRseat) {
        // With a non-default config only the reporter receives the event type and rseat. No rpage
        // or block is resolved, and nothing is written into the bean.
        if (!ShareConfigManager.getInstance().isDefaultConfig()) {
            ShareActionReporter.report(eventType, renforcedRseat);
            return;
        }

        ClickPingbackNewStatistics statistics = new ClickPingbackNewStatistics();
        statistics.rpage = resolveRpage(shareBean);
        // A warning shown only in debug builds when no rpage was given and none could be derived;
        // the pingback is still sent with that value.
        if (DebugWrapper.isDebug() && (StringUtils.isEmpty(statistics.rpage) ||
                "undefinition_page".equals(statistics.rpage))) {
            ShareResultToaster.showToast(QyContext.getAppContext(), "需要传递 rpage 值给分享");
        }
        lastRpage = statistics.rpage;
        // Writing the resolved values back into the bean lets sendExtraPingback and
        // sendLegacyPingback read them later from the bean.
        shareBean.setRpage(statistics.rpage);
        statistics.block = resolveBlock(shareBean, statistics.rpage);
        lastBlock = statistics.block;
        shareBean.setBlock(statistics.block);
        statistics.rseat = renforcedRseat;
        // Event 0 overrides only the statistics block, so the bean keeps the resolved block.
        // Events 2, 3 and 4 replace any forced rseat with share_cancel. Any other value returns
        // here, after the bean and lastRpage/lastBlock were already updated but before anything is
        // sent.
        switch (eventType) {
            case 0:
                statistics.block = "share_panel";
                statistics.t = "21";
                break;
            case 1:
                statistics.t = "20";
                break;
            case 2:
            case 3:
            case 4:
                statistics.rseat = "share_cancel";
                statistics.t = "20";
                break;
            default:
                return;
        }

        // Webview shares report the shared URL. A t 20 event from location 21_2 moves the block to
        // inpage; for example, eventType 1 on rpage webview at location 21_2 sends block inpage
        // with t 20.
        if ("webview".equals(statistics.rpage)) {
            statistics.purl = shareBean.getUrl();
            if ("20".equals(statistics.t)) {
                if ("21_2".equals(shareBean.getShareLocation())) {
                    statistics.block = "inpage";
                }
            }
        } else if ("special_playlist".equals(statistics.rpage)) {
            statistics.purl = shareBean.getR1();
        }

        // Video identifiers are attached only for shrtp 1 or share type 0 or 5. Other shares leave
        // qpid, c1, aid and position unset, unless fillStatistics supplies c1 or position.
        if ("1".equals(shareBean.getShrtp()) ||
                shareBean.getShareType() == 0 ||
                shareBean.getShareType() == 5) {
            statistics.qpid = shareBean.getTvid();
            statistics.c1 = shareBean.getC1();
            statistics.aid = shareBean.getR();
            statistics.position = String.valueOf(shareBean.getPosition());
        }

        // Copied back after the switch so the bean carries share_cancel for cancel-type events,
        // because the extra and legacy pingbacks read rseat from the bean.
        shareBean.setRseat(statistics.rseat);
        statistics.bstp = shareBean.getBstp();

        Bundle bundle = shareBean.getStatisticsBundle();
        // Only the presence of the legacy key decides the path. A key stored with a null value
        // still skips fillStatistics and the click pingback, and sendLegacyPingback then sends
        // nothing.
        boolean skipNormalPingback = bundle != null
                && bundle.containsKey("key_extra_pingback_legacy");
        if (skipNormalPingback) {
            sendLegacyPingback(shareBean, statistics.t);
        } else {
            fillStatistics(shareBean, statistics, eventType);
            ShareDeliver.deliverClickPingback(QyContext.getAppContext(), statistics);
        }
        // Runs on both paths, so a bundle holding both extra keys produces a legacy pingback and
        // an extra pingback.
        sendExtraPingback(shareBean, statistics.t);
    }

    /**
     * Only a SharePanelActivity context is finished; for any other context the panel is only
     * cleared through BaseshareModule.
     */
    public static void closeSharePanel(Context context) {
        if (context instanceof SharePanelActivity) {
            ((Activity)context).finish();
        }
        BaseshareModule.clearPanel();
    }

    public static boolean isPanelVisible() {
        return sharePanelVisible;
    }

    public static void setShareFinished(boolean finished) {
        shareFinished = finished;
    }

    public static void finishShare() {
        setPendingClose(true);
        tryClosePanel();
    }

    /**
     * Maps the incoming code to a result code for ShareManager and a broadcast value. 0 gives 1
     * and 1 plus a success delivery, -2 gives 3 and 2, and anything else gives 2 and 0. The bean
     * is read up front and cleared only after finishShare and the broadcast.
     */
    public static void onWeixinShareResult(int result_code) {
        int res;
        int shareResult;
        com.velreren.share.model.ShareManager shareManager = com.velreren.share.model.ShareManager.getInstance();
        ShareBean shareBean = shareManager.getShareBean();

        switch (result_code) {
            case 0:
                // Reads the bean from ShareManager again, which is the bean captured above because
                // it is cleared only at the end.
                ShareDeliver.deliverShareSuccess(QyContext.getAppContext(), shareManager.getShareBean());
                res = 1;
                sendWeixinShare(shareBean, res);
                shareResult = 1;
                break;
            case -2:
                res = 3;
                sendWeixinShare(shareBean, res);
                shareResult = 2;
                break;
            default:
                res = 2;
                sendWeixinShare(shareBean, res);
                shareResult = 0;
                break;
        }
        shareManager.setResultCode(res);
        // Marks the close as pending; the player module is notified here only if autoShare is on.
        finishShare();

        Intent intentBroadcast = new Intent();
        intentBroadcast.setAction("com.iqiyi.action.ACTION_WEIXIN_SHARE_RESULT");
        intentBroadcast.putExtra("wx_share_res", shareResult);
        LocalBroadcastManager.getInstance(QyContext.getAppContext()).sendBroadcast(intentBroadcast);
        shareManager.setShareBean(null);
    }

    /**
     * Results 2 and 3 toast their own code directly. On success the toast code depends on the
     * version name read below: it is 1 when StringUtils.compareVersion ranks 6.7.2 above that
     * version, and 4 otherwise.
     */
    private static void sendWeixinShare(ShareBean shareBean, int res) {
        if (res == 2 || res == 3) {
            ShareResultToaster.showShareResultToast(QyContext.getAppContext(), shareBean, res);
            return;
        }

        // 比较微信版本判断是否显示toast
        String cv = PackageUtils.getVersionName(QyContext.getAppContext(), "com.tencent.mm");
        DebugWrapper.log("ShareBizHelper----> ", "wechat version is : ", cv);
        if (StringUtils.compareVersion("6.7.2", cv) > 0) {
            ShareResultToaster.showShareResultToast(QyContext.getAppContext(), shareBean, res);
        } else {
            ShareResultToaster.showShareResultToast(QyContext.getAppContext(), shareBean, 4);
        }
    }

    /**
     * True for exactly the five from_* values listed below. Null, empty or any other string gives
     * false; the intermediate index is only compared and never returned.
     */
    public static boolean isPlayerShare(ShareBean shareBean) {
        String shareFrom = shareBean.getShareFrom();
        if (TextUtils.isEmpty(shareFrom)) {
            return false;
        }

        int shareFromInt;
        switch (shareFrom) {
            case "from_full_player":
                shareFromInt = 0;
                break;
            case "from_half_player":
                shareFromInt = 1;
                break;
            case "from_hot_feed":
                shareFromInt = 2;
                break;
            case "from_hot_second":
                shareFromInt = 3;
                break;
            case "from_short_video":
                shareFromInt = 4;
                break;
            default:
                shareFromInt = -1;
                break;
        }

        return shareFromInt == 0 || shareFromInt == 1 || shareFromInt == 2 || shareFromInt == 3 || shareFromInt ==4;
    }

    // 自定义埋点
    private static void sendExtraPingback(ShareBean shareBean, String t) {
        if (shareBean == null) {
            return;
        }

        // 特殊参数
        if (shareBean.getStatisticsBundle() != null
                && shareBean.getStatisticsBundle().getSerializable("key_extra_pingback") != null) {
            Map<String, String> extra = (Map<String, String>)shareBean.
                    getStatisticsBundle().getSerializable("key_extra_pingback");
            if (extra != null) {
                // Each map entry becomes an extra parameter. Rpage, block and rseat come from the
                // bean, so they carry the values written by shareWithRseat, not any override that
                // fillStatistics put only into the click statistics.
                ActPingbackModel pingback = ActPingbackModel.obtain();
                Set<Map.Entry<String, String>> pairs = extra.entrySet();
                for (Map.Entry<String, String> pair : pairs) {
                    pingback.extra(pair.getKey(), pair.getValue());
                }
                pingback.rpage(shareBean.getRpage());
                pingback.block(shareBean.getBlock());
                pingback.rseat(shareBean.getRseat());
                pingback.t(t);
                pingback.send();
            }
        }
    }

    // 兼容旧版埋点
    private static void sendLegacyPingback(ShareBean shareBean, String t) {
        if (shareBean == null) {
            return;
        }

        Bundle bundle = shareBean.getStatisticsBundle();
        if (bundle == null) {
            return;
        }

        Map<String, String> extra = (Map<String, String>)bundle.getSerializable("key_extra_pingback_legacy");
        if (extra == null) {
            return;
        }

        // Built the same way as the extra pingback but on UserBehaviorPingbackModel. Each guard
        // above returns without sending, so a missing bean, bundle or map sends nothing.
        UserBehaviorPingbackModel pingback = UserBehaviorPingbackModel.obtain();
        for (Map.Entry<String, String> pair : extra.entrySet()) {
            pingback.extra(pair.getKey(), pair.getValue());
        }

        pingback.rpage(shareBean.getRpage());
        pingback.block(shareBean.getBlock());
        pingback.rseat(shareBean.getRseat());
        pingback.t(t);
        pingback.send();
    }

    /**
     * Looks the passport module up on every call instead of keeping a reference.
     */
    private static IPassportApiV2 getPassportApi() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    /**
     * Does nothing without a statistics bundle. eid and mcnt are copied as read, and p2 falls back
     * to an empty string when the key is absent. Recommendation fields and their overrides apply
     * only to success events (eventType 1) whose share_from is recommend.
     */
    private static void fillStatistics(ShareBean shareBean, ClickPingbackNewStatistics statistics, int eventType) {
        Bundle statisticsBundle = shareBean.getStatisticsBundle();
        if (statisticsBundle == null) {
            return ;
        }

        statistics.setEid(statisticsBundle.getString("eid"));
        statistics.setMcnt(statisticsBundle.getString("mcnt"));
        statistics.setP2(statisticsBundle.getString("p2", ""));
        if (eventType == 1) {
            if ("recommend".equals(statisticsBundle.getString("share_from"))) {
                statistics.setR_eventid(statisticsBundle.getString("r_eventid"));
                statistics.setR_bkt(statisticsBundle.getString("r_bkt"));
                statistics.setR_area(statisticsBundle.getString("r_area"));
                statistics.setR_rank(statisticsBundle.getString("r_rank"));
                statistics.setR_ext(statisticsBundle.getString("r_ext"));
                statistics.setR_tvid(statisticsBundle.getString("r_tvid"));
                statistics.setR_feedid(statisticsBundle.getString("r_feedid"));
                statistics.setR_source(statisticsBundle.getString("r_source"));
                statistics.setR_usract(statisticsBundle.getString("r_usract"));
                statistics.setR_type(statisticsBundle.getString("r_type"));
                statistics.setC_rtype(statisticsBundle.getString("c_rtype"));
                statistics.setR_aid(statisticsBundle.getString("r_aid"));
                statistics.setR_cid(statisticsBundle.getString("r_cid"));
                statistics.setR_tcid(statisticsBundle.getString("r_tcid"));

                // Uses containsKey rather than a null check, so a key stored with a null value
                // still replaces the statistics value with null. These overrides change only the
                // click statistics, not the bean or lastRpage/lastBlock.
                if (statisticsBundle.containsKey("rpage")) {
                    statistics.rpage = statisticsBundle.getString("rpage");
                }
                if (statisticsBundle.containsKey("block")) {
                    statistics.block = statisticsBundle.getString("block");
                }
                // 有这两个值的话会替换掉 shareBean 里面的
                if (statisticsBundle.containsKey("c1")) {
                    statistics.c1 = statisticsBundle.getString("c1");
                }
                if (statisticsBundle.containsKey("position")) {
                    statistics.position = statisticsBundle.getString("position");
                }
                //如果传递了bstp的值就用传递的bstp值
                if (statisticsBundle.containsKey("bstp")) {
                    statistics.bstp = statisticsBundle.getString("bstp");
                }
            }

            // 优先使用上层传递的isplay数据
            if (statisticsBundle.containsKey("isplay")) {
                statistics.setIsplay(statisticsBundle.getString("isplay"));
            }
        }
    }

    /**
     * Never returns null. A non-empty bean rpage wins; shrtp 1, or s2 or location 2202_3, gets a
     * player page from resolvePlayerBlock; shrtp 6 gets special_playlist; anything else gets
     * undefinition_page. resolveBlock depends on this, because a switch on a null string throws.
     */
    public static String resolveRpage(ShareBean shareBean) {
        if (!StringUtils.isEmpty(shareBean.getRpage())) {
            return shareBean.getRpage();
        }

        if ("1".equals(shareBean.getShrtp()) ||
                "2202_3".equals(shareBean.getS2()) ||
                "2202_3".equals(shareBean.getShareLocation())) {
            return resolvePlayerBlock(shareBean.isLandscape());
        } else if ("6".equals(shareBean.getShrtp())) {
            return "special_playlist";
        }

        return "undefinition_page";
    }

    /**
     * A non-empty bean block wins; otherwise the page decides. For example, category_home.cid_7
     * with newsWithPosition 1 gives sharere, half_ply with videoShareWithFeed 2 gives
     * detail_paopao, and an unlisted page gives undefinition_block.
     */
    private static String resolveBlock(ShareBean shareBean, String rpage) {
        if (!TextUtils.isEmpty(shareBean.getBlock())) {
            return shareBean.getBlock();
        }

        String block;
        switch (rpage) {
            case "half_ply":
            case "paopao_tab":
                block = paopaoBlockForType(shareBean.getVideoShareWithFeed());
                break;
            case "full_ply":
                block = "bofangqi2";
                break;
            case "live_full_ply":
                block = "live_bofangqi2";
                break;
            case "live_half_ply":
                block = "live_bofangqi1";
                break;
            case "webview":
            case "special_playlist":
                block = "titlebar";
                break;
            case "category_home.8196":
            case "category_home.cid_7":
            case "category_home.cid_22":
            case "category_home.cid_25":
            case "504091_findnew":
                block = panelBlockForType(shareBean.getNewsWithPosition());
                break;
            case "vip_home.vip_expired":
            case "vip_home.vip_period":
                block = "vip_hbfx";
                break;
            case "payrlt":
                block = "60411_shw2";
                break;
            default:
                block = "undefinition_block";
                break;
        }
        return block;
    }

    /**
     * Asks the player module whether playback is live and combines that with orientation.
     * Landscape gives full_ply or live_full_ply, and portrait gives half_ply or live_half_ply.
     * resolveRpage uses the result as an rpage.
     */
    private static String resolvePlayerBlock(boolean isLandspace) {
        PlayerExBean playerExBean = PlayerExBean.obtain(815);
        boolean isLive = (boolean) org.velreren.video.module.icommunication.ModuleManager.getInstance()
                .getPlayerModule().getDataFromModule(playerExBean);
        if (isLandspace) {
            return isLive ? "live_full_ply" : "full_ply";
        } else {
            return isLive ? "live_half_ply" : "half_ply";
        }
    }

    /**
     * Order matters: the visibility flag is cleared first, then the panel is closed, then
     * finishShare marks the close pending and may notify the player.
     */
    public static void dismissShare(Context context) {
        ShareBizHelper.setPanelVisible(false);
        ShareBizHelper.closeSharePanel(context);
        ShareBizHelper.finishShare();
    }

    /**
     * Landscape gets a ShareFragment with the flag true; portrait gets a VipShareFragment with
     * both flags false.
     */
    public static Fragment createShareFragment(ShareBean shareBean, boolean isLandscape) {
        if (isLandscape) {
            return ShareFragment.newInstance(shareBean, true);
        } else {
            return VipShareFragment.newInstance(shareBean, false, false);
        }
    }

    public static void runInShareThread(Runnable runnable) {
        ShareThreadUtils.postBackground(runnable);
    }

    /**
     * Maps newsWithPosition 0, 1 and 2 to three panel blocks; any other value gives
     * undefinition_block.
     */
    private static String panelBlockForType(int newsWithPosition) {
        String ret;
        switch (newsWithPosition) {
            case 0:
                ret = "sharepanel";
                break;
            case 1:
                ret = "sharere";
                break;
            case 2:
                ret = "fullscreen";
                break;
            default:
                ret = "undefinition_block";
                break;
        }
        return ret;
    }

    /**
     * Values 1 and 2 select feed blocks; every other value, including 0, falls back to bofangqi1.
     */
    private static String paopaoBlockForType(int videoShareWithFeed) {
        String ret;
        switch (videoShareWithFeed) {
            case 1:
                ret = "card_paopao";
                break;
            case 2:
                ret = "detail_paopao";
                break;
            default:
                ret = "bofangqi1";
                break;
        }
        return ret;
    }

    /**
     * 构造 frd cookie
     */
    public static String buildFrdCookie() {
        // Collects the passport user id and three device and user ids into JSON. A JSONException
        // is only logged, so the cookie is built from whatever keys were already put.
        String uid = getPassportApi().getUserId();
        String u2 = QyContext.getQiyiId();
        String qiyiId = DeviceId.getIQID(QyContext.getAppContext());
        String qpid = DeviceId.getBaseIQID(QyContext.getAppContext());

        JSONObject pairs = new JSONObject();
        try {
            pairs.put("pu2", uid);
            pairs.put("u2", u2);
            pairs.put("iqid2", qiyiId);
            pairs.put("biqid2", qpid);
            pairs.put("unionid2", "");  // empty
        } catch (JSONException e) {
            DebugWrapper.log("ShareBizHelper----> ", e);
        }

        // Any failure inside encryptAes leaves nothing after the _frd= prefix.
        String frd = encryptAes(pairs.toString());
        return "_frd=" + frd;
    }

    /**
     * AES in CBC mode with PKCS7 padding using a fixed key and IV, followed by Base64 and then URL
     * encoding. Each checked exception is logged and turned into an empty result, so callers can
     * detect failure only by an empty string.
     */
    private static String encryptAes(String data) {
        String key = "YOUR_AES_KEY_16B";
        // String.getBytes uses the platform default charset for the key, the IV and the data.
        // cipher.init rejects a key that is not 16, 24 or 32 bytes long, or an IV that is not 16
        // bytes long.
        byte[] keyBytes = key.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");

        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        } catch (NoSuchAlgorithmException e) {
            ShareUtils.logException(e);
            return "";
        } catch (NoSuchPaddingException e) {
            ShareUtils.logException(e);
            return "";
        }

        IvParameterSpec ivSpec = new IvParameterSpec("YOUR_AES_IV_16B_".getBytes());
        try {
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
        } catch (InvalidAlgorithmParameterException e) {
            ShareUtils.logException(e);
            return "";
        } catch (InvalidKeyException e) {
            ShareUtils.logException(e);
            return "";
        }

        byte[] target = null;
        try {
            // PKCS7 adds 1 to 16 bytes, so the ciphertext is the next multiple of 16 above the
            // input length; a 40-byte JSON string becomes 48 bytes.
            target = cipher.doFinal(data.getBytes());
        } catch (BadPaddingException e) {
            ShareUtils.logException(e);
            return "";
        } catch (IllegalBlockSizeException e) {
            ShareUtils.logException(e);
            return "";
        }

        // URL encoding percent-escapes the Base64 characters +, / and =, so that for example =
        // becomes %3D before the value is placed after _frd=.
        String baseencoded = Base64.encodeToString(target, 2);
        try {
            return URLEncoder.encode(baseencoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ShareUtils.logException(e);
            return "";
        }
    }

    /**
     * Sends only t, rpage, block and rseat. Here eventType is the t string itself, not the numeric
     * event type used by shareWithRseat.
     */
    public static void sendPingback(String eventType, String page, String block, String rseat) {
        PingbackSimplified.obtain()
                .setT(eventType)
                .setBlock(block)
                .setRpage(page)
                .setRseat(rseat)
                .send();
    }
}
