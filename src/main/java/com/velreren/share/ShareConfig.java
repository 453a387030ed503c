/*
 * A value object for share content (title, subtitle, content, URLs, icon, extra data, app ids) and
 * pluggable collaborators (image loader, toaster, logger, tag, pingback sender). The constructor
 * copies each Builder field once, and afterwards only getters are exposed. A ShareConfig therefore
 * keeps the values it was built with, although the collaborators it holds may be mutable
 * themselves.
 */
package com.velreren.share;

import android.support.annotation.DrawableRes;

import com.velreren.share.config.ShareImageLoader;
import com.velreren.share.config.ShareLogger;
import com.velreren.share.config.ShareTag;
import com.velreren.share.config.ShareToaster;
import com.velreren.share.deliver.DeliverCallback;

public class ShareConfig {
    @DrawableRes
    private int iconRes;
    private String title;
    private String subtitle;
    private String content;
    private String url;
    private String imageUrl;
    private String extraData;
    private String qqAppId;
    private String wxAppId;

    private ShareImageLoader imageLoader;
    private ShareToaster toaster;
    private ShareLogger logger;
    private ShareTag shareTag;
    private DeliverCallback pingbackSender;

    /**
     * Public, so a Builder can be passed in directly, which is what build() does. Builder fields
     * that have no setter in Builder, such as subtitle, url, imageUrl, extraData, iconRes,
     * shareTag and pingbackSender, are copied with their defaults of null or 0.
     */
    public ShareConfig(Builder builder) {
        this.imageLoader = builder.imageLoader;
        this.logger = builder.logger;
        this.toaster = builder.toaster;

        this.pingbackSender = builder.pingbackSender;

        this.title = builder.title;
        this.content = builder.content;
        this.subtitle = builder.subtitle;
        this.url = builder.url;
        this.imageUrl = builder.imageUrl;
        this.shareTag = builder.shareTag;
        this.extraData = builder.extraData;
        this.iconRes = builder.iconRes;
        this.qqAppId = builder.qqAppId;
        this.wxAppId = builder.wxAppId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    /**
     * Returns the ShareTag given at construction.
     */
    public ShareTag getDismissListener() {
        return shareTag;
    }

    /**
     * Returns the ShareLogger given at construction.
     */
    public ShareLogger getShareCallback() {
        return logger;
    }

    public String getExtraData() {
        return extraData;
    }

    /**
     * Returns the ShareImageLoader given at construction.
     */
    public ShareImageLoader getItemClickListener() {
        return imageLoader;
    }

    public int getIconRes() {
        return iconRes;
    }

    public DeliverCallback getPingbackSender() {
        return pingbackSender;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns the ShareToaster given at construction.
     */
    public ShareToaster getResultListener() {
        return toaster;
    }

    public String getContent() {
        return content;
    }

    /**
     * Each setter returns the same Builder for chaining. A Builder can be reused, and each build()
     * call copies its current values into a new ShareConfig.
     */
    public static class Builder {
        private ShareImageLoader imageLoader;
        private ShareToaster toaster;
        private ShareLogger logger;
        private ShareTag shareTag;
        private DeliverCallback pingbackSender;

        private @DrawableRes int iconRes;
        private String title;
        private String subtitle;
        private String content;
        private String url;
        private String imageUrl;
        private String extraData;
        private String qqAppId;
        private String wxAppId;

        public Builder setQqAppId(String qqAppId) {
            this.qqAppId = qqAppId;
            return this;
        }

        public Builder setWxAppId(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setImageLoader(ShareImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder setToaster(ShareToaster toaster) {
            this.toaster = toaster;
            return this;
        }

        public Builder setLogger(ShareLogger logger) {
            this.logger = logger;
            return this;
        }

        public ShareConfig build() {
            return new ShareConfig(this);
        }
    }
}
