/*
 * Builds analytics pingbacks for UI events and sends them by two routes. Some methods assemble a
 * GET query string by hand from the passport login, the device id, the channel key and the client
 * version. They wrap it in a PingBackTask and pass it to addPingbackTask, which sends it at once
 * through Pingback. The other methods fill a ClickPingbackNewStatistics bean and hand it to
 * MessageDelivery with the application context; t is "20" in the click methods, "21" in the
 * block-show ones and "22" in the page-show ones. Two helpers parse '&'-separated recommendation
 * strings, and getVipType and getMod supply the hu and mod fields. No per-call state is kept, so
 * the methods have no required order and init does nothing.
 */
package org.velreren.android.video.controllerlayer;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.corejar.pingback.PingBackTask;
import org.velreren.android.pingback.Pingback;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.deliver.exbean.DeliverMsgShowStatistics;
import org.velreren.video.module.icommunication.ModuleManager;

@Deprecated
public class PingbackController {
    /**
     * Separator used both to split incoming '&'-joined strings and to join the parameters built
     * here. String.split treats it as a regex, and "&" has no special meaning there.
     */
    private static final String REG = "&";
    private static final String TAG = "PingbackController";
    /**
     * Base of the click endpoint used by sendChannelSaveClickPingbackForLongyuan. It ends in '?',
     * so the first parameter is appended without a separator.
     */
    private static final String CLICL_PINGBACK_URL = "http://msg.qy.net/v5/alt/act?";

    /**
     * Empty. The class holds no instance state, so the other methods need no setup before they are
     * called.
     */
    public void init() {
    }

    public void startPingBack4PaoPaoBottomTips(Context context, String wallId) {
        // The passport lookup with request code 101 must return a UserInfo here, because it is
        // dereferenced at once. Only a missing login response is handled, and it gives an empty
        // pu.
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
        // rseat is sent with an empty value and s1 is fixed. Only u goes through
        // StringUtils.encoding; wallId and the other values are appended as they are, so they must
        // already be fit for a query string. popv repeats the client version.
        StringBuilder url = new StringBuilder("http://msg.qy.net/pop?")
            .append("t=").append("505231_1").append("&")
            .append("rseat=").append("").append("&")
            .append("p1=").append(PlatformUtil.getPingbackP1(context)).append("&")
            .append("u=").append(StringUtils.encoding(QyContext.getQiyiId(context))).append("&")
            .append("pu=").append(userInfo.getLoginResponse() == null ? "" : userInfo.getLoginResponse().getUserId()).append("&")
            .append("mkey=").append(QyContext.getAppChannelKey()).append("&")
            .append("v=").append(QyContext.getClientVersion(context)).append("&")
            .append("popv=").append(QyContext.getClientVersion(context)).append("&")
            .append("s1=").append("paopop").append("&")
            .append("s2=").append(wallId);

        // The finished URL goes through addPingbackTask, which sends it at once.
        addPingbackTask(PingBackTask.obtain(url.toString(), 1, ""));
    }

    public void addPingbackTask(PingBackTask pingBackTask) {
        // A null task or an empty request URL sends nothing.
        if (pingBackTask != null && StringUtils.isNotEmpty(pingBackTask.getRequestUrl())) {
            // Default parameters are disabled, so only what the builders put in the URL is sent.
            // Each builder already adds its own identity and version fields.
            Pingback.instantPingback()
                    .initUrl(pingBackTask.getRequestUrl())
                    .disableDefaultParams().send();
            // The task is released once its URL has been handed to Pingback. Callers must not use
            // the task after this call.
            pingBackTask.release();
        }
    }

    /**
     * Uses the same fields as startPingBack4PaoPaoBottomTips, but t is 21, the caller's rseat goes
     * under the block key, wallid is left empty and there are no s1/s2 fields.
     */
    public void showPingBack4PaoPao(Context context, String rseat) {
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
        StringBuilder url = new StringBuilder("http://msg.qy.net/pop?")
            .append("t=").append("21").append("&")
            .append("block=").append(rseat).append("&")
            .append("p1=").append(PlatformUtil.getPingbackP1(context)).append("&")
            .append("u=").append(StringUtils.encoding(QyContext.getQiyiId(context))).append("&")
            .append("pu=").append(userInfo.getLoginResponse() == null ? "" : userInfo.getLoginResponse().getUserId()).append("&")
            .append("mkey=").append(QyContext.getAppChannelKey()).append("&")
            .append("v=").append(QyContext.getClientVersion(context)).append("&")
            .append("popv=").append(QyContext.getClientVersion(context)).append("&")
            .append("wallid=").append("");

        addPingbackTask(PingBackTask.obtain(url.toString(), 1, ""));
    }

    /**
     * Bottom-tips show event. Like showPingBack4PaoPao, it carries t=21 and rseat as block, plus
     * s1, s2 from wallId and popty from popType.
     */
    public void showPingBack4PaoPaoBottomTips(Context context, String rseat, String wallId, String popType) {
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
        StringBuilder url = new StringBuilder("http://msg.qy.net/pop?")
            .append("t=").append("21").append("&")
            .append("block=").append(rseat).append("&")
            .append("p1=").append(PlatformUtil.getPingbackP1(context)).append("&")
            .append("u=").append(StringUtils.encoding(QyContext.getQiyiId(context))).append("&")
            .append("pu=").append(userInfo.getLoginResponse() == null ? "" : userInfo.getLoginResponse().getUserId()).append("&")
            .append("mkey=").append(QyContext.getAppChannelKey()).append("&")
            .append("v=").append(QyContext.getClientVersion(context)).append("&")
            .append("popv=").append(QyContext.getClientVersion(context)).append("&")
            .append("s1=").append("paopop").append("&")
            .append("s2=").append(wallId).append("&")
            .append("popty=").append(popType);

        addPingbackTask(PingBackTask.obtain(url.toString(), 1, ""));
    }

    /**
     * Differs from showPingBack4PaoPaoBottomTips only in t=20 and in sending rseat under the rseat
     * key instead of block.
     */
    public void clickPingBack4PaoPaoBottomTips(Context context, String rseat, String wallId, String popType) {
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
        StringBuilder url = new StringBuilder("http://msg.qy.net/pop?")
            .append("t=").append("20").append("&")
            .append("rseat=").append(rseat).append("&")
            .append("p1=").append(PlatformUtil.getPingbackP1(context)).append("&")
            .append("u=").append(StringUtils.encoding(QyContext.getQiyiId(context))).append("&")
            .append("pu=").append(userInfo.getLoginResponse() == null ? "" : userInfo.getLoginResponse().getUserId()).append("&")
            .append("mkey=").append(QyContext.getAppChannelKey()).append("&")
            .append("v=").append(QyContext.getClientVersion(context)).append("&")
            .append("popv=").append(QyContext.getClientVersion(context)).append("&")
            .append("s1=").append("paopop").append("&")
            .append("s2=").append(wallId).append("&")
            .append("popty=").append(popType);

        addPingbackTask(PingBackTask.obtain(url.toString(), 1, ""));
    }

    /**
     * Click counterpart of showPingBack4PaoPao: t=20, with rseat under its own key.
     */
    public void clickPingBack4PaoPao(Context context, String rseat) {
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
        StringBuilder url = new StringBuilder("http://msg.qy.net/pop?")
            .append("t=").append("20").append("&")
            .append("rseat=").append(rseat).append("&")
            .append("p1=").append(PlatformUtil.getPingbackP1(context)).append("&")
            .append("u=").append(StringUtils.encoding(QyContext.getQiyiId(context))).append("&")
            .append("pu=").append(userInfo.getLoginResponse() == null ? "" : userInfo.getLoginResponse().getUserId()).append("&")
            .append("mkey=").append(QyContext.getAppChannelKey()).append("&")
            .append("v=").append(QyContext.getClientVersion(context)).append("&")
            .append("popv=").append(QyContext.getClientVersion(context)).append("&")
            .append("wallid=").append("");

        addPingbackTask(PingBackTask.obtain(url.toString(), 1, ""));
    }

    /**
     * Sets only t and rseat; every other bean field keeps its default. All bean deliveries in this
     * class use QyContext's application context, not a caller's context.
     */
    public void qimoSettingsPingback(String rseat) {
        ClickPingbackNewStatistics clickPingback = new ClickPingbackNewStatistics();
        clickPingback.t = "20";
        clickPingback.rseat = rseat;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), clickPingback);
    }

    /**
     * Click event for an alt-act seat, carrying rseat, block, position and rpage.
     */
    public void clickPingback4AltAct(Context context, String rseat, String block,
                                     String position, String rpage, String... extra) {
        ClickPingbackNewStatistics clickPingback = new ClickPingbackNewStatistics();
        clickPingback.t = "20";
        clickPingback.rseat = rseat;
        clickPingback.block = block;
        clickPingback.position = position;
        clickPingback.rpage = rpage;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), clickPingback);
    }

    /**
     * A call with exactly seven String-typed arguments resolves to this overload, not the varargs
     * one, because Java tries fixed-arity methods first. This is the only way mcnt and bstp reach
     * the bean.
     */
    public void clickPingback4AltAct(Context context, String rseat, String block,
                                     String position, String rpage, String mcnt, String bstp) {
        ClickPingbackNewStatistics clickPingback = new ClickPingbackNewStatistics();
        clickPingback.t = "20";
        clickPingback.rseat = rseat;
        clickPingback.block = block;
        clickPingback.position = position;
        clickPingback.rpage = rpage;
        clickPingback.mcnt = mcnt;
        clickPingback.bstp = bstp;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), clickPingback);
    }

    /**
     * Block show with rpage and block only. A call with a Context and four Strings resolves to the
     * fixed-arity overload below, which also sets mcnt and bstp.
     */
    public void showBlockPingback4AltAct(Context context, String rpage, String block, String... extra) {
        ClickPingbackNewStatistics clickPingback = new ClickPingbackNewStatistics();
        clickPingback.t = "21";
        clickPingback.rpage = rpage;
        clickPingback.block = block;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), clickPingback);
    }

    public void showBlockPingback4AltAct(Context context, String rpage, String block, String mcnt, String bstp) {
        ClickPingbackNewStatistics clickPingback = new ClickPingbackNewStatistics();
        clickPingback.t = "21";
        clickPingback.rpage = rpage;
        clickPingback.block = block;
        clickPingback.mcnt = mcnt;
        clickPingback.bstp = bstp;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), clickPingback);
    }

    /**
     * Page show (t=22) that still carries block, unlike showPagePingback4MbdAct.
     */
    public void showPagePingback4AltAct(Context context, String rpage, String block, String... extra) {
        ClickPingbackNewStatistics clickPingback = new ClickPingbackNewStatistics();
        clickPingback.t = "22";
        clickPingback.rpage = rpage;
        clickPingback.block = block;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), clickPingback);
    }

    /**
     * Same bean contents as showBlockPingback4AltAct: t=21, rpage and block.
     */
    public void showBlockPingback4MbdAct(Context context, String rpage, String block, String... extra) {
        ClickPingbackNewStatistics clickPingback = new ClickPingbackNewStatistics();
        clickPingback.t = "21";
        clickPingback.rpage = rpage;
        clickPingback.block = block;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), clickPingback);
    }

    /**
     * Block show that also carries bstp. bstp comes before the varargs, so it is always required.
     */
    public void showBlockPingback4MbdVip(Context context, String rpage, String block, String bstp, String... extra) {
        ClickPingbackNewStatistics clickPingback = new ClickPingbackNewStatistics();
        clickPingback.t = "21";
        clickPingback.rpage = rpage;
        clickPingback.block = block;
        clickPingback.bstp = bstp;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), clickPingback);
    }

    /**
     * Another block show with the same fields as showBlockPingback4AltAct.
     */
    public void showBlockPingbackNew(Context context, String rpage, String block, String... extra) {
        ClickPingbackNewStatistics clickPingback = new ClickPingbackNewStatistics();
        clickPingback.t = "21";
        clickPingback.rpage = rpage;
        clickPingback.block = block;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), clickPingback);
    }

    /**
     * Page show that carries only rpage.
     */
    public void showPagePingback4MbdAct(Context context, String rpage, String... extra) {
        ClickPingbackNewStatistics clickPingback = new ClickPingbackNewStatistics();
        clickPingback.t = "22";
        clickPingback.rpage = rpage;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), clickPingback);
    }

    /**
     * Same bean contents as clickPingback4AltAct: t=20, rseat, block, position and rpage.
     */
    public void clickPingback4MbdAct(Context context, String rseat, String block,
                                     String position, String rpage, String... extra) {
        ClickPingbackNewStatistics clickPingback = new ClickPingbackNewStatistics();
        clickPingback.t = "20";
        clickPingback.rseat = rseat;
        clickPingback.block = block;
        clickPingback.position = position;
        clickPingback.rpage = rpage;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), clickPingback);
    }

    /**
     * Same click fields again, with t=20.
     */
    public void clickPingbackNew(Context context, String rseat, String block,
                                 String position, String rpage, String... extra) {
        ClickPingbackNewStatistics clickPingback = new ClickPingbackNewStatistics();
        clickPingback.t = "20";
        clickPingback.rseat = rseat;
        clickPingback.block = block;
        clickPingback.position = position;
        clickPingback.rpage = rpage;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), clickPingback);
    }

    /**
     * A null bean sends nothing. Otherwise it builds a show URL for the b endpoint.
     */
    public void showPagePingback4Msg(Context context, DeliverMsgShowStatistics exBean) {
        if (exBean == null) {
            return;
        }
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
        // p and p1 are fixed here instead of coming from PlatformUtil. pf is "2" when
        // ApkInfoUtil.isQiyiPackage is true and "202" otherwise. The bean's block, msgid, rseat,
        // mssgnumb and pos are appended without encoding.
        StringBuilder url = new StringBuilder("http://msg.qy.net/b?")
                .append("t=").append("21").append("&")
                .append("bstp=").append("31_msg").append("&")
                .append("pf=").append(ApkInfoUtil.isQiyiPackage(context) ? "2" : "202").append("&")
                .append("p=").append("22").append("&")
                .append("p1=").append("222").append("&")
                .append("u=").append(StringUtils.encoding(QyContext.getQiyiId(context))).append("&")
                .append("pu=").append(userInfo.getLoginResponse() == null ? "" : userInfo.getLoginResponse().getUserId()).append("&")
                .append("block=").append(exBean.getBlock()).append("&")
                .append("msgid=").append(exBean.getMsgid()).append("&")
                .append("rseat=").append(exBean.getRseat()).append("&")
                .append("mssgnumb=").append(exBean.getMssgnumb()).append("&")
                .append("qyidv2=").append(QyContext.getQiyiIdV2(QyContext.getAppContext())).append("&")
                .append("pos=").append(exBean.getPos());
        addPingbackTask(PingBackTask.obtain(url.toString(), 1, ""));
    }

    /**
     * Rebuilds the click parameters from a value of six '&'-separated parts
     * (event_id, bkt, area, cid, fromType, tag); returns null for an empty value.
     */
    public String onCreatMainUIOnClickPingbackData(int eventIndex, String position, int videoFrom,
                                                   String value, String cateNavId) {
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        // String.split drops trailing empty strings. So
        // "event_id=a&bkt=b&area=c&cid=d&fromType=e&" gives five parts, not six, and takes the
        // all-empty path.
        String[] values = value.split(REG);
        String eventId = "";
        String bucket = "";
        String tag = "";
        String area = "";
        String cid = "";
        String fromType = "";
        // Any part count other than six leaves event, bucket, area, fromType and tag empty. The
        // output is still built, with rank, platform and areaid filled.
        if (values.length == 6) {
            eventId = values[0];
            // The key prefix is stripped only when the part starts with it. A part without the
            // prefix, such as "xyz", is used whole.
            if (eventId != null && eventId.indexOf("event_id=") == 0) {
                eventId = eventId.substring("event_id=".length());
            }

            bucket = values[1];
            if (bucket != null && bucket.indexOf("bkt=") == 0) {
                bucket = bucket.substring("bkt=".length());
            }

            area = values[2];
            if (area != null && area.indexOf("area=") == 0) {
                area = area.substring("area=".length());
            }

            cid = values[3];
            if (cid != null && cid.indexOf("cid=") == 0) {
                cid = cid.substring("cid=".length());
            } else {
                cid = "";
            }
            if (StringUtils.isEmpty(cid)
                    || TextUtils.equals(cid, "")
                    && TextUtils.equals(cid, "0")) {
                cid = StringUtils.toStr(videoFrom, "");
            }

            fromType = values[4];
            if (fromType != null && fromType.indexOf("fromType=") == 0) {
                fromType = fromType.substring("fromType=".length());
            }

            tag = values[5];
            if (tag != null && tag.indexOf("tag=") == 0) {
                tag = tag.substring("tag=".length());
            }
        }

        // Emits the parameters in a fixed order, with eventId twice (event_id and source_event).
        // For example, "event_id=e1&bkt=b2&area=a3&cid=5&fromType=f&tag=t" with eventIndex 4 and
        // cateNavId "9" on a non-PPS package gives
        // event_id=e1&bkt=b2&area=a3&rank=4&tag=t&platform=33&source_event=e1&areaid=9&fromType=f.
        StringBuilder clickUrl = new StringBuilder();
        clickUrl.append("event_id=").append(eventId).append(REG)
                .append("bkt=").append(bucket).append(REG)
                .append("area=").append(area).append(REG)
                .append("rank=").append(eventIndex).append(REG)
                .append("tag=").append(tag).append(REG)
                .append("platform=").append(getPlatformId(QyContext.getAppContext())).append(REG)
                .append("source_event=").append(eventId).append(REG)
                .append("areaid=").append(cateNavId).append(REG)
                .append("fromType=").append(fromType);

        // Logs the rebuilt string under the "dev_user" tag before returning it.
        DebugLog.log("dev_user", "onCreatMainUIOnClickPingbackData " + clickUrl.toString());
        return clickUrl.toString();
    }

    public void sendChannelClickPingbackForRecommend(String cid, String algValue, String mType, String rank, String rowNum, boolean isClick) {
        // A null algValue gives no parts; an empty string yields one empty
        // part, which is then dropped by the length test.
        String[] keyValues = algValue == null ? new String[0] : algValue.split(REG);
        HashMap<String, String> kv = new HashMap<>();
        for (String keyValue : keyValues) {
            // Only parts that split into exactly two pieces are kept. "k=" yields one piece
            // because the trailing empty string is dropped, and "k=a=b" yields three, so both are
            // skipped. A repeated key keeps its last value.
            String[] tmpKV = keyValue.split("=");
            if (tmpKV != null && tmpKV.length == 2) {
                kv.put(tmpKV[0], tmpKV[1]);
            }
        }
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
        // Keys missing from algValue become empty strings in the URL.
        String event_id = StringUtils.toStr(kv.get("event_id"), "");
        String bkt = StringUtils.toStr(kv.get("bkt"), "");
        String area = StringUtils.toStr(kv.get("area"), "");
        // A missing login response gives "NA" here, where the pop and b builders send an empty pu.
        String ppuid = userInfo.getLoginResponse() == null ? "NA" : userInfo.getLoginResponse().getUserId();
        String u = StringUtils.encoding(QyContext.getQiyiId(QyContext.getAppContext()));
        // The platform is chosen by isQiyiPackage: 33 for that package and 2033 otherwise.
        // getPlatformId instead tests isPpsPackage.
        int platForm = ApkInfoUtil.isQiyiPackage(QyContext.getAppContext()) ? 33 : 2033;

        // usract is "userclick" when isClick is true and "userslide" otherwise. The caller's cid
        // is sent as tcid and rowNum as source. Nothing here is encoded except uid.
        StringBuilder url = new StringBuilder("http://msg.video.velreren.com/tmpstats.gif?")
                .append("type=service20151109&").append("usract=").append(isClick ? "userclick" : "userslide").append("&")
                .append("ppuid=").append(ppuid).append("&")
                .append("uid=").append(u).append("&")
                .append("event_id=").append(event_id).append("&")
                .append("bkt=").append(bkt).append("&")
                .append("area=").append(area).append("&")
                .append("rank=").append(rank).append("&")
                .append("platform=").append(platForm).append("&")
                .append("tcid=").append(cid).append("&")
                .append("source=").append(rowNum).append("&")
                .append("m_type=").append(mType);
        if (!StringUtils.isEmpty(url.toString()))
            addPingbackTask(PingBackTask.obtain(url.toString(), 1, ""));
    }

    /**
     * Click bean (t=20) that forwards every argument, including the bi_bucket, bi_eventId and
     * houyi_ab fields, unchanged.
     */
    public void sendChannelClickPingbackForLongyuan(String rpage, String rseat, String bstp, String position, String qpid,
                                                    String block, String mcnt, String bi_bucket, String bi_eventId, String houyi_ab) {
        ClickPingbackNewStatistics clickPingback = new ClickPingbackNewStatistics();
        clickPingback.t = "20";
        clickPingback.rpage = rpage;
        clickPingback.rseat = rseat;
        clickPingback.bstp = bstp;
        clickPingback.position = position;
        clickPingback.qpid = qpid;
        clickPingback.block = block;
        clickPingback.mcnt = mcnt;
        clickPingback.bi_bucket = bi_bucket;
        clickPingback.bi_eventId = bi_eventId;
        clickPingback.houyi_ab = houyi_ab;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), clickPingback);
    }

    public void sendChannelShowPingbackForRecommend(String algValue, String cid, String rank, String rowNum, String source) {
        // Unlike the click variant, an empty or null algValue sends nothing.
        if (StringUtils.isEmpty(algValue)) {
            return;
        }
        // Parses algValue the same way as sendChannelClickPingbackForRecommend: only exact
        // key=value pairs survive, and the last duplicate wins.
        String[] keyValues = algValue.split(REG);
        HashMap<String, String> kv = new HashMap<>();
        for (String keyValue : keyValues) {
            String[] tmpKV = keyValue.split("=");
            if (tmpKV != null && tmpKV.length == 2) {
                kv.put(tmpKV[0], tmpKV[1]);
            }
        }
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
        String event_id = StringUtils.toStr(kv.get("event_id"), "");
        String bkt = StringUtils.toStr(kv.get("bkt"), "");
        String area = StringUtils.toStr(kv.get("area"), "");
        String ppuid = userInfo.getLoginResponse() == null ? "NA" : userInfo.getLoginResponse().getUserId();
        String u = StringUtils.encoding(QyContext.getQiyiId(QyContext.getAppContext()));

        // Show variant of the recommend URL. cid goes under cid instead of tcid, rowNum under
        // row_num, source is a separate argument and platform comes from getPlatformId.
        StringBuilder url = new StringBuilder("http://msg.video.velreren.com/tmpstats.gif?")
                .append("type=service20151109&").append("usract=").append("show").append("&")
                .append("ppuid=").append(ppuid).append("&")
                .append("uid=").append(u).append("&")
                .append("event_id=").append(event_id).append("&")
                .append("cid=").append(cid).append("&")
                .append("bkt=").append(bkt).append("&")
                .append("area=").append(area).append("&")
                .append("row_num=").append(rowNum).append("&")
                .append("platform=").append(getPlatformId(QyContext.getAppContext())).append("&")
                .append("source=").append(source).append("&")
                .append("rank=").append(rank);
        addPingbackTask(PingBackTask.obtain(url.toString(), 1, ""));
    }

    public void sendChannelSaveClickPingbackForLongyuan(String rpage, String rseat, String bstp, String position, String qpId,
                                                        String block, String mcnt) {
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
        StringBuilder url = new StringBuilder(CLICL_PINGBACK_URL);
        // Click URL with the passport user id, channel key and client version. stime is the
        // current time in milliseconds, hu comes from getVipType, de from QyContext.getSid and mod
        // from getMod.
        url.append("t=").append("20").append("&")
                .append("bstp=").append(bstp).append("&")
                .append("p1=").append(PlatformUtil.getPingbackP1(QyContext.getAppContext())).append("&")
                .append("u=").append(StringUtils.encoding(QyContext.getQiyiId(QyContext.getAppContext()))).append("&")
                .append("pu=").append(userInfo.getLoginResponse() == null ? "" : userInfo.getLoginResponse().getUserId()).append("&")
                .append("mkey=").append(QyContext.getAppChannelKey()).append("&")
                .append("v=").append(QyContext.getClientVersion(QyContext.getAppContext())).append("&")
                .append("rseat=").append(rseat).append("&")
                .append("position=").append(position).append("&")
                .append("rpage=").append(rpage).append("&")
                .append("stime=").append(System.currentTimeMillis()).append("&")
                .append("hu=").append(getVipType()).append("&")
                .append("de=").append(QyContext.getSid()).append("&")
                .append("mod=").append(getMod()).append("&")
                .append("qpid=").append(qpId).append("&")
                .append("qyidv2=").append(QyContext.getQiyiIdV2(QyContext.getAppContext())).append("&")
                .append("block=").append(block).append("&")
                .append("mcnt=").append(mcnt);

        addPingbackTask(PingBackTask.obtain(url.toString(), 1, ""));
    }

    /**
     * Maps the passport VIP fields to the pingback "hu" value; -1 when not logged in
     * or when no known combination matches.
     */
    public static int getVipType() {
        // -1 is returned unless one of the branches below matches.
        int vipType = -1;

        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
        // Needs a UserInfo, a login response and its vip object. If any is null, the result stays
        // -1.
        if (null != userInfo && null != userInfo.getLoginResponse() && null != userInfo.getLoginResponse().vip) {
            int vipType_g = 0;
            int vip_type_j = 0;
            int vip_type_d = 0;
            // A NumberFormatException leaves the failed field and every later field at 0. For
            // example, level "3", payType "x" and status "1" give level 3, payType 0 and status 0
            // (never parsed), which matches no branch, so -1 is returned.
            try {
                vipType_g = userInfo.getLoginResponse().vip.level != null
                        && !StringUtils.isEmpty(userInfo.getLoginResponse().vip.level) ?
                        Integer.parseInt(userInfo.getLoginResponse().vip.level) : 0;

                vip_type_j = userInfo.getLoginResponse().vip.payType != null
                        && !StringUtils.isEmpty(userInfo.getLoginResponse().vip.payType) ?
                        Integer.parseInt(userInfo.getLoginResponse().vip.payType) : 0;

                vip_type_d = userInfo.getLoginResponse().vip.status != null
                        && !StringUtils.isEmpty(userInfo.getLoginResponse().vip.status) ?
                        Integer.parseInt(userInfo.getLoginResponse().vip.status) : 0;

            } catch (NumberFormatException e) {
                DebugLog.e(TAG, e.toString());
            }
            // The checks run in order and the first match wins. Any level above 0 with payType
            // above 0 and status 2 or 0 gives 0. Level 1, payType 2 and status 1 fails this test
            // on status and then matches the next one, giving 3.
            if (vipType_g > 0 && vip_type_j > 0 && (vip_type_d == 2 || vip_type_d == 0)) {
                vipType = 0;
            } else if ((vipType_g == 1 && vip_type_j > 0 && vip_type_d == 1) ||
                    (vipType_g == 1 && vip_type_d == 1 && vip_type_j == 0)) {
                vipType = 3;
            } else if ((vipType_g == 3 && vip_type_j > 0 && vip_type_d == 1) ||
                    (vipType_g == 3 && vip_type_d == 1 && vip_type_j == 0)) {
                vipType = 2;
            } else if ((vipType_g == 4 && vip_type_j > 0 && vip_type_d == 1) ||
                    (vipType_g == 4 && vip_type_d == 1 && vip_type_j == 0)) {
                vipType = 4;
            }
        }
        return vipType;
    }

    public static String getMod() {
        // Supplies the mod field of the click URL built above.
        return ModeContext.getPingbackMode();
    }

    /**
     * Reward click bean (t=20) with rpage, block, rseat, mcnt and the c1 field.
     */
    public void pingBackForRewardClick(Context context, String rpage, String block, String rseat, String mcnt, String c1) {
        ClickPingbackNewStatistics clickPingback = new ClickPingbackNewStatistics();
        clickPingback.t = "20";
        clickPingback.rpage = rpage;
        clickPingback.block = block;
        clickPingback.rseat = rseat;
        clickPingback.mcnt = mcnt;
        clickPingback.c1 = c1;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), clickPingback);
    }

    /**
     * Reward show bean (t=21) with rpage, block and c1.
     */
    public void pingBackForRewardShow(Context context, String rpage, String block, String c1) {
        ClickPingbackNewStatistics clickPingback = new ClickPingbackNewStatistics();
        clickPingback.t = "21";
        clickPingback.rpage = rpage;
        clickPingback.block = block;
        clickPingback.c1 = c1;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), clickPingback);
    }


    /**
     * Plain block show: t=21 with rpage and block.
     */
    public void pingBackForBlockShow(Context context, String rpage, String block) {
        ClickPingbackNewStatistics clickPingback = new ClickPingbackNewStatistics();
        clickPingback.t = "21";
        clickPingback.rpage = rpage;
        clickPingback.block = block;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), clickPingback);

    }

    /**
     * Subscribe click: t=20 with rpage, block and rseat.
     */
    public void pingBackForSubscribeClick(Context context, String rpage, String block, String rseat) {
        ClickPingbackNewStatistics clickPingback = new ClickPingbackNewStatistics();
        clickPingback.t = "20";
        clickPingback.rpage = rpage;
        clickPingback.block = block;
        clickPingback.rseat = rseat;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), clickPingback);
    }

    /**
     * The subscribe show uses t=22 and still carries rseat, unlike the block shows above, which
     * use t=21.
     */
    public void pingBackForSubscribeShow(Context context, String rpage, String block, String rseat) {
        ClickPingbackNewStatistics clickPingback = new ClickPingbackNewStatistics();
        clickPingback.t = "22";
        clickPingback.rpage = rpage;
        clickPingback.block = block;
        clickPingback.rseat = rseat;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), clickPingback);
    }

    /**
     * Click bean with only rseat set, the same shape as qimoSettingsPingback.
     */
    public void sendPluginOffLinePingback(String rseat) {
        ClickPingbackNewStatistics clickPingback = new ClickPingbackNewStatistics();
        clickPingback.t = "20";
        clickPingback.rseat = rseat;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), clickPingback);
    }

    /**
     * Block show (t=21) that also carries position.
     */
    public void sendChannelShowPingbackForLongyuan(String rpage, String block, String position) {
        ClickPingbackNewStatistics clickPingback = new ClickPingbackNewStatistics();
        clickPingback.t = "21";
        clickPingback.rpage = rpage;
        clickPingback.block = block;
        clickPingback.position = position;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), clickPingback);
    }

    /**
     * Page show (t=22) with only rpage.
     */
    public void sendChannelPageShowPingbackForLongyuan(String rpage) {
        ClickPingbackNewStatistics clickPingback = new ClickPingbackNewStatistics();
        clickPingback.t = "22";
        clickPingback.rpage = rpage;
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), clickPingback);
    }

    /**
     * Returns 2033 when ApkInfoUtil.isPpsPackage is true and 33 otherwise.
     * onCreatMainUIOnClickPingbackData and sendChannelShowPingbackForRecommend read their platform
     * value from here.
     */
    public int getPlatformId(Context context) {
        if (ApkInfoUtil.isPpsPackage(context)) {
            return 2033;
        } else {
            return 33;
        }
    }
}
