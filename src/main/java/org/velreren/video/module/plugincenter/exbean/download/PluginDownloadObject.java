/*
 * Describes one plugin download: its source URLs, save location, progress, status and error, plus
 * per-download options held in PluginDownloadConfig. Instances are made through Builder or rebuilt
 * from a Parcel, and they can be written to a Parcel, to Java serialization or to JSON. Identity
 * rests on downloadUrl alone, so two objects with the same URL but different progress are equal
 * and collide as keys. Error details live in two fields, the string errorCode and the int reason,
 * which getErrorCode and getErrorReason reconcile.
 */
package org.velreren.video.module.plugincenter.exbean.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class PluginDownloadObject implements Parcelable, Serializable {


    public String fileName;
    /**
     * 保存位置
     */
    public String downloadPath;
    /**
     * 文件总大小
     */
    public long totalSizeBytes = 0;
    public long downloadedBytes = 0;
    /**
     * The value -1 holds only after the no-arg constructor; Builder passes its own default of 0
     * unless currentStatus() is called.
     */
    public int currentStatus = -1;
    public String errorCode;
    /**
     * 下载地址
     */
    public String downloadUrl;
    /**
     * 原始的下载url
     */
    public String originalUrl;
    /**
     * Typed as Serializable so that any serializable snapshot fits, such as TinyOnlineInstance;
     * toJSON stores only its toString() text.
     */
    public Serializable onlineInstance;
    /**
     * This is null after the no-arg constructor; Builder always supplies a non-null instance.
     */
    public PluginDownloadConfig pluginDownloadConfig;
    public boolean isPatch;
    /**
     * 失败原因
     */
    public int reason;

    public String statistics;

    public PluginDownloadObject() {
    }

    /**
     * Copies every builder field, then fills a zero reason from errorCode. Since reason is still 0
     * when getErrorCode runs, an empty or unparseable errorCode leaves it at 0; for example,
     * errorCode "E#404" gives a reason of 404.
     */
    private PluginDownloadObject(Builder builder) {
        onlineInstance = builder.onlineInstance;
        this.originalUrl = builder.originalUrl;
        this.downloadUrl = builder.downloadUrl;
        this.downloadPath = builder.savePath;
        this.fileName = builder.fileName;
        this.pluginDownloadConfig = builder.pluginDownloadConfig;
        this.totalSizeBytes = builder.totalSizeBytes;
        this.downloadedBytes = builder.downloadedBytes;
        this.currentStatus = builder.currentStatus;
        this.errorCode = builder.errorCode;
        this.statistics = builder.statistics;
        this.reason = builder.reason;
        this.isPatch = builder.isPatch;
        if (reason == 0) {
            reason = getErrorCode();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Requires an exact class match, so a subclass instance never equals a base instance even
        // when the URLs match.
        if (PluginDownloadObject.class != obj.getClass()) {
            return false;
        }

        PluginDownloadObject plugin = (PluginDownloadObject) obj;

        // Only downloadUrl is compared, and TextUtils.equals treats two null URLs as equal.
        return TextUtils.equals(this.downloadUrl, plugin.downloadUrl);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null URL hashes to 0, the same as any other null-URL object.
        return this.downloadUrl != null ? this.downloadUrl.hashCode() : 0;
    }

    /**
     * Per-download options; the class is Serializable so that writeToParcel can store it with
     * writeSerializable.
     */
    public static class PluginDownloadConfig implements Serializable {
        public int priority = 0;
        public int maxRetryTimes = -1;
        public boolean needResume = true;
        public boolean allowedInMobile = false;
        public boolean supportJumpQueue = false;
        public boolean isManual = false;
        public boolean needVerify = false;
        public String verifyKey;
        public int verifyWay;

        /**
         * The JSON view used by toString, which leaves out verifyKey; any JSONException yields an
         * empty object.
         */
        public JSONObject toJSON() {
            try {
                JSONObject json = new JSONObject();
                json.put("priority", this.priority)
                        .put("maxRetryTimes", this.maxRetryTimes)
                        .put("needResume", this.needResume)
                        .put("allowedInMobile", this.allowedInMobile)
                        .put("supportJumpQueue", this.supportJumpQueue)
                        .put("isManual", this.isManual)
                        .put("needVerify", this.needVerify)
                        .put("verifyWay", verifyWay);
                return json;
            } catch (JSONException e) {
                return new JSONObject();
            }
        }

        @Override
        public String toString() {
            return toJSON().toString();
        }
    }


    /**
     * Compact serializable snapshot of an OnLineInstance holding its id, package name, versions
     * and total size; it can be stored in the Serializable onlineInstance field.
     */
    public static class TinyOnlineInstance implements Parcelable, Serializable {

        public String pluginId;
        public String pluginPkg;
        public String pluginVersion;
        public String pluginGrayVersion;
        public long pluginTotalSize;

        /**
         * Reads fields directly, so a null argument throws NullPointerException.
         */
        public TinyOnlineInstance(OnLineInstance onlineInstance) {
            this.pluginId = onlineInstance.id;
            this.pluginPkg = onlineInstance.packageName;
            this.pluginVersion = onlineInstance.plugin_ver;
            this.pluginGrayVersion = onlineInstance.plugin_gray_ver;
            this.pluginTotalSize = onlineInstance.pluginTotalSize;
        }


        /**
         * pluginTotalSize is parcelled but not included in this JSON.
         */
        public JSONObject toJSON() {
            try {
                JSONObject json = new JSONObject();
                json.put("pluginId", this.pluginId)
                        .put("pluginPkg", this.pluginPkg)
                        .put("pluginVer", this.pluginVersion)
                        .put("pluginGrayVer", this.pluginGrayVersion);
                return json;
            } catch (JSONException e) {
                return new JSONObject();
            }

        }

        @Override
        public String toString() {
            return toJSON().toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The write order here is the format; the Parcel constructor below must read the same
            // five values in the same order.
            parcel.writeString(this.pluginId);
            parcel.writeString(this.pluginPkg);
            parcel.writeString(this.pluginVersion);
            parcel.writeString(this.pluginGrayVersion);
            parcel.writeLong(this.pluginTotalSize);
        }

        public static final Creator<TinyOnlineInstance> CREATOR = new Creator<TinyOnlineInstance>() {
            @Override
            public TinyOnlineInstance createFromParcel(Parcel parcel) {
                return new TinyOnlineInstance(parcel);
            }

            @Override
            public TinyOnlineInstance[] newArray(int size) {
                return new TinyOnlineInstance[size];
            }
        };

        TinyOnlineInstance(Parcel parcel) {
            this.pluginId = parcel.readString();
            this.pluginPkg = parcel.readString();
            this.pluginVersion = parcel.readString();
            this.pluginGrayVersion = parcel.readString();
            this.pluginTotalSize = parcel.readLong();
        }
    }

    /**
     * Android's JSONObject.put removes the key when given a null value, so unset strings are
     * simply absent from the output. onlineInstance and pluginDownloadConfig are added only when
     * present, and statistics is not included.
     */
    public JSONObject toJSON() {
        try {
            JSONObject json = new JSONObject();
            if (this.onlineInstance!=null) {
                // Stored as the instance's toString() text, so any nested JSON appears as an
                // escaped string rather than an object.
                json.put("onlineInstance", onlineInstance.toString());
            }

            json.put("originalUrl", this.originalUrl);
            json.put("downloadUrl", this.downloadUrl)
                    .put("downloadPath", downloadPath)
                    .put("fileName", this.fileName);
            if (this.pluginDownloadConfig != null) {
                json.put("pluginDownloadConfig", pluginDownloadConfig.toJSON());
            }

            json.put("totalSizeBytes", this.totalSizeBytes)
                    .put("downloadedBytes", this.downloadedBytes)
                    .put("currentStatus", this.currentStatus)
                    .put("errorCode", this.errorCode)
                    .put("reason", this.reason)
                    .put("isPatch", this.isPatch);
            return json;
        } catch (JSONException e) {
            return new JSONObject();
        }

    }

    @Override
    public String toString() {
        return toJSON().toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order is the format: the Parcel constructor reads these thirteen values in the
        // same order, so any new field must be added to both at the same position.
        parcel.writeSerializable(this.onlineInstance);
        parcel.writeString(this.originalUrl);
        parcel.writeString(this.downloadUrl);
        parcel.writeString(this.downloadPath);
        parcel.writeString(this.fileName);
        parcel.writeSerializable(this.pluginDownloadConfig);
        parcel.writeLong(this.totalSizeBytes);
        parcel.writeLong(this.downloadedBytes);
        parcel.writeInt(this.currentStatus);
        parcel.writeString(this.errorCode);
        parcel.writeInt(this.reason);
        // The boolean is written as 1 or 0, and the reader treats any positive int as true.
        parcel.writeInt(this.isPatch ? 1 : 0);
        parcel.writeString(this.statistics);
    }


    /**
     * Finds the numeric part of errorCode. If it contains '#', the string is split on it;
     * otherwise, if it contains '-', it is split on that. The second piece is taken when there are
     * at least two, else the first. Examples: "a-1#2" gives 2, "x-7-9" gives 7, "5#" gives 5,
     * since split drops the trailing empty piece, and "-12" gives 12. An empty errorCode or a
     * non-integer piece falls back to reason.
     */
    public int getErrorCode() {
        if (TextUtils.isEmpty(errorCode)) {
            return reason;
        }
        String codePart = errorCode;
        if (errorCode.contains("#")) {
            String[] split = errorCode.split("#");
            if (split.length >= 2) {
                codePart = split[1];
            } else {
                codePart = split[0];
            }
        } else if (errorCode.contains("-")) {
            String[] split = errorCode.split("-");
            if (split.length >= 2) {
                codePart = split[1];
            } else {
                codePart = split[0];
            }
        }
        try {
            return Integer.parseInt(codePart);
        } catch (NumberFormatException e) {
            return reason;
        }
    }

    /**
     * Returns errorCode verbatim when it is set; otherwise it returns reason as text, for example
     * "0" when no reason was given.
     */
    public String getErrorReason() {
        if (TextUtils.isEmpty(errorCode)) {
            return String.valueOf(reason);
        } else {
            return errorCode;
        }
    }


    /**
     * Unset numeric fields stay 0 and unset strings stay null. The option setters write into this
     * builder's own PluginDownloadConfig instance.
     */
    public static final class Builder {

        private String fileName;
        private String downloadUrl;
        private String originalUrl;
        private String savePath;
        private long totalSizeBytes;
        private long downloadedBytes;
        private int currentStatus;
        private String errorCode;
        private String statistics;
        private int reason;
        /**
         * The built object receives this same instance by reference rather than a copy.
         */
        private PluginDownloadConfig pluginDownloadConfig = new PluginDownloadConfig();
        private Serializable onlineInstance;
        private boolean isPatch;

        public Builder originalUrl(String url) {
            this.originalUrl = url;
            return this;
        }

        public Builder downloadUrl(String url) {
            this.downloadUrl = url;
            return this;
        }

        public Builder savePath(String path) {
            this.savePath = path;
            return this;
        }

        public Builder fileName(String name) {
            this.fileName = name;
            return this;
        }

        public Builder reason(int reason) {
            this.reason = reason;
            return this;
        }

        public Builder statistics(String statistics) {
            this.statistics = statistics;
            return this;
        }

        public Builder totalSizeBytes(long size) {
            this.totalSizeBytes = size;
            return this;
        }

        public Builder onLineInstance(Serializable onlineInstance) {
            this.onlineInstance = onlineInstance;
            return this;
        }

        public Builder downloadedBytes(long downloadedBytes) {
            this.downloadedBytes = downloadedBytes;
            return this;
        }

        public Builder currentStatus(int status) {
            this.currentStatus = status;
            return this;
        }

        public Builder errorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder isPatch(boolean isPatch) {
            this.isPatch = isPatch;
            return this;
        }

        /**
         * 指定优先级
         */
        public Builder priority(int priority) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.priority = priority;
            }
            return this;
        }

        /**
         * 自定义插件支持的最大重试次数
         */
        public Builder maxRetryTimes(int maxRetryTimes) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.maxRetryTimes = maxRetryTimes;
            }
            return this;
        }

        /**
         * 是否需要支持断点续传到功能
         */
        public Builder needResume(boolean one) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.needResume = one;
            }
            return this;
        }

        /**
         * 是否支持移动网络下载
         */
        public Builder allowedInMobile(boolean one) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.allowedInMobile = one;
            }
            return this;
        }

        /**
         * supportJumpQueue 是否支持插队
         */
        public Builder supportJumpQueue(boolean one) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.supportJumpQueue = one;
            }
            return this;
        }

        /**
         * isManual 手动下载
         */
        public Builder isManual(boolean one) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.isManual = one;
            }
            return this;
        }

        /**
         * 是否需要强制校验
         */
        public Builder needVerify(boolean one) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.needVerify = one;
            }
            return this;
        }

        /**
         * 校验的key
         */
        public Builder verifyKey(String key) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.verifyKey = key;
            }
            return this;
        }

        /**
         * 强制校验插件的策略
         */
        public Builder verifyWay(int one) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.verifyWay = one;
            }
            return this;
        }

        /**
         * Every object built from one builder shares its single config, so setting options after
         * build() also changes objects built earlier.
         */
        public PluginDownloadObject build() {
            return new PluginDownloadObject(this);
        }
    }

    public static final Creator<PluginDownloadObject> CREATOR = new Creator<PluginDownloadObject>() {
        @Override
        public PluginDownloadObject createFromParcel(Parcel parcel) {
            return new PluginDownloadObject(parcel);
        }

        @Override
        public PluginDownloadObject[] newArray(int size) {
            return new PluginDownloadObject[size];
        }
    };

    /**
     * Must read in writeToParcel's order; the cast accepts null, which comes back when a null
     * config was written.
     */
    protected PluginDownloadObject(Parcel parcel) {
        this.onlineInstance = parcel.readSerializable();
        this.originalUrl = parcel.readString();
        this.downloadUrl = parcel.readString();
        this.downloadPath = parcel.readString();
        this.fileName = parcel.readString();
        this.pluginDownloadConfig = (PluginDownloadConfig) parcel.readSerializable();
        this.totalSizeBytes = parcel.readLong();
        this.downloadedBytes = parcel.readLong();
        this.currentStatus = parcel.readInt();
        this.errorCode = parcel.readString();
        this.reason = parcel.readInt();
        // A check of greater than 0 mirrors the 1 or 0 written for isPatch.
        this.isPatch = parcel.readInt() > 0;
        this.statistics = parcel.readString();
    }
}
