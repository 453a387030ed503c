/*
 * Holds a single download-check flag, default true, as a value object whose hash is cached.
 * Instances come only from getDefault or Builder.build, and copyFrom seeds a builder from an
 * existing config.
 */
package com.iqiyi.video.qyplayersdk.model;

/**
 * 新增配置，请注意以下几点
 * 1)不可变类
 * 2)不可以添加可变的对象以及集合
 * 3)对象和集合如果需要添加，请对其进行不可变包装
 */

public class QYPlayerDownloadConfig {

    private boolean mIsCheckDownload = true;

    private volatile int hashCode;


    /**
     * Relies on the field initialiser, so getDefault gives the same true flag as a fresh Builder's
     * build.
     */
    private QYPlayerDownloadConfig() {
    }

    public static QYPlayerDownloadConfig getDefault() {
        return new QYPlayerDownloadConfig();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o == null || !(o instanceof QYPlayerDownloadConfig)) {
            return false;
        }

        QYPlayerDownloadConfig instance = (QYPlayerDownloadConfig) o;

        return !(instance.mIsCheckDownload != mIsCheckDownload);
    }


    @Override
    public int hashCode() {
        // The result is 31*17+1 = 528 when the flag is true and 527 when it is false. It is never
        // 0, so the hash is computed at most once per instance.
        if (hashCode == 0) {
            int result = 17;
            result = 31 * result + (mIsCheckDownload ? 1 : 0);
            hashCode = result;
        }

        return hashCode;
    }


    public boolean isCheckDownload() {
        return mIsCheckDownload;
    }


    @Override
    public String toString() {
        return "QYPlayerDownloadConfig{" +
                "mIsCheckDownload=" + mIsCheckDownload +
                '}';
    }

    private QYPlayerDownloadConfig(Builder builder) {
        mIsCheckDownload = builder.isCheckDownload;

    }

    /**
     * 新增变量时 需要注意如下两点
     * 1）Builder的字段设置为默认状态
     * 2）如果有需要，需要对其进行校正检查
     */

    public static class Builder {
        private boolean isCheckDownload = true;

        public Builder isCheckDownload(boolean isCheckDownload) {
            this.isCheckDownload = isCheckDownload;
            return this;
        }

        public QYPlayerDownloadConfig build() {
            return new QYPlayerDownloadConfig(this);
        }

        /**
         * A null config leaves the builder's current value in place.
         */
        public Builder copyFrom(QYPlayerDownloadConfig config) {
            if (config == null) {
                return this;
            }
            this.isCheckDownload = config.isCheckDownload();

            return this;

        }
    }

}
