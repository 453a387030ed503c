/*
 * Bundles the parameters for one player request into a bean that can be pooled and parcelled: a
 * context, album and episode ids, resume-point flags, push data and a play address. Callers get
 * instances from the obtain overloads. These reuse a bean from a shared pool of up to 10 or build
 * a new one, and they always add a module value to the action code when its high bits are empty.
 * release resets the fields and hands the bean back to the pool. writeToParcel and the Parcel
 * constructor handle the superclass state first, then the same fields in the same order.
 */
package org.velreren.video.module.player.exbean;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pools;

import hessian.Qimo;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.ModuleBean;

public class PlayerExBean extends ModuleBean implements Parcelable {
    /**
     * Shared by every obtain and release call. The synchronized pool locks around acquire and
     * release, so beans can be obtained and released on different threads. When the pool already
     * holds 10 beans, a released bean is not kept.
     */
    private static final Pools.SynchronizedPool<PlayerExBean> sPool =
            new Pools.SynchronizedPool<>(10);

    public Context context; //上下文
    public String mStatisticsStr; //用于播放器页面的pingback统计，现在该字段主要用于区分竖版直播，竖版直播进直播间时，该字段传”full_ply“

    public String fc; //标识播放地址的字段
    public DownloadObject dObj;
    public Qimo q;
    public String pingBackId;//playpageactivity的selftag

    /**
     * 服务端传递字段，代表服务端警告信息
     */
    public String ext_info;

    public boolean isFromPluginActivity; //是否来自插件

    public boolean fromPush;

    public boolean outFromApp; //外部app来源

    public String load_img; //video's image Url for PushPlayer（Advertisement）
    public boolean isLandscapMode; //是否横屏

    public int hdrType = -1; //hdr类型
    public int audioType = 0; //音质类型

    public String album = ""; // 纪实频道ID

    public boolean isCheckRC = true; // true:需要断点续播

    public int plt_episode = 0; //用来更新动漫过来的历史记录是否跳转到通知动漫
    public String aid; //专辑aid
    public String plist_id=""; //专辑名字
    public String ctype=""; // 专辑频道
    public int _pc =-1 ; // 专辑剧集数
    public String tvid; //该专辑当前播出视频的tvid
    public int _od =-1; //当前视频排列的顺序
    public int _cid =-1; // 专辑频道
    public int wallID = -1;
    public int propid = -1;
    public boolean isLocatePaoPao = false;//ImageWallPageInfoEntry
    public boolean isLocatePaoPaoTab = false;//ImageWallPageInfoEntry
    public String atoken; //ImageWallPageInfoEntry
    public int paopaoLevel = 0;
    public String starNickname="";
    public String userLevel = "0";
    public int playSource; //播放来源，(包含从扫码，视频关联拉起，push拉起，百度语音拉起，周边拉起

    public long playTime = 0; //时间点播
    public int video_ctype = -1; //恋爱公寓二级页面后按钮。0无，1发评，2发弹，3发公聊

    public String source_id = ""; //恋爱公寓直播间id
    public String siteId = ""; //恋爱公寓直播间渠道

    public String docid = ""; //康熙问审数据 docid

    public String episodePath = "";//历史记录path：用于播放历史记录 拉起QYPayActivity 跳转到指定剧集

    // 断点续播
    public long playTimeForSaveRC = -1; //保存的时间
    public boolean isSaveRC = true; // true:保存断点

    public boolean isUploadVVLog = true; // true:上传vv log

    public int rcCheckPolicy = 0; //一个来确定RcRankingManager次数统计的标志 0:da,默认调用次数统计，给接口计数。1:只给tv续断点接口计数，2：e都不计数

    public String k_from = ""; // 账户忠诚度打点，渠道字段

    public String playAddr; //播放地址
    public int bitRate = -1;  //播放码率
    public Bundle bundle; //Push原始数据
    public int playAddrType = -1;
    public int hashCode = 0;
    public int adid;//Push原始数据

    public static final int TV_CHECK_RC = 0;
    public static final int ALBUM_CHECK_RC = 1;
    public static final int IGNORE_ALL_RC = 2;

    /**
     * Takes a bean from the pool when one is free, or else constructs one. A pooled bean still has
     * the defaults that release wrote, so only mAction needs setting here, using the same
     * module-tag rule as the constructor.
     */
    public static PlayerExBean obtain(int action) {
        PlayerExBean exBean = sPool.acquire();
        if (exBean != null) {
            if (checkHasModule(action)) {
                exBean.mAction = action;
            } else {
                // An action with no module bits gets 0x1400000 ORed in. For example, action 5
                // becomes 0x1400005 (20971525), while 0x1400005 passed in directly takes the
                // branch above and is kept as it is.
                exBean.mAction = action | 0x1400000;
            }
        } else {
            exBean = new PlayerExBean(action);
        }
        return exBean;
    }

    /**
     * Private, so new beans come only through obtain; applies the same module tagging as the
     * pooled path.
     */
    private PlayerExBean(int action) {
        if (checkHasModule(action)) {
            mAction = action;
        } else {
            mAction = action | 0x1400000;
        }
    }

    // 高位为模块标识，低22位为具体动作
    private static boolean checkHasModule(int action){
        // Clears the low 22 bits and tests what remains. For example, 5 & ~0x3fffff is 0, giving
        // false, and 0x1400005 leaves 0x1400000, giving true. An action with bit 31 set gives a
        // negative result and also counts as having no module.
        return (action & ~0x3fffff) > 0;
    }

    /**
     * @param action action
     * @param context 上下文
     * @return PlayerExBean
     */
    public static PlayerExBean obtain(int action, @NonNull Context context) {
        // Sets mStatisticsStr to an empty string instead of leaving the null that release stores,
        // so callers of this overload always get a non-null value.
        PlayerExBean exBean = obtain(action);
        exBean.context = context;
        exBean.mStatisticsStr = "";
        return exBean;
    }

    /**
     * @param action action
     * @param context 上下文
     * @param statisticsStr 播放器页面pingback,目前只有竖版直播用到，跳转竖版直播播放时，传"full_ply"
     * @return 返回自身对象
     */
    public static PlayerExBean obtain(int action, @NonNull Context context, @Nullable String statisticsStr) {
        // Stores statisticsStr as given, so a null argument leaves the field null.
        PlayerExBean exBean = obtain(action);
        exBean.context = context;
        exBean.mStatisticsStr = statisticsStr;
        return exBean;
    }

    public static PlayerExBean obtain(int action, boolean isFromPluginActivity) {
        // Sets only the plugin flag; context and every other field keep the values that release or
        // the declarations gave them.
        PlayerExBean exBean = obtain(action);
        exBean.isFromPluginActivity = isFromPluginActivity;
        return exBean;
    }

    /**
     * Resets fields to the same defaults as their declarations before pooling, so the next obtain
     * sees a clean bean. The bean must not be used after this call.
     */
    public static void release(PlayerExBean exBean) {
        // Clearing the Context first keeps an idle pooled bean from holding a reference to the
        // caller's context.
        exBean.context = null;
        exBean.mStatisticsStr = null;

        exBean.fc = null;
        exBean.dObj = null;
        exBean.q = null;
        exBean.pingBackId = null;
        exBean.ext_info = null;

        exBean.fromPush = false;
        exBean.outFromApp = false;
        exBean.load_img = null;
        exBean.isCheckRC = true;
        exBean.plt_episode = 0;
        exBean.aid = null;
        exBean.plist_id = "";
        exBean.ctype = "";
        exBean._pc = -1;
        exBean.tvid = null;
        exBean._od = -1;
        exBean._cid = -1;
        exBean.wallID = -1;
        exBean.propid = -1;
        exBean.isLocatePaoPao = false;
        exBean.isLocatePaoPaoTab = false;
        exBean.atoken = null;
        exBean.paopaoLevel = 0;
        exBean.starNickname = "";
        exBean.userLevel = "0";

        exBean.playSource = 0;
        exBean.playTime = 0;
        exBean.video_ctype = -1;
        exBean.source_id = "";
        exBean.isFromPluginActivity = false;
        exBean.siteId = "";
        exBean.docid = "";
        exBean.album="";
        exBean.episodePath = "";
        exBean.playTimeForSaveRC = -1;
        exBean.isSaveRC = true;
        exBean.isUploadVVLog = true;
        exBean.rcCheckPolicy = 0;
        exBean.k_from = "";
        exBean.playAddr = "";
        exBean.playAddrType = -1;
        exBean.isLandscapMode = false;
        exBean.hashCode = 0;
        exBean.adid = 0;
        exBean.hdrType = -1;
        exBean.audioType = 0;
        exBean.bitRate = -1;
        exBean.bundle = null;

        // The pool throws IllegalStateException when this same bean is already in it, for example
        // after releasing it twice. The exception is logged and the method returns without
        // rethrowing.
        try {
            sPool.release(exBean);
        } catch (IllegalStateException exception) {
            ExceptionUtils.printStackTrace(exception);
        }
        
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first, matching the super(in) call that starts the Parcel
        // constructor. Every later write must keep its position relative to the matching read.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mStatisticsStr);
        dest.writeString(this.fc);
        dest.writeParcelable(this.dObj, flags);
        // Qimo is written with Java serialization, and the reader undoes it with a cast back to
        // Qimo.
        dest.writeSerializable(this.q);
        dest.writeString(this.pingBackId);
        dest.writeString(this.ext_info);

        // Each boolean takes one byte, 1 or 0, and the reader turns it back into a boolean with a
        // non-zero test.
        dest.writeByte(this.fromPush ? (byte) 1 : (byte) 0);
        dest.writeByte(this.outFromApp ? (byte) 1 : (byte) 0);
        dest.writeString(this.load_img);
        dest.writeByte(this.isCheckRC ? (byte) 1 : (byte) 0);
        dest.writeInt(this.plt_episode);
        dest.writeString(this.aid);
        dest.writeString(this.plist_id);
        dest.writeString(this.ctype);
        dest.writeInt(this._pc);
        dest.writeString(this.tvid);
        dest.writeInt(this._od);
        dest.writeInt(this._cid);
        dest.writeInt(this.wallID);
        dest.writeInt(this.propid);
        dest.writeByte(this.isLocatePaoPao ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLocatePaoPaoTab ? (byte) 1 : (byte) 0);
        dest.writeString(this.atoken);
        dest.writeInt(this.paopaoLevel);
        dest.writeString(this.starNickname);
        dest.writeString(this.userLevel);

        dest.writeInt(this.playSource);
        dest.writeLong(this.playTime);
        dest.writeInt(this.video_ctype);
        dest.writeString(this.source_id);
        dest.writeByte(this.isFromPluginActivity ? (byte) 1 : (byte) 0);
        dest.writeString(this.siteId);
        dest.writeString(this.docid);
        dest.writeString(this.album);
        dest.writeString(this.episodePath);
        dest.writeLong(this.playTimeForSaveRC);
        dest.writeByte(this.isSaveRC ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isUploadVVLog ? (byte) 1 : (byte) 0);
        dest.writeInt(this.rcCheckPolicy);
        dest.writeString(this.k_from);

        dest.writeString(this.playAddr);
        dest.writeByte(this.isLandscapMode ? (byte) 1 : (byte) 0);
        dest.writeInt(this.hashCode);
        // The Bundle is written as a Parcelable; on the read side it is loaded with this class's
        // class loader.
        dest.writeParcelable(this.bundle, flags);
        dest.writeInt(this.playAddrType);
        dest.writeInt(this.adid);
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding or removing a field on one side only
     * shifts every later value, for example reading an int where a string was written.
     */
    protected PlayerExBean(Parcel in) {
        super(in);
        this.mStatisticsStr = in.readString();
        this.fc = in.readString();
        // DownloadObject's own class loader is passed so the Parcel can find its CREATOR when
        // unparcelling.
        this.dObj = in.readParcelable(DownloadObject.class.getClassLoader());
        this.q = (Qimo) in.readSerializable();
        this.pingBackId = in.readString();
        this.ext_info = in.readString();

        this.fromPush = in.readByte() != 0;
        this.outFromApp = in.readByte() != 0;
        this.load_img = in.readString();
        this.isCheckRC = in.readByte() != 0;
        this.plt_episode = in.readInt();
        this.aid = in.readString();
        this.plist_id = in.readString();
        this.ctype = in.readString();
        this._pc = in.readInt();
        this.tvid = in.readString();
        this._od = in.readInt();
        this._cid = in.readInt();
        this.wallID = in.readInt();
        this.propid = in.readInt();
        this.isLocatePaoPao = in.readByte() != 0;
        // Gives the same result as the != 0 tests elsewhere, because the writer only emits 1 or 0.
        this.isLocatePaoPaoTab = in.readByte() == 1;
        this.atoken = in.readString();
        this.paopaoLevel = in.readInt();
        this.starNickname = in.readString();
        this.userLevel = in.readString();
        this.playSource = in.readInt();
        this.playTime = in.readLong();
        this.video_ctype = in.readInt();
        this.source_id = in.readString();

        this.isFromPluginActivity = in.readByte() != 0;
        this.siteId = in.readString();
        this.docid = in.readString();
        this.album = in.readString();
        this.episodePath = in.readString();
        this.playTimeForSaveRC = in.readLong();
        this.isSaveRC = in.readByte() != 0;
        this.isUploadVVLog = in.readByte() != 0;
        this.rcCheckPolicy = in.readInt();
        this.k_from = in.readString();

        this.playAddr = in.readString();
        this.isLandscapMode = in.readByte() != 0;
        this.hashCode = in.readInt();
        this.bundle = in.readParcelable(PlayerExBean.class.getClassLoader());
        this.playAddrType = in.readInt();
        this.adid = in.readInt();
    }

    /**
     * Used whenever a bean is unparcelled. Rebuilt beans are constructed directly and never come
     * from the pool.
     */
    public static final Creator<PlayerExBean> CREATOR = new Creator<PlayerExBean>() {
        @Override
        public PlayerExBean createFromParcel(Parcel source) {
            return new PlayerExBean(source);
        }

        @Override
        public PlayerExBean[] newArray(int size) {
            return new PlayerExBean[size];
        }
    };
}
