/*
 * Holds share parameters (title, description, links, per-platform titles and descriptions, extras,
 * thumbnail, image list, source info and two flags) that are built through Builder and passed
 * between Android components as a Parcelable. Parcel data is positional, so writeToParcel and the
 * Parcel constructor must handle the same fields in the same order and with the same types. The
 * Builder fills only a subset of fields; after building, setPlatform and setShareType can still
 * change two of them.
 */
package com.iqiyi.acg.componentmodel.share;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分享参数
 */
public class AcgShareParam implements Parcelable{
    /**
     * Android rebuilds instances through this static field: createFromParcel delegates to the
     * Parcel constructor and newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<AcgShareParam> CREATOR = new Parcelable.Creator<AcgShareParam>() {
        @Override
        public AcgShareParam createFromParcel(Parcel source) {
            return new AcgShareParam(source);
        }

        @Override
        public AcgShareParam[] newArray(int size) {
            return new AcgShareParam[size];
        }
    };
    private String title;  //分享标题
    private String description;  //分享描述

    private String url;   //分享网页url地址
    private String imgUrl;  //分享图标url地址

    private String shareType; //分享类型
    private String qqTitle, qzoneTitle, weiboTitle, wechatTitle;
    private String qqDescription, qzoneDescription, weiboDescription, wechatDescription;
    private String platform;
    private String pageUrl;
    private Bundle extras;
    private byte[] thumbnail;
    private String shareId;
    private List<String> imageUrls = new ArrayList<>();
    private String copyright;
    private String from;
    private String sourceId;
    private String sourceName;
    private boolean autoShare;
    private boolean needLogin;


    /**
     * Reads must mirror writeToParcel field by field; adding a field means adding its read and
     * write at the same position in both, otherwise every later value shifts and is misread.
     */
    protected AcgShareParam(Parcel in) {
        title = in.readString();
        description = in.readString();
        url = in.readString();
        imgUrl = in.readString();
        shareType = in.readString();

        qqTitle = in.readString();
        qqDescription = in.readString();

        qzoneTitle = in.readString();
        qzoneDescription = in.readString();

        weiboTitle = in.readString();
        weiboDescription = in.readString();

        wechatTitle = in.readString();
        wechatDescription = in.readString();

        platform = in.readString();
        pageUrl = in.readString();

        // This class's loader lets custom Parcelable values inside extras be unmarshalled.
        extras = in.readBundle(AcgShareParam.class.getClassLoader());
        // createByteArray returns null when writeByteArray was given null, so an absent thumbnail
        // comes back null.
        thumbnail = in.createByteArray();
        shareId = in.readString();
        // readStringList appends into an existing list; it works here because the field
        // initializer has already created imageUrls before this body runs.
        in.readStringList(imageUrls);
        copyright = in.readString();
        from = in.readString();
        sourceId = in.readString();
        sourceName = in.readString();
        // Booleans travel as ints; only 1 reads as true, and any other value reads as false.
        autoShare = in.readInt() == 1 ? true : false;
        needLogin = in.readInt() == 1 ? true : false;
    }

    public String getDescription() {
        return description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Prints only five fields; platform texts, extras, images and flags are left out.
        return String.format("AcgShareParam---->: title: %s, description: %s, ShareType: %s, " +
                        "url:%s, imgUrl:%s",
                title, description, shareType, url, imgUrl);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(imgUrl);
        dest.writeString(shareType);

        dest.writeString(qqTitle);
        dest.writeString(qqDescription);

        dest.writeString(qzoneTitle);
        dest.writeString(qzoneDescription);

        dest.writeString(weiboTitle);
        dest.writeString(weiboDescription);

        dest.writeString(wechatTitle);
        dest.writeString(wechatDescription);

        dest.writeString(platform);
        dest.writeString(pageUrl);
        // writeBundle accepts a null extras, which readBundle returns as null.
        dest.writeBundle(extras);

        dest.writeByteArray(thumbnail);
        dest.writeString(shareId);
        dest.writeStringList(imageUrls);
        dest.writeString(copyright);

        dest.writeString(from);

        dest.writeString(sourceId);
        dest.writeString(sourceName);

        // Written as 1 or 0 to match the int comparison in the Parcel constructor.
        dest.writeInt(autoShare ? 1 : 0);
        dest.writeInt(needLogin ? 1 : 0);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    /**
     * Source-retention markers with no elements; they are discarded at compile time and add
     * nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SharePlatfrom {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareResult {
    }

    /**
     * Empty interfaces that only serve as types for the Builder's strategy and callback fields.
     */
    public interface ShareStrategy {
    }

    public interface ShareResultCallback {
    }

    public interface ShareCallback {
    }


    public AcgShareParam(Builder builder) {
        title = builder.title;
        description = builder.description;
        url = builder.url;
        imgUrl = builder.imgUrl;
        shareType = builder.shareType;

        qqTitle = builder.qqTitle;
        qqDescription = builder.qqDescription;

        qzoneTitle = builder.qzoneTitle;
        qzoneDescription = builder.qzoneDescription;

        weiboTitle = builder.weiboTitle;
        weiboDescription = builder.weiboDescription;

        wechatTitle = builder.wechatTitle;
        wechatDescription = builder.wechatDescription;

        shareId = builder.shareId;
        // Takes the Builder's own list rather than a copy, so calling addImageUrls on the same
        // Builder after build also changes the images of instances already built.
        imageUrls = builder.imageUrls;

        ShareCallback shareCallback = builder.shareCallback;
        ShareResultCallback shareResultCallback = builder.shareResultCallback;
        ShareStrategy shareStrategy = builder.shareStrategy;
        pageUrl = builder.pageUrl;
        extras = builder.extras;
        platform = builder.platform;
        autoShare = builder.autoShare;
        needLogin = builder.needLogin;

    }

    /**
     * Fluent setters return this so calls chain. Several fields here have no setter, including the
     * qq, qzone and weibo titles and descriptions, the wechat title, platform, pageUrl, extras,
     * autoShare and needLogin, so build leaves them null or false.
     */
    public static final class Builder {
        private String title;  //分享标题
        private String description;  //分享描述
        private String url;   //分享网页url地址
        private String imgUrl;  //分享图标url地址
        private String shareType; //分享类型

        private String qqTitle, qzoneTitle, weiboTitle, wechatTitle;
        private String qqDescription, qzoneDescription, weiboDescription, wechatDescription;
        private String shareId;
        private List<String> imageUrls = new ArrayList<>();
        private ShareCallback shareCallback;
        private ShareResultCallback shareResultCallback;
        private ShareStrategy shareStrategy;
        private String platform;
        private String pageUrl;
        private Bundle extras;
        private boolean autoShare;
        private boolean needLogin;

        public Builder() {
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public Builder setWechatDescription(String shareId) {
            this.wechatDescription = shareId;
            return this;
        }

        public Builder setShareId(String shareId) {
            this.shareType = shareId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Appends in argument order and keeps duplicates; repeated calls accumulate, a call with
         * no arguments adds nothing, and a null array makes Arrays.asList throw
         * NullPointerException.
         */
        public Builder addImageUrls(String... imgUrls) {
            imageUrls.addAll(Arrays.asList(imgUrls));

            return this;
        }

        public Builder setStrategy(ShareStrategy shareStrategy) {
            this.shareStrategy = shareStrategy;
            return this;
        }

        /**
         * Each call creates a new instance, and all instances built this way share the Builder's
         * image list.
         */
        public AcgShareParam build() {
            return new AcgShareParam(this);
        }
    }
}
