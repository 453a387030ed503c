/*
 * Carries everything a share action needs: text, links and images, per-platform title and
 * description overrides, dialog text and platform order, mini-program extras, and three callbacks.
 * Instances are made by the nested Builder or restored from a Parcel, and most fields can be
 * changed afterwards through setters. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order, because Parcel data carries no field names. The listeners and
 * addWeiboCommonTitle are not written to the Parcel, so they do not survive a pass through it.
 */
package org.velreren.share.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareParams implements Parcelable {
    /**
     * 分享类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareType {}

    /**
     * Share type strings. Like the platform and result constants below, they are plain Strings,
     * and nothing in this class checks shareType against them.
     */
    public static final String TEXT = "text";
    public static final String IMAGE = "image";
    public static final String GIF = "gif";
    public static final String WEBPAGE = "webpage";
    public static final String VIDEO = "video";
    /**
     * 小程序分享缩略图url的key
     */
    public static final String MINIAPP_IMAGE_URL = "mini_app_img_url";

    /**
     * 分享平台
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SharePlatfrom {}

    /**
     * Platform strings. platfrom and orderPlatfroms hold such values, but this class stores
     * whatever string it is given.
     */
    public static final String QQ = "qq";
    public static final String QQZONE = "qqzone";
    public static final String WECHAT = "wechat";
    public static final String WECHAT_PYQ = "wechat_pyq";
    public static final String COPYLINK = "copylink";
    public static final String SINA = "sina";
    public static final String PAOPAO = "paopao";
    /**
     * 微信小程序路径的key
     */
    public static final String MINIAPP_KEY_PATH = "mini_app_path";
    /**
     * 微信小程序用户名的key
     */
    public static final String MINIAPP_KEY_USERNAME = "mini_app_username";
    /**
     * 微信小程序分享类型
     */
    public static final String MINIAPP_SHARE_TYPE = "mini_app_share_type";

    /**
     * 分享结果常量定义
     */
    public static final String SUCCESS = "success";
    /**
     * With SUCCESS and CANCEL, these are the values for the result argument of
     * IOnShareResultListener.onShareResult.
     */
    public static final String FAILED = "failed";
    public static final String CANCEL = "cancel";
    /**
     * Retained only in source, so it documents intent and has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareResult {}

    /**
     * 分享标题
     */
    private String title;
    /**
     * 分享描述
     */
    private String description;
    /**
     * 分享跳转的地址
     */
    private String url;
    /**
     * 分享图片的url
     */
    private String imgUrl;
    /**
     * 本地的图片路径
     */
    private String gifImgPath;

    /**
     * 分享的类型
     * 分享文本/分享图片/分享视频
     */
    private String shareType;
    /**
     * 微信标题(单独自定义)
     */
    private String weChatTitle;
    /**
     * 微信描述(单独自定义)
     */
    private String weChatDes;
    /**
     * 朋友圈的标题(单独自定义)
     */
    private String weChatPYQTitle;
    /**
     * QQ分享标题(单独自定义)
     */
    private String qqTitle;
    /**
     * QQ分享描述(单独自定义)
     */
    private String qqDes;
    /**
     * QQ空间分享标题(单独自定义)
     */
    private String qqZoneTitle;
    /**
     * QQ空间分享描述(单独自定义)
     */
    private String qqZoneDes;
    /**
     * 新浪分享描述
     */
    private String sinaDes;

    /**
     * 要分享的平台
     * 如果只是指定某个平台进行分享
     */
    private String platfrom;

    /**
     * 设置dialog的标题
     */
    private String dialogTitle;

    /**
     * 设置dialog的副标题
     */
    private String dialogSubTitle;

    /**
     * Set only through the Builder and carried through the Parcel.
     */
    private Bundle statistics;

    /**
     * 当前分类的logo地址
     */
    private String logoUrl;

    /**
     * 当前是否要开启泡泡
     */
    private boolean isShowPaopao;

    private boolean isCheckWechat;

    /**
     * 分享新浪标题是否添加通用标题
     */
    private boolean addWeiboCommonTitle = true;


    /**
     * 图片字节数据
     */
    private byte[] imageDatas;

    /**
     * 预留的渠道号
     */
    private String channel;
    /**
     * 预留的标题
     */
    private String channelTitle;

    /**
     * 预留的descripton
     */
    private String channelDes;

    /**
     * 预留的URL
     */
    private String channelUrl;

    /**
     * 微信小程序少量参数
     */
    private Bundle miniAppBundle;


    /**
     * 自定义的分享平台顺序
     */
    private List<String> orderPlatfroms = new ArrayList<>();

    /**
     * 分享dialog dismiss后的callback
     */
    IOnDismissListener dismissListener;
    /**
     * 分享过程中点击某个分享按钮的callback
     */
    IOnShareItemClickListener shareItemClickListener;
    /**
     * 分享结果的callback
     */
    IOnShareResultListener shareResultListener;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getShareType() {
        return shareType;
    }

    public String getWeChatTitle() {
        return weChatTitle;
    }

    public String getWeChatDes() {
        return weChatDes;
    }

    public String getWeChatPYQTitle() {
        return weChatPYQTitle;
    }

    public String getQqTitle() {
        return qqTitle;
    }

    public String getQqDes() {
        return qqDes;
    }

    public String getQqZoneTitle() {
        return qqZoneTitle;
    }

    public String getQqZoneDes() {
        return qqZoneDes;
    }

    public String getSinaDes() {
        return sinaDes;
    }

    public String getGifImagPath() {
        return gifImgPath;
    }

    /**
     * Defaults to true, both here and in the Builder.
     */
    public boolean isAddWeiboCommonTitle() {
        return addWeiboCommonTitle;
    }

    /**
     * Not parcelled, so a copy restored from a Parcel has true whatever was set here.
     */
    public void setAddWeiboCommonTitle(boolean addWeiboCommonTitle) {
        this.addWeiboCommonTitle = addWeiboCommonTitle;
    }

    /**
     * Rebuilds an instance by reading fields in exactly the order writeToParcel wrote them. A
     * change on one side must be mirrored on the other, or every later field reads the wrong
     * bytes. Field initializers run before this body, so orderPlatfroms is an empty list,
     * addWeiboCommonTitle is true and the listeners are null.
     */
    protected ShareParams(Parcel in) {
        title = in.readString();
        description = in.readString();
        url = in.readString();
        imgUrl = in.readString();
        gifImgPath = in.readString();
        shareType = in.readString();
        sinaDes = in.readString();
        qqTitle = in.readString();
        qqDes = in.readString();
        qqZoneTitle = in.readString();
        qqZoneDes = in.readString();
        weChatTitle = in.readString();
        weChatDes = in.readString();
        weChatPYQTitle = in.readString();
        platfrom = in.readString();
        dialogTitle = in.readString();
        dialogSubTitle = in.readString();
        // Read with this class's loader so custom Parcelable values inside the Bundle can be
        // found.
        statistics = in.readBundle(ShareParams.class.getClassLoader());
        // Gives null back when null was written.
        imageDatas = in.createByteArray();
        logoUrl = in.readString();
        // Fills the list made by the field initializer, which must not be null here.
        in.readStringList(orderPlatfroms);
        channelTitle = in.readString();
        channelDes = in.readString();
        channelUrl = in.readString();
        channel = in.readString();

        // Booleans are sent as ints, and only 1 reads as true.
        isShowPaopao = in.readInt() == 1;
        isCheckWechat = in.readInt() == 1;
        miniAppBundle = in.readBundle(ShareParams.class.getClassLoader());
    }

    /**
     * Android looks up this public static CREATOR field to build instances and arrays from a
     * Parcel.
     */
    public static final Creator<ShareParams> CREATOR = new Creator<ShareParams>() {
        @Override
        public ShareParams createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which reads in write order.
            return new ShareParams(in);
        }

        @Override
        public ShareParams[] newArray(int size) {
            return new ShareParams[size];
        }
    };

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the contract with the Parcel constructor. Listener fields and
     * addWeiboCommonTitle are left out, so a rebuilt copy has no callbacks and has
     * addWeiboCommonTitle set to true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(imgUrl);
        dest.writeString(gifImgPath);
        dest.writeString(shareType);
        dest.writeString(sinaDes);
        dest.writeString(qqTitle);
        dest.writeString(qqDes);
        dest.writeString(qqZoneTitle);
        dest.writeString(qqZoneDes);
        dest.writeString(weChatTitle);
        dest.writeString(weChatDes);
        dest.writeString(weChatPYQTitle);
        dest.writeString(platfrom);
        dest.writeString(dialogTitle);
        dest.writeString(dialogSubTitle);
        // A null Bundle is written as a marker and read back as null, as are null strings.
        dest.writeBundle(statistics);
        // 与ShareParams(Parcel)中的读取顺序保持一致
        dest.writeByteArray(imageDatas);
        dest.writeString(logoUrl);
        dest.writeStringList(orderPlatfroms);

        // The channel fields go in the order title, description, URL, channel, which the
        // constructor reads in the same order.
        dest.writeString(channelTitle);
        dest.writeString(channelDes);
        dest.writeString(channelUrl);
        dest.writeString(channel);
        dest.writeInt(isShowPaopao ? 1 : 0);
        dest.writeInt(isCheckWechat ? 1 : 0);
        dest.writeBundle(miniAppBundle);
    }

    /**
     * Takes every Builder field over. The channel fields and imageDatas have no Builder
     * counterpart and stay null until their setters are called.
     */
    public ShareParams(Builder builder) {
        title = builder.title;
        description = builder.description;
        url = builder.url;
        imgUrl = builder.imgUrl;
        gifImgPath = builder.gifImgPath;
        shareType = builder.shareType;
        sinaDes = builder.sinaDes;
        qqTitle = builder.qqTitle;
        qqDes = builder.qqDes;
        qqZoneTitle = builder.qqZoneTitle;
        qqZoneDes = builder.qqZoneDes;
        weChatTitle = builder.weChatTitle;
        weChatDes = builder.weChatDes;
        weChatPYQTitle = builder.weChatPYQTitle;
        logoUrl = builder.logoUrl;
        // The builder's list object itself is assigned. Further orderPlatfroms calls on the same
        // builder therefore change this instance too, and several builds from one builder share
        // one list.
        orderPlatfroms = builder.orderPlatfroms;
        dismissListener = builder.dismissListener;
        shareItemClickListener = builder.shareItemClickListener;
        shareResultListener = builder.shareResultListener;
        dialogTitle = builder.dialogTitle;
        dialogSubTitle = builder.dialogSubTitle;
        statistics = builder.statistics;
        platfrom = builder.platfrom;
        isShowPaopao = builder.isShowPaopao;
        isCheckWechat = builder.isCheckWechat;
        addWeiboCommonTitle = builder.addWeiboCommonTitle;
        miniAppBundle = builder.miniAppBundle;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up here and in the
     * Parcel.
     */
    public List<String> getOrderPlatfroms() {
        return orderPlatfroms;
    }

    /**
     * Listeners are set here or by the Builder and are not parcelled, so an instance restored from
     * a Parcel needs them set again.
     */
    public void setDismissListener(IOnDismissListener listener) {
        dismissListener = listener;
    }

    public IOnDismissListener getDismissListener() {
        return dismissListener;
    }


    public void setShareItemClickListener(IOnShareItemClickListener listener) {
        shareItemClickListener = listener;
    }

    public IOnShareItemClickListener getShareItemClickListener() {
        return shareItemClickListener;
    }


    public void setShareResultListener(IOnShareResultListener listener) {
        shareResultListener = listener;
    }

    public IOnShareResultListener getShareResultListener() {
        return shareResultListener;
    }

    /**
     * Channel values can be set only through these setters, and they are parcelled.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelTitle(String title) {
        this.channelTitle = title;
    }

    public void setChannelDes(String des) {
        this.channelDes = des;
    }

    public void setChannelUrl(String url) {
        this.channelUrl = url;
    }

    /**
     * The array is kept as given, not copied, so later changes to it are seen here and in the
     * Parcel.
     */
    public void setImageDatas(byte[] datas) {
        this.imageDatas = datas;
    }

    /**
     * Overwrites any platform set through the Builder.
     */
    public void setPlatfrom(String platfrom) {
        this.platfrom = platfrom;
    }

    public void setDialogTitle(String title) {
        this.dialogTitle = title;
    }

    public void setShowPaopao(boolean showPaopao) {
        isShowPaopao = showPaopao;
    }

    public void setCheckWechat(boolean checkWechat) {
        isCheckWechat = checkWechat;
    }

    public String getPlatfrom() {
        return platfrom;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getDialogSubTitle() {
        return dialogSubTitle;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public String getChannelDes() {
        return channelDes;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    /**
     * Returns the stored array itself, or null when none was set.
     */
    public byte[] getImageDatas() {
        return imageDatas;
    }

    public boolean isShowPaopao() {
        return isShowPaopao;
    }

    public boolean isCheckWechat() {
        return isCheckWechat;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Returns the Bundle itself, so edits by the caller change this instance.
     */
    public Bundle getMiniAppBundle() {
        return miniAppBundle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public void setWeChatTitle(String weChatTitle) {
        this.weChatTitle = weChatTitle;
    }

    public void setWeChatDes(String weChatDes) {
        this.weChatDes = weChatDes;
    }

    public void setWeChatPYQTitle(String weChatPYQTitle) {
        this.weChatPYQTitle = weChatPYQTitle;
    }

    public void setQqTitle(String qqTitle) {
        this.qqTitle = qqTitle;
    }

    public void setQqDes(String qqDes) {
        this.qqDes = qqDes;
    }

    public void setQqZoneTitle(String qqZoneTitle) {
        this.qqZoneTitle = qqZoneTitle;
    }

    public void setQqZoneDes(String qqZoneDes) {
        this.qqZoneDes = qqZoneDes;
    }

    public void setSinaDes(String sinaDes) {
        this.sinaDes = sinaDes;
    }

    public void setMiniAppBundle(Bundle miniAppBundle) {
        this.miniAppBundle = miniAppBundle;
    }

    /**
     * Lists only five fields; null fields print as "null".
     */
    @Override
    public String toString() {
        return String.format("ShareParams---->: title: %s, description: %s, ShareType: %s, url:%s, imgUrl:%s", title, description, shareType, url, imgUrl);
    }

    /**
     * Collects values through chained methods that each return this builder. build can run more
     * than once. Each ShareParams it makes takes the current values and shares the builder's
     * orderPlatfroms list and any Bundles and listeners.
     */
    public static final class Builder {
        /**
         * 分享标题
         */
        private String title;
        /**
         * 分享描述
         */
        private String description;
        /**
         * 分享跳转的地址
         */
        private String url;
        /**
         * 分享图片的url
         */
        private String imgUrl;
        /**
         * 本地的图片路径
         */
        private String gifImgPath;
        /**
         * 分享的类型
         * 分享文本/分享图片/分享视频
         */
        private String shareType;
        /**
         * 分享新浪的描述
         */
        private String sinaDes;
        /**
         * QQ分享标题
         */
        private String qqTitle;
        /**
         * QQ分享描述
         */
        private String qqDes;
        /**
         * QQ空间分享标题
         */
        private String qqZoneTitle;
        /**
         * QQ空间分享描述
         */
        private String qqZoneDes;

        /**
         * 微信标题(单独自定义)
         */
        private String weChatTitle;
        /**
         * 微信描述(单独自定义)
         */
        private String weChatDes;
        /**
         * 朋友圈的标题(单独自定义)
         */
        private String weChatPYQTitle;

        /**
         * 当前分享的平台
         */
        private String platfrom;

        /**
         * 当前分享的logo地址
         */
        private String logoUrl;

        /**
         * 是否展示泡泡
         */
        private boolean isShowPaopao;

        /**
         * dialog展示的标题和副标题
         */
        private String dialogTitle;
        private String dialogSubTitle;

        /**
         * 分享新浪标题是否添加通用标题
         */
        private boolean addWeiboCommonTitle = true;

        /**
         * 微信小程序使用的bundle
         */
        private Bundle miniAppBundle;

        /**
         * Defaults to false, like isShowPaopao.
         */
        private boolean isCheckWechat;

        private Bundle statistics;

        /**
         * 自定义的分享平台顺序
         */
        private List<String> orderPlatfroms = new ArrayList<>();

        /**
         * 分享dialog dismiss后的callback
         */
        private IOnDismissListener dismissListener;
        /**
         * 分享过程中点击某个分享按钮的callback
         */
        private IOnShareItemClickListener shareItemClickListener;
        /**
         * 分享结果的callback
         */
        private IOnShareResultListener shareResultListener;


        /**
         * Starts with null strings, an empty orderPlatfroms list, and false flags except
         * addWeiboCommonTitle, which is true.
         */
        public Builder() {

        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder imgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public Builder gifImgPath(String gifImgPath) {
            this.gifImgPath = gifImgPath;
            return this;
        }

        public Builder shareType(String shareType) {
            this.shareType = shareType;
            return this;
        }

        public Builder sinaDes(String sinaDes) {
            this.sinaDes = sinaDes;
            return this;
        }

        public Builder qqTitle(String qqTitle) {
            this.qqTitle = qqTitle;
            return this;
        }

        public Builder qqDes(String qqDes) {
            this.qqDes = qqDes;
            return this;
        }

        public Builder qqZoneTitle(String qqZoneTitle) {
            this.qqZoneTitle = qqZoneTitle;
            return this;
        }

        public Builder qqZoneDes(String qqZoneDes) {
            this.qqZoneDes = qqZoneDes;
            return this;
        }

        public Builder weChatTitle(String weChatTitle) {
            this.weChatTitle = weChatTitle;
            return this;
        }

        public Builder weChatDes(String weChatDes) {
            this.weChatDes = weChatDes;
            return this;
        }

        public Builder weChatPYQTitle(String weChatPYQTitle) {
            this.weChatPYQTitle = weChatPYQTitle;
            return this;
        }

        /**
         * Appends rather than replaces: orderPlatfroms("qq", "wechat") followed by
         * orderPlatfroms("qq") leaves [qq, wechat, qq]. No arguments changes nothing, and a null
         * array makes Arrays.asList throw NullPointerException.
         */
        public Builder orderPlatfroms(String... platfroms) {
            orderPlatfroms.addAll(Arrays.asList(platfroms));
            return this;
        }

        public Builder dismissListener(IOnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder shareItemClickListener(IOnShareItemClickListener shareItemClickListener) {
            this.shareItemClickListener = shareItemClickListener;
            return this;
        }

        public Builder shareResultListener(IOnShareResultListener shareResultListener) {
            this.shareResultListener = shareResultListener;
            return this;
        }

        /**
         * The Bundle is kept by reference and handed to every ShareParams built afterwards.
         */
        public Builder statistics(Bundle bundle) {
            this.statistics = bundle;
            return this;
        }

        public Builder dialogTitle(String title) {
            this.dialogTitle = title;
            return this;
        }

        public Builder dialogSubTitle(String subTitle) {
            this.dialogSubTitle = subTitle;
            return this;
        }

        /**
         * Defaults to true, so only false needs setting.
         */
        public Builder addWeiboCommonTitle(boolean isAdd) {
            this.addWeiboCommonTitle = isAdd;
            return this;
        }

        /**
         * Kept by reference; ShareParams parcels it with its own class loader.
         */
        public Builder miniAppBundle(Bundle bundle) {
            this.miniAppBundle = bundle;
            return this;
        }

        public Builder platfrom(String platfrom) {
            this.platfrom = platfrom;
            return this;
        }

        public Builder logoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
            return this;
        }
        public Builder showPaopao(boolean isShowPaopao){
            this.isShowPaopao = isShowPaopao;
            return this;
        }

        public Builder checkWechat(boolean isCheckWechat){
            this.isCheckWechat = isCheckWechat;
            return this;
        }

        /**
         * Each call builds a new instance from the values held at that moment.
         */
        public ShareParams build() {
            return new ShareParams(this);
        }
    }

    /**
     * 关闭dialog的回调
     */
    public interface IOnDismissListener {
        void onDismiss();
    }

    /**
     * 点击分享按钮的回调
     */
    public interface IOnShareItemClickListener {
        void onShareItemClick(String platfrom);
    }

    /**
     * 分享结果回调
     */
    public interface IOnShareResultListener {
        /**
         * 分享结果回调
         * @param platfrom 分享平台
         * @param result 分享结果
         */
        void onShareResult(String platfrom, @ShareResult String result);
    }
}
