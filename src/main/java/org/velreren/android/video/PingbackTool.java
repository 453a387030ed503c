/*
 * Builds and sends analytics pingbacks for UI clicks, page shows, permission prompts and push
 * events. Most methods fill a new ClickPingbackStatistics or ClickPingbackNewStatistics object
 * with the t, rpage, block and rseat fields, plus up to two extra fields. They then pass it to the
 * MessageDelivery singleton through deliverClickPingback or deliverClickPingbackNew. Push events
 * go through the same singleton as a PushPingbackStatistics object, whose fields depend on the
 * PushType. Two methods instead build a URL string by hand and send it through
 * Pingback.instantPingback. The class holds no state: every member is static, and the string
 * constants supply values for rpage, block, rseat and action.
 */
package org.velreren.android.video;

import android.content.Context;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.video.controllerlayer.PingbackController;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.deliver.exbean.PushPingbackStatistics;
import org.velreren.video.module.icommunication.ModuleManager;

public class PingbackTool {

    private static final String TAG = "PingbackTool";
    /**
     * These are values for the t argument of the send methods; sendPermissionPingback always
     * passes the click value.
     */
    public static final String PINGBACK_T_CLICK = "20";
    public static final String PINGBACK_T_SHOW = "21";

    /**
     * homefragment 顶部导航条上的页面和展位
     */
    public static final String RPAGE_HOME_CHANNEL_34 = "category_home_cid_34";
    public static final String RPAGE_PPS_HOME = "pps_home";
    public static final String RPAGE_VIP_HOME = "vip_home.suggest";
    public static final String RPAGE_OFFLINE = "stage_offline";
    public static final String RPAGE_LIVE_CENTER = "live_center";
    public static final String RPAGE_FRONT_SCAN = "front_scan";
    public static final String RPAGE_FRONT_UPLOAD = "front_upload";
    public static final String RPAGE_MY_UPLOAD = "stage_my_upload";
    public static final String RPAGE_QR = "stage_my_QR";
    public static final String RPAGE_NEAR_BY = "nearby_GPS";
    public static final String RPAGE_ACCOU_INFO = "stage_accou_infro";
    public static final String RPAGE_SET_ACCOU = "stage_set_accou";
    public static final String RPAGE_PROP_SHOP_SHOW = "ppbuyeqpmnt";
    public static final String RPAGE_START_ON = "start_on";
    /** 表示推送在应用上的页面区分*/
    public static final String RPAGE_PUSH_APPSTORE_ACTIVITY = "051228_push";

    public static final String BLOCK_DOWNLOAD_RED_VISIBLE = "navigation_downloadred";
    public static final String RSEAT_DOWNLOADRED = "top_navigation_download";
    public static final String BLOCK_DOWNLOAD_RED_INVISIBLE = "navigation_downloadnored";
    public static final String BLOCK_TOP_NAVIGATION_BAR = "top_navigation_bar";
    public static final String BLOCK_TOP_NAVIGATION_BAR_PPS = "top_navigation";
    public static final String RSEAT_SEARCH = "top_navigation_search";
    public static final String RSEAT_TRANSFER = "top_plus_chuanpian";
    public static final String RSEAT_UGC = "top_navigation_wp";
    public static final String RSEAT_PLAYRECORD = "top_navigation_playrecord";
    public static final String RSEAT_LIVE = "top_navigation_add_live";
    public static final String RSEAT_UPLOAD = "top_navigation_upload";
    public static final String RSEAT_LIVE_CENTER = "top_navigation_livecenter_live";
    public static final String RSEAT_PULS = "top_navigation_plus";
    public static final String RSEAT_SCAN = "top_navigation_saoyisao";
    /**普通直播间*/
    public static final String RSEAT_LIVE_CENTER_NOMAL = "livechannel_wyzb";
    /**悟空直播间*/
    public static final String RSEAT_LIVE_CENTER_WL = "livechannel_wyzb_wl";
    public static final String RSEAT_SMALLVIDEO_PAISHE = "smallvideo_paishe";
    public static final String RSEAT_IMG_SEARCH = "image_search_click";
    public static final String RSEAT_CAMA_ACCEPT = "camera_accept";
    public static final String RSEAT_CAMA_REJ = "camera_reject";
    public static final String RSEAT_CAMA_REJ_PERM = "camera_rejperm";

    public static final String RSEAT_STAGE_ACCEPT = "stage_accept";
    public static final String RSEAT_STAGE_REJECT = "stage_reject";
    public static final String RSEAT_STAGE_REJECT_PERM = "stage_ rejperm";

    public static final String RSEAT_IMEI_ACCEPT = "IMEI_permissions_accept";
    public static final String RSEAT_IMEI_REJECT = "IMEI_permissions_reject";
    public static final String RSEAT_IMEI_REJECTM = "IMEI_permissions_rejperm";
    public static final String BLOCK_IMEI_SHOW = "IMEI_show";

    public static final String BLOCK_VIP = "coupon_notice";
    public static final String RSEAT_VIP_COUPON_NOTICE_CLOSE = "coupon_notice_close";
    public static final String RSEAT_VIP_COUPON_USE = "coupon_notice_use";

    /**
     * This holds the same string as RSEAT_SMALLVIDEO_PAISHE, so pingbacks sent with either
     * constant carry an identical rseat.
     */
    public static final String RSEAT_SMALL_VIDEO = "smallvideo_paishe";
    public static final String RSEAT_GPS_ACCEPT = "nearby_GPS_accept";
    public static final String RSEAT_GPS_REJECT = "nearby_GPS_reject";
    public static final String RSEAT_GPS_REJECT_PERM = "nearby_GPS_rejperm";

    /**
     * sendPushAppstorActivityPingback uses this as the action for both Arrive and Show push
     * events.
     */
    public static final String ACTION_ARRIV_PUSH = "arrivpush";

    /**
     * This chooses which fields sendPushAppstorActivityPingback fills beyond qpid, u and pu.
     */
    public enum PushType{
        Arrive,Show,Click
    }

    /**
     * Both deliver helpers pass the statistics object unchanged to the MessageDelivery singleton,
     * and every click-style method below ends in one of them.
     */
    public static void deliverClickPingback(Context ctx, ClickPingbackStatistics cps) {
        MessageDelivery.getInstance().deliver(ctx,cps);
    }

    public static void deliverClickPingbackNew(Context ctx, ClickPingbackNewStatistics cps) {
        MessageDelivery.getInstance().deliver(ctx,cps);
    }

    /**
     * 跟权限相关的打点，权限通过/关闭以及下次不再提示
     */
    public static void sendPermissionPingback(Context ctx, String rpage,
                                              String rseat) {
        DebugLog.d(TAG, "sendPermissionPingback" + " ,rpage=", rpage,
                ",rseat = ", rseat);
        // The permission pingback always uses the click type and an empty block. Through the
        // five-argument sendPingback it reaches the aid overload with an empty aid.
        sendPingback(ctx, PINGBACK_T_CLICK, rpage, "", rseat);

    }

    /**
     * This sets the same four core fields as sendPingback but uses the ClickPingbackNewStatistics
     * class, so it is delivered through deliverClickPingbackNew and not deliverClickPingback.
     */
    public static void sendToALTPingback(Context ctx, String t, String rpage,
                               String block, String rseat) {
        DebugLog.d(TAG, "sendPingback" + ",t=" , t, ",rpage=", rpage,
                ",block = ", block, ",rseat = ", rseat);
        ClickPingbackNewStatistics cps = new ClickPingbackNewStatistics();
        cps.t = t;
        cps.rpage = rpage;
        cps.block = block;
        cps.rseat = rseat;
        deliverClickPingbackNew(ctx,cps);
    }

    /**
     * 统一的打点
     */
    public static void sendPingback(Context ctx, String t, String rpage,
                                    String block, String rseat) {
        // This delegates with an empty aid, so every five-argument call, including permission
        // pingbacks, is logged and delivered by the aid overload.
        sendPingback(ctx, t, rpage, block, rseat, "");
    }

    /**
     * Only this overload sets qpid and rclktp, and it leaves aid at whatever default the
     * statistics object has.
     */
    public static void sendPingback(Context ctx, String t, String rpage,
                                    String block, String rseat,String qpid,String rclktp) {
        DebugLog.d(TAG, "sendPingback" + ",t=" , t, ",rpage=", rpage,
                ",block = ", block, ",rseat = ", rseat);
        ClickPingbackStatistics cps = new ClickPingbackStatistics();
        cps.t = t;
        cps.rpage = rpage;
        cps.block = block;
        cps.rseat = rseat;
        cps.qpid = qpid;
        cps.rclktp = rclktp;
        deliverClickPingback(ctx,cps);
    }

    public static void sendPingback(Context ctx, String t, String rpage,
                                    String block, String rseat, String aid) {
        DebugLog.d(TAG, "sendPingback" + ",t=" , t, ",rpage=", rpage,
                ",block = ", block, ",rseat = ", rseat);
        ClickPingbackStatistics cps = new ClickPingbackStatistics();
        cps.t = t;
        cps.rpage = rpage;
        cps.block = block;
        cps.rseat = rseat;
        cps.aid = aid;
        deliverClickPingback(ctx,cps);
    }

    /**
     * This method and sendPingbackRtime, sendPingbackFc, sendPingbackMcnt and sendPingbackP2 all
     * follow one pattern: set the four core fields plus one extra field matching the method name,
     * then deliver. None of them writes a debug log.
     */
    public static void sendPingbackBaikeDetail(Context ctx, String t, String rpage,
                                    String block, String rseat, String feedid) {
        ClickPingbackStatistics cps = new ClickPingbackStatistics();
        cps.t = t;
        cps.rpage = rpage;
        cps.block = block;
        cps.rseat = rseat;
        cps.feedid = feedid;
        deliverClickPingback(ctx,cps);
    }

    /**
     * The rtime value is passed through as a string exactly as given by the caller.
     */
    public static void sendPingbackRtime(Context ctx, String t, String rpage,
                                         String block, String rseat, String rtime) {
        ClickPingbackStatistics cps = new ClickPingbackStatistics();
        cps.t = t;
        cps.rpage = rpage;
        cps.block = block;
        cps.rseat = rseat;
        cps.rtime = rtime;
        deliverClickPingback(ctx,cps);
    }

    /**
     * The whole query string is assembled here and sent with disableDefaultParams, so every common
     * field is appended explicitly: platform, user ids, client version, channel key, session, VIP
     * type, mod and v_fv. bstp is fixed at 0, position is always empty, and stime is the current
     * time in milliseconds.
     */
    public static void sendPingbackVipsPages(Context ctx, String block, String rpage, String rseat, String vFv,String t) {
        StringBuilder urlBuilder = new StringBuilder("http://msg.pingback.example/v5/alt/act?");
        // The user info comes from the passport module through a PassportExBean request, and the
        // pu value below reads its login response.
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
        urlBuilder.append("t=").append(t);
        urlBuilder.append("&bstp=").append("0");
        urlBuilder.append("&p1=").append(PlatformUtil.getPingbackP1(ctx));
        // Only the u value goes through StringUtils.encodeForUrl; the other values are appended as
        // they come.
        urlBuilder.append("&u=").append(StringUtils.encodeForUrl(QyContext.getQiyiId(ctx)));
        // pu becomes an empty string when the user info has no login response; otherwise it is
        // that response's user id.
        urlBuilder.append("&pu=").append(
                (userInfo.getLoginResponse() == null) ? "" : userInfo.getLoginResponse().getUserId());
        urlBuilder.append("&v=").append(QyContext.getClientVersion(ctx));
        urlBuilder.append("&mkey=").append(QyContext.getAppChannelKey());
        urlBuilder.append("&rseat=").append(rseat);
        urlBuilder.append("&block=").append(block);
        urlBuilder.append("&position=").append("");
        urlBuilder.append("&rpage=").append(rpage);
        urlBuilder.append("&stime=").append(System.currentTimeMillis());
        urlBuilder.append("&de=").append(QyContext.getSid());
        urlBuilder.append("&hu=").append(PingbackController.getVipType());
        // qyidv2 is read with the application context from QyContext, not with the ctx argument.
        urlBuilder.append("&qyidv2=").append(QyContext.getQiyiIdV2(QyContext.getAppContext()));
        urlBuilder.append("&mod=").append(PingbackController.getMod());
        urlBuilder.append("&v_fv=").append(vFv);

        Pingback.instantPingback().initUrl(urlBuilder.toString()).disableDefaultParams().send();
    }


    /**
     * u is always the device IMEI, whatever the PushType. The qpId argument goes into qpid
     * unchanged.
     */
    public static void sendPushAppstorActivityPingback(Context ctx, PushType type,String qpId) {
        DebugLog.d(TAG, "sendPushAppstorActivityPingback" + "  ,type = ",type, "qpId = ",qpId);
        PushPingbackStatistics psp = new PushPingbackStatistics();
        psp.qpid = qpId;
        psp.u = QyContext.getIMEI(ctx);
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
        // pu is set only when both the user info and its login response are non-null; otherwise it
        // keeps the default of PushPingbackStatistics.
        if(null != userInfo){
            UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
            if( null != loginResponse){
                psp.pu = loginResponse.getUserId();
            }
        }
        // Arrive sets only the action. Show also sets rpage and block to the push page constant.
        // Click sets rpage and block the same way, with rseat set to push and action set to click.
        // A null type throws NullPointerException here, before anything is delivered.
        switch (type){
            case Arrive:{
                psp.action = ACTION_ARRIV_PUSH;

                break;
            }
            case Show:{
                psp.rpage = RPAGE_PUSH_APPSTORE_ACTIVITY;
                psp.block = RPAGE_PUSH_APPSTORE_ACTIVITY;
                psp.action = ACTION_ARRIV_PUSH;
                break;
            }
            case Click:{
                psp.rpage = RPAGE_PUSH_APPSTORE_ACTIVITY;
                psp.block = RPAGE_PUSH_APPSTORE_ACTIVITY;
                psp.rseat = "push";
                psp.action = "click";
                break;
            }
            default:break;
        }
        // Push statistics are delivered directly, not through the click deliver helpers.
        MessageDelivery.getInstance().deliver(ctx,psp);
    }

    /**
     * The fc argument is stored in the upper-case FC field.
     */
    public static void sendPingbackFc(Context ctx, String t, String rpage,
                                      String block, String rseat,String fc) {
        ClickPingbackStatistics cps = new ClickPingbackStatistics();
        cps.t = t;
        cps.rpage = rpage;
        cps.block = block;
        cps.rseat = rseat;
        cps.FC = fc;
        deliverClickPingback(ctx,cps);
    }

    /**
     * This sends a fixed push event by URL with no Context or user fields. For example, position 3
     * gives rseat push_topstar_3, which is placed in s2. The t parameter is the literal number
     * followed by _1.
     */
    public static void sendPaoPaoBillboardPingback (int position) {
        String rseat =  "push_topstar_" + position;
        Pingback.instantPingback().initUrl(
                "http://msg.pingback.example/pop?t=" + 505231 + "_1&s1=yunpush&s2=" + rseat)
                .disableDefaultParams()
                .send();
    }

    /**
     * The mcnt value is passed through as a string without checks.
     */
    public static void sendPingbackMcnt(Context ctx, String t, String rpage,String block, String rseat,String mcnt) {
        ClickPingbackStatistics cps = new ClickPingbackStatistics();
        cps.t = t;
        cps.rpage = rpage;
        cps.block = block;
        cps.rseat = rseat;
        cps.mcnt = mcnt;
        deliverClickPingback(ctx,cps);
    }

    /**
     * The p2 value is stored in the p2 field, separate from anything the delivery layer may add.
     */
    public static void sendPingbackP2(Context ctx, String t, String rpage, String block, String rseat,String p2) {
        ClickPingbackStatistics cps = new ClickPingbackStatistics();
        cps.t = t;
        cps.rpage = rpage;
        cps.block = block;
        cps.rseat = rseat;
        cps.p2 = p2;
        deliverClickPingback(ctx,cps);
    }

}
