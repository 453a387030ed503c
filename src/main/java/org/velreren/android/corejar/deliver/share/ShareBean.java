/*
 * Carries a share request as private fields read through getters, some of which also have setters,
 * and moves it between components as a Parcelable. writeToParcel first lets the base ModuleBean
 * write its part, then writes each field in one fixed order. The Parcel constructor reads the base
 * part through super(in), then each field in that same order, and CREATOR is what the platform
 * calls to rebuild a bean. The Context, notInstallListener and secondRowCustomizedShareItems are
 * not written, so a rebuilt copy has them null. The cancel, fail and success toast flags start
 * true; every other field starts at its type's default.
 */
package org.velreren.android.corejar.deliver.share;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import org.velreren.video.module.icommunication.ModuleBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The share request that travels on the module bus to the share module ("share"): what is shared
 * (title, text, link, picture, per platform), where it is shown (dialog texts, the platforms
 * offered) and how the result is reported (toasts, statistics). Written from its callers: the
 * share module, its platforms and panels, and the player's IShareApi.
 */
public class ShareBean extends ModuleBean {

    /** The result of a share, as the share module reports it back. */
    public interface IonShareResultListener {
        /**
         * This bean defines no constants for resultCode or for platform names; the values come
         * from whoever calls the listener.
         */
        void onShareResult(int resultCode, String sharePlatform, String resultExJson);
    }

    /** Told when the share panel goes away. */
    public interface IOnDismissListener {
        void onDismiss();
    }

    /** Told which platform of the panel was tapped. */
    public interface IOnShareItemClickListener {
        void onShareItemClick(String platform);
    }

    /** Told when the panel's wrapper (the screen that holds it) goes away. */
    public interface IOnWrapperDismissListener {
        void onWrapperDismiss();
    }

    /** Told which of the caller's own items of the panel was tapped. */
    public interface IOnCustomizedShareItemClickListener {
        void onCustomizedShareItemClick(String item);
    }

    /** Told that the platform's app is not installed. */
    public interface IOnNotInstallListener {
        void onNotInstalled(String platform);
    }

    /** The caller's context; it does not travel in a parcel. */
    public transient Context context;

    /**
     * Private fields with a getter but no setter in this class, such as this one, aliText,
     * aliTitle, bstp and bundle, receive values only in the parcel constructor.
     */
    private boolean addUrlForWbImageShare;
    private boolean addWeiboCommonTitle;
    private String aliText;
    private String aliTitle;
    private String bitmapUrl;
    private String block;
    private String bstp;
    /**
     * The six Bundles (bundle, dialogBundle, miniAppBundle, shareBundle, shortcutBundle,
     * statisticsBundle) each travel whole through writeBundle and readBundle.
     */
    private Bundle bundle;
    private String c1;
    private String channel;
    private String channelDes;
    private String channelGifPath;
    private String channelImgUrlOrPath;
    /**
     * The share-type ints (channelShareType, qqShareType, wbShareType, wxCircleShareType,
     * wxShareType, shareType) are stored and parcelled as given. This class gives no value a
     * meaning and leaves unset ones at 0.
     */
    private int channelShareType;
    private String channelTitle;
    private String channelUrl;
    private boolean checkWechat;
    private String commandJsonParams;
    /**
     * Filled by the varargs setter as a fresh ArrayList and parcelled as a string list; a null
     * list stays null after a round trip.
     */
    private List<String> customizedSharedItems;
    private String des;
    private int dfPicId;
    private Bundle dialogBundle;
    private String dialogSubTitile;
    private String dialogTitle;
    private boolean disableAutoAddUrlParams;
    private String dn;
    private String exJson;
    private List<String> extraCustomizedShareItems;
    /**
     * Raw bytes are kept by reference, and writeToParcel copies the whole array, so its size adds
     * directly to the parcel's size.
     */
    private byte[] fileDatas;
    private boolean fromPlayerVideo;
    private boolean fromShareSdk;
    private String gifImgPath;
    private byte[] imageDatas;
    private boolean landscape;
    private Bundle miniAppBundle;
    private int mode;
    private int newsWithPosition;
    /**
     * Not written to the parcel, so a bean rebuilt from one returns null from
     * getNotInstallListener.
     */
    private IOnNotInstallListener notInstallListener;
    private String paopaoFeedShareData;
    private String paopaoJson;
    private String platform;
    private int position;
    private String qqGifPath;
    private String qqImgUrlOrPath;
    private int qqShareType;
    private String qqText;
    private String qqTitle;
    private String qqZoneImgUrl;
    private String r;
    private String r1;
    private String rpage;
    private String rseat;
    private String s2;
    /**
     * Unlike the two string lists, this list is not parcelled, so a rebuilt copy has it null.
     */
    private List<CustomizedSharedItem> secondRowCustomizedShareItems;
    private Bundle shareBundle;
    private String shareC1;
    private String shareFrom;
    private String shareLocation;
    private int shareType;
    private Bundle shortcutBundle;
    /**
     * True by default, like the fail and success toast flags below;
     * setShowCancelResultToast(false) turns the cancel toast off.
     */
    private boolean showCancelResultToast = true;
    private boolean showFailResultToast = true;
    private boolean showPaopao;
    private boolean showPoster;
    private boolean showShareApkLog;
    private boolean showShortcut;
    private boolean showSuccessResultToast = true;
    private String shrtgt;
    private String shrtp;
    private Bundle statisticsBundle;
    private String title;
    private String tvid;
    private String url;
    private int videoShareWithFeed;
    private String vv;
    private String wbGifPath;
    private String wbImgUrlOrPath;
    private int wbShareType;
    private String wbTitle;
    private String wxCircleImgUrlOrPath;
    private int wxCircleShareType;
    private String wxFriendText;
    private String wxFriendTitle;
    private String wxGifPath;
    private String wxImgUrlOrPath;
    private int wxShareType;
    private String wxText;
    private String wxTitle;
    private String zoneText;
    private String zoneTitle;

    /**
     * Leaves all fields at their defaults for the caller to fill through setters before sending.
     */
    public ShareBean() {
    }

    /**
     * Reads must mirror writeToParcel exactly: super(in) consumes the base class's part first,
     * then each field follows in the same order. Adding, removing or moving a field on one side
     * only makes every later read take the wrong bytes, giving wrong values or a parcel read
     * error.
     */
    protected ShareBean(Parcel in) {
        super(in);
        // Booleans travel as one byte. writeToParcel writes 1 or 0, and any non-zero byte reads as
        // true.
        addUrlForWbImageShare = in.readByte() != 0;
        addWeiboCommonTitle = in.readByte() != 0;
        aliText = in.readString();
        aliTitle = in.readString();
        bitmapUrl = in.readString();
        block = in.readString();
        bstp = in.readString();
        // Read with this class's class loader so that Parcelable values of the app's own classes
        // inside the bundle can be resolved when it is unpacked. A bundle written as null comes
        // back null.
        bundle = in.readBundle(getClass().getClassLoader());
        c1 = in.readString();
        channel = in.readString();
        channelDes = in.readString();
        channelGifPath = in.readString();
        channelImgUrlOrPath = in.readString();
        // ints come back exactly as written, so an unset share type is 0 on both sides.
        channelShareType = in.readInt();
        channelTitle = in.readString();
        channelUrl = in.readString();
        checkWechat = in.readByte() != 0;
        commandJsonParams = in.readString();
        // createStringArrayList returns null when writeStringList was given null; otherwise it
        // returns a new list with the same strings in order.
        customizedSharedItems = in.createStringArrayList();
        des = in.readString();
        dfPicId = in.readInt();
        dialogBundle = in.readBundle(getClass().getClassLoader());
        dialogSubTitile = in.readString();
        dialogTitle = in.readString();
        disableAutoAddUrlParams = in.readByte() != 0;
        dn = in.readString();
        exJson = in.readString();
        extraCustomizedShareItems = in.createStringArrayList();
        // A null array written by writeByteArray reads back as null; otherwise the result is a new
        // array with the same bytes.
        fileDatas = in.createByteArray();
        fromPlayerVideo = in.readByte() != 0;
        fromShareSdk = in.readByte() != 0;
        gifImgPath = in.readString();
        imageDatas = in.createByteArray();
        landscape = in.readByte() != 0;
        miniAppBundle = in.readBundle(getClass().getClassLoader());
        mode = in.readInt();
        newsWithPosition = in.readInt();
        paopaoFeedShareData = in.readString();
        paopaoJson = in.readString();
        platform = in.readString();
        position = in.readInt();
        qqGifPath = in.readString();
        qqImgUrlOrPath = in.readString();
        qqShareType = in.readInt();
        qqText = in.readString();
        qqTitle = in.readString();
        qqZoneImgUrl = in.readString();
        r = in.readString();
        r1 = in.readString();
        rpage = in.readString();
        rseat = in.readString();
        s2 = in.readString();
        shareBundle = in.readBundle(getClass().getClassLoader());
        shareC1 = in.readString();
        shareFrom = in.readString();
        shareLocation = in.readString();
        shareType = in.readInt();
        shortcutBundle = in.readBundle(getClass().getClassLoader());
        // The toast flags are overwritten from the parcel here, so their true initializers matter
        // only for beans built with the no-argument constructor.
        showCancelResultToast = in.readByte() != 0;
        showFailResultToast = in.readByte() != 0;
        showPaopao = in.readByte() != 0;
        showPoster = in.readByte() != 0;
        showShareApkLog = in.readByte() != 0;
        showShortcut = in.readByte() != 0;
        showSuccessResultToast = in.readByte() != 0;
        shrtgt = in.readString();
        shrtp = in.readString();
        statisticsBundle = in.readBundle(getClass().getClassLoader());
        title = in.readString();
        tvid = in.readString();
        url = in.readString();
        videoShareWithFeed = in.readInt();
        vv = in.readString();
        wbGifPath = in.readString();
        wbImgUrlOrPath = in.readString();
        wbShareType = in.readInt();
        wbTitle = in.readString();
        wxCircleImgUrlOrPath = in.readString();
        wxCircleShareType = in.readInt();
        wxFriendText = in.readString();
        wxFriendTitle = in.readString();
        wxGifPath = in.readString();
        wxImgUrlOrPath = in.readString();
        wxShareType = in.readInt();
        wxText = in.readString();
        wxTitle = in.readString();
        zoneText = in.readString();
        zoneTitle = in.readString();    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base class data must be written first, because the parcel constructor reads it first
        // through super(in).
        super.writeToParcel(dest, flags);
        // Flags go out as single bytes, matching the readByte() != 0 checks in the parcel
        // constructor.
        dest.writeByte((byte) (addUrlForWbImageShare ? 1 : 0));
        dest.writeByte((byte) (addWeiboCommonTitle ? 1 : 0));
        dest.writeString(aliText);
        dest.writeString(aliTitle);
        dest.writeString(bitmapUrl);
        dest.writeString(block);
        dest.writeString(bstp);
        // writeBundle accepts null and marks it, so readBundle gives null back instead of an empty
        // bundle.
        dest.writeBundle(bundle);
        dest.writeString(c1);
        dest.writeString(channel);
        dest.writeString(channelDes);
        dest.writeString(channelGifPath);
        dest.writeString(channelImgUrlOrPath);
        dest.writeInt(channelShareType);
        dest.writeString(channelTitle);
        dest.writeString(channelUrl);
        dest.writeByte((byte) (checkWechat ? 1 : 0));
        dest.writeString(commandJsonParams);
        // writeStringList writes the count and then each string; a null list is marked so that it
        // reads back as null.
        dest.writeStringList(customizedSharedItems);
        dest.writeString(des);
        dest.writeInt(dfPicId);
        dest.writeBundle(dialogBundle);
        dest.writeString(dialogSubTitile);
        dest.writeString(dialogTitle);
        dest.writeByte((byte) (disableAutoAddUrlParams ? 1 : 0));
        dest.writeString(dn);
        dest.writeString(exJson);
        dest.writeStringList(extraCustomizedShareItems);
        // Writes the length and then every byte, so large picture or file data make the parcel,
        // and the transaction carrying it, equally large.
        dest.writeByteArray(fileDatas);
        dest.writeByte((byte) (fromPlayerVideo ? 1 : 0));
        dest.writeByte((byte) (fromShareSdk ? 1 : 0));
        dest.writeString(gifImgPath);
        dest.writeByteArray(imageDatas);
        dest.writeByte((byte) (landscape ? 1 : 0));
        dest.writeBundle(miniAppBundle);
        dest.writeInt(mode);
        dest.writeInt(newsWithPosition);
        dest.writeString(paopaoFeedShareData);
        dest.writeString(paopaoJson);
        dest.writeString(platform);
        dest.writeInt(position);
        dest.writeString(qqGifPath);
        dest.writeString(qqImgUrlOrPath);
        dest.writeInt(qqShareType);
        dest.writeString(qqText);
        dest.writeString(qqTitle);
        dest.writeString(qqZoneImgUrl);
        dest.writeString(r);
        dest.writeString(r1);
        dest.writeString(rpage);
        dest.writeString(rseat);
        dest.writeString(s2);
        dest.writeBundle(shareBundle);
        dest.writeString(shareC1);
        dest.writeString(shareFrom);
        dest.writeString(shareLocation);
        dest.writeInt(shareType);
        dest.writeBundle(shortcutBundle);
        dest.writeByte((byte) (showCancelResultToast ? 1 : 0));
        dest.writeByte((byte) (showFailResultToast ? 1 : 0));
        dest.writeByte((byte) (showPaopao ? 1 : 0));
        dest.writeByte((byte) (showPoster ? 1 : 0));
        dest.writeByte((byte) (showShareApkLog ? 1 : 0));
        dest.writeByte((byte) (showShortcut ? 1 : 0));
        dest.writeByte((byte) (showSuccessResultToast ? 1 : 0));
        dest.writeString(shrtgt);
        dest.writeString(shrtp);
        dest.writeBundle(statisticsBundle);
        dest.writeString(title);
        dest.writeString(tvid);
        dest.writeString(url);
        dest.writeInt(videoShareWithFeed);
        dest.writeString(vv);
        dest.writeString(wbGifPath);
        dest.writeString(wbImgUrlOrPath);
        dest.writeInt(wbShareType);
        dest.writeString(wbTitle);
        dest.writeString(wxCircleImgUrlOrPath);
        dest.writeInt(wxCircleShareType);
        dest.writeString(wxFriendText);
        dest.writeString(wxFriendTitle);
        dest.writeString(wxGifPath);
        dest.writeString(wxImgUrlOrPath);
        dest.writeInt(wxShareType);
        dest.writeString(wxText);
        dest.writeString(wxTitle);
        dest.writeString(zoneText);
        // This must remain the last write, paired with the last read in the parcel constructor;
        // new fields go in at the same place on both sides.
        dest.writeString(zoneTitle);    }

    /**
     * The platform looks up a public static field named CREATOR to turn a parcel back into a bean;
     * createFromParcel simply runs the parcel constructor.
     */
    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel in) {
            return new ShareBean(in);
        }

        @Override
        public ShareBean[] newArray(int size) {
            // Gives an array of the requested size with every slot null, for the platform to fill.
            return new ShareBean[size];
        }
    };

    public boolean isAddUrlForWbImageShare() {
        return addUrlForWbImageShare;
    }

    public boolean isAddWeiboCommonTitle() {
        return addWeiboCommonTitle;
    }

    /**
     * Unlike addUrlForWbImageShare, this flag can be set by callers; both default to false.
     */
    public void setAddWeiboCommonTitle(boolean addWeiboCommonTitle) {
        this.addWeiboCommonTitle = addWeiboCommonTitle;
    }

    public String getAliText() {
        return aliText;
    }

    public String getAliTitle() {
        return aliTitle;
    }

    public String getBitmapUrl() {
        return bitmapUrl;
    }

    public void setBitmapUrl(String bitmapUrl) {
        this.bitmapUrl = bitmapUrl;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getBstp() {
        return bstp;
    }

    /**
     * Returns the stored Bundle, not a copy; the other Bundle getters behave the same way.
     */
    public Bundle getBundle() {
        return bundle;
    }

    public String getC1() {
        return c1;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelDes() {
        return channelDes;
    }

    public void setChannelDes(String channelDes) {
        this.channelDes = channelDes;
    }

    public String getChannelGifPath() {
        return channelGifPath;
    }

    public void setChannelGifPath(String channelGifPath) {
        this.channelGifPath = channelGifPath;
    }

    public String getChannelImgUrlOrPath() {
        return channelImgUrlOrPath;
    }

    public void setChannelImgUrlOrPath(String channelImgUrlOrPath) {
        this.channelImgUrlOrPath = channelImgUrlOrPath;
    }

    public int getChannelShareType() {
        return channelShareType;
    }

    public void setChannelShareType(int channelShareType) {
        this.channelShareType = channelShareType;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public boolean isCheckWechat() {
        return checkWechat;
    }

    public void setCheckWechat(boolean checkWechat) {
        this.checkWechat = checkWechat;
    }

    public String getCommandJsonParams() {
        return commandJsonParams;
    }

    /**
     * Returns the stored list itself, not a copy, so edits by the caller change what is later
     * parcelled.
     */
    public List<String> getCustomizedSharedItems() {
        return customizedSharedItems;
    }

    /**
     * Copies the items into a new ArrayList, so later writes to the passed array do not reach the
     * bean. No items gives an empty list. A null array makes Arrays.asList throw
     * NullPointerException and leaves the old list in place.
     */
    public void setCustomizedSharedItems(String... items) {
        customizedSharedItems = new ArrayList<>(Arrays.asList(items));
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getDfPicId() {
        return dfPicId;
    }

    public Bundle getDialogBundle() {
        return dialogBundle;
    }

    public String getDialogSubTitile() {
        return dialogSubTitile;
    }

    public void setDialogSubTitile(String dialogSubTitile) {
        this.dialogSubTitile = dialogSubTitile;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    /**
     * Uses the get prefix although the field is boolean; it is false unless set from a parcel.
     */
    public boolean getDisableAutoAddUrlParams() {
        return disableAutoAddUrlParams;
    }

    public String getDn() {
        return dn;
    }

    public String getExJson() {
        return exJson;
    }

    public List<String> getExtraCustomizedShareItems() {
        return extraCustomizedShareItems;
    }

    /**
     * Returns the stored array itself; only the parcel constructor fills fileDatas in this class.
     */
    public byte[] getFileDatas() {
        return fileDatas;
    }

    /**
     * Only the parcel constructor assigns fromPlayerVideo here, so a bean built with the
     * no-argument constructor reports false.
     */
    public boolean isFromPlayerVideo() {
        return fromPlayerVideo;
    }

    /**
     * fromShareSdk is written and read with the other flags, so the value set here reaches the
     * receiving side.
     */
    public void setFromShareSdk(boolean fromShareSdk) {
        this.fromShareSdk = fromShareSdk;
    }

    public String getGifImgPath() {
        return gifImgPath;
    }

    public void setGifImgPath(String gifImgPath) {
        this.gifImgPath = gifImgPath;
    }

    /**
     * Returns the array held by the bean, which setImageDatas stores without copying, so caller
     * and bean share it until it is parcelled.
     */
    public byte[] getImageDatas() {
        return imageDatas;
    }

    public void setImageDatas(byte[] imageDatas) {
        this.imageDatas = imageDatas;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public Bundle getMiniAppBundle() {
        return miniAppBundle;
    }

    /**
     * Stores the caller's Bundle without copying, so entries added to it before the bean is
     * parcelled are sent too.
     */
    public void setMiniAppBundle(Bundle miniAppBundle) {
        this.miniAppBundle = miniAppBundle;
    }

    public int getMode() {
        return mode;
    }

    public int getNewsWithPosition() {
        return newsWithPosition;
    }

    /**
     * Null for any bean rebuilt from a parcel, because the listener is never written into one.
     */
    public IOnNotInstallListener getNotInstallListener() {
        return notInstallListener;
    }

    public String getPaopaoFeedShareData() {
        return paopaoFeedShareData;
    }

    public String getPaopaoJson() {
        return paopaoJson;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getPosition() {
        return position;
    }

    public String getQqGifPath() {
        return qqGifPath;
    }

    public String getQqImgUrlOrPath() {
        return qqImgUrlOrPath;
    }

    public void setQqImgUrlOrPath(String qqImgUrlOrPath) {
        this.qqImgUrlOrPath = qqImgUrlOrPath;
    }

    public int getQqShareType() {
        return qqShareType;
    }

    public String getQqText() {
        return qqText;
    }

    public void setQqText(String qqText) {
        this.qqText = qqText;
    }

    public String getQqTitle() {
        return qqTitle;
    }

    public void setQqTitle(String qqTitle) {
        this.qqTitle = qqTitle;
    }

    public String getQqZoneImgUrl() {
        return qqZoneImgUrl;
    }

    public void setQqZoneImgUrl(String qqZoneImgUrl) {
        this.qqZoneImgUrl = qqZoneImgUrl;
    }

    public String getR() {
        return r;
    }

    public String getR1() {
        return r1;
    }

    public String getRpage() {
        return rpage;
    }

    /**
     * rpage, block and rseat are among the fields toString prints, so they show up in logged
     * beans.
     */
    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public String getRseat() {
        return rseat;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    public String getS2() {
        return s2;
    }

    /**
     * Null on a bean rebuilt from a parcel, since this list is not written into one.
     */
    public List<CustomizedSharedItem> getSecondRowCustomizedShareItems() {
        return secondRowCustomizedShareItems;
    }

    public Bundle getShareBundle() {
        return shareBundle;
    }

    public String getShareC1() {
        return shareC1;
    }

    public String getShareFrom() {
        return shareFrom;
    }

    public String getShareLocation() {
        return shareLocation;
    }

    public int getShareType() {
        return shareType;
    }

    /**
     * Any int is stored, and no range is checked here.
     */
    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public Bundle getShortcutBundle() {
        return shortcutBundle;
    }

    public boolean isShowCancelResultToast() {
        return showCancelResultToast;
    }

    public void setShowCancelResultToast(boolean showCancelResultToast) {
        this.showCancelResultToast = showCancelResultToast;
    }

    public boolean isShowFailResultToast() {
        return showFailResultToast;
    }

    public void setShowFailResultToast(boolean showFailResultToast) {
        this.showFailResultToast = showFailResultToast;
    }

    public boolean isShowPaopao() {
        return showPaopao;
    }

    public void setShowPaopao(boolean showPaopao) {
        this.showPaopao = showPaopao;
    }

    public boolean isShowPoster() {
        return showPoster;
    }

    public void setShowShareApkLog(boolean showShareApkLog) {
        this.showShareApkLog = showShareApkLog;
    }

    public boolean isShowShortcut() {
        return showShortcut;
    }

    public boolean isShowSuccessResultToast() {
        return showSuccessResultToast;
    }

    public void setShowSuccessResultToast(boolean showSuccessResultToast) {
        this.showSuccessResultToast = showSuccessResultToast;
    }

    public String getShrtgt() {
        return shrtgt;
    }

    public void setShrtgt(String shrtgt) {
        this.shrtgt = shrtgt;
    }

    public String getShrtp() {
        return shrtp;
    }

    public Bundle getStatisticsBundle() {
        return statisticsBundle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTvid() {
        return tvid;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Sets the link that toString shows; the bean neither checks nor encodes it.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public int getVideoShareWithFeed() {
        return videoShareWithFeed;
    }

    public String getVv() {
        return vv;
    }

    public String getWbGifPath() {
        return wbGifPath;
    }

    public String getWbImgUrlOrPath() {
        return wbImgUrlOrPath;
    }

    public int getWbShareType() {
        return wbShareType;
    }

    public String getWbTitle() {
        return wbTitle;
    }

    public void setWbTitle(String wbTitle) {
        this.wbTitle = wbTitle;
    }

    public String getWxCircleImgUrlOrPath() {
        return wxCircleImgUrlOrPath;
    }

    public int getWxCircleShareType() {
        return wxCircleShareType;
    }

    public String getWxFriendText() {
        return wxFriendText;
    }

    public String getWxFriendTitle() {
        return wxFriendTitle;
    }

    public void setWxFriendTitle(String wxFriendTitle) {
        this.wxFriendTitle = wxFriendTitle;
    }

    public String getWxGifPath() {
        return wxGifPath;
    }

    public String getWxImgUrlOrPath() {
        return wxImgUrlOrPath;
    }

    public int getWxShareType() {
        return wxShareType;
    }

    public String getWxText() {
        return wxText;
    }

    public void setWxText(String wxText) {
        this.wxText = wxText;
    }

    public String getWxTitle() {
        return wxTitle;
    }

    public void setWxTitle(String wxTitle) {
        this.wxTitle = wxTitle;
    }

    public String getZoneText() {
        return zoneText;
    }

    public void setZoneText(String zoneText) {
        this.zoneText = zoneText;
    }

    public String getZoneTitle() {
        return zoneTitle;
    }

    public void setZoneTitle(String zoneTitle) {
        this.zoneTitle = zoneTitle;
    }
    @Override
    public String toString() {
        // Shows only seven fields, for logs. Example: platform "a", shareType 1, title "Clip" and
        // the other four unset give ShareBean{platform=a, shareType=1, title=Clip, url=null,
        // rpage=null, block=null, rseat=null}.
        return "ShareBean{platform=" + platform + ", shareType=" + shareType + ", title=" + title
                + ", url=" + url + ", rpage=" + rpage + ", block=" + block + ", rseat=" + rseat + "}";
    }
}
