/*
 * Carries everything needed to start one React host as a Parcelable: business id, bundle path or
 * inline JS, debug flag, launch options, component name, bundle info, bundle URL and version.
 * Instances come from the static create factories, from the Builder, or from a JSON string, where
 * create(String) turns an optional initParams object into a Bundle through parseInitParams and the
 * recursive jsonToBundle. writeToParcel and the Parcel constructor must list the fields in the
 * same order, because the values are read back by position.
 */
package com.velreren.qyreact.base;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velreren.qyreact.utils.BundleInfo;
import com.velreren.qyreact.utils.QYReactLog;

import java.math.BigInteger;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HostParamsParcel implements Parcelable {

    private String bizId;
    private String bundlePath;
    private String jsString;
    private boolean debugMode;
    private Bundle launchOptions;
    private String componentName;
    private BundleInfo bundleInfo;
    private String bundleUrl;
    private int bundleVersion;

    /**
     * Fields not set here stay null, false or 0, so bundleInfo, jsString, launchOptions,
     * componentName and bundleUrl are null and bundleVersion is 0.
     */
    public static HostParamsParcel create(String bizId, String bundlePath, boolean debugMode) {
        HostParamsParcel parcel = new HostParamsParcel();
        parcel.bizId = bizId;
        parcel.bundlePath = bundlePath;
        parcel.debugMode = debugMode;
        return parcel;
    }

    public static HostParamsParcel create(String bizId, String bundlePath, boolean debugMode, BundleInfo bundleInfo) {
        HostParamsParcel parcel = create(bizId, bundlePath, debugMode);
        parcel.bundleInfo = bundleInfo;
        return parcel;
    }

    /**
     * The second argument is stored as bundlePath and the fourth as jsString; a bare null as the
     * last argument is ambiguous against the BundleInfo overload and will not compile without a
     * cast.
     */
    public static HostParamsParcel create(String bizId, String jsString, boolean debugMode, String jsStrings) {
        HostParamsParcel parcel = create(bizId, jsString, debugMode);
        parcel.jsString = jsStrings;
        return parcel;
    }

    /**
     * Returns null rather than throwing when the text is not valid JSON or lacks bizId or
     * componentName, since getString throws JSONException for a missing key and that is caught
     * below; callers must check for null. bundlePath, jsString and bundleInfo are never set on
     * this path.
     */
    public static HostParamsParcel create(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String bizId = jsonObject.getString("bizId");
            String mainComponentName = jsonObject.getString("componentName");
            // An absent initParams gives null here, which parseInitParams turns into null launch
            // options rather than an empty Bundle.
            String jsonString = jsonObject.optString("initParams", null);
            Bundle initParams = parseInitParams(jsonString);
            Builder builder = new Builder()
                    .bizId(bizId)
                    .componentName(mainComponentName)
                    .launchOptions(initParams);
            // Only a debug value of exactly 1 enables debug mode; 0, 2 or a missing key all give
            // false.
            int mode = jsonObject.optInt("debug", 0);
            // Read as a string so both 12 and "12" yield version 12; a value such as "1.2" fails
            // parseInt, is logged, and leaves the version at 0, as does an absent key.
            String bundleVersion = jsonObject.optString("bundleVersion");
            try {
                if (!TextUtils.isEmpty(bundleVersion)) {
                    builder.bundleVersion(Integer.parseInt(bundleVersion));
                }
            } catch (NumberFormatException e) {
                QYReactLog.e("bundleVersion parse error");
            }
            // optString without a fallback returns an empty string for a missing key, so
            // JSON-built instances carry "" rather than null as bundleUrl.
            builder.bundleUrl(jsonObject.optString("bundleUrl"));
            builder.debugMode(mode == 1);
            return builder.build();
        } catch (JSONException e) {
            QYReactLog.e("HostParamsParcel create fail", e);
        }
        return null;
    }

    /**
     * Walks the keys recursively: String and BigInteger values become strings, Integer, Double and
     * Long keep their types, nested objects become nested Bundles, and anything else such as
     * booleans, arrays or JSON null is dropped. For {"a":1,"b":true,"c":{"d":2.5}} the result
     * holds int a=1 and a Bundle c with double d=2.5, with no entry for b.
     */
    private static Bundle jsonToBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        try {
            Iterator itt = json.keys();
            while (itt.hasNext()) {
                String key = itt.next().toString();
                Object value = json.get(key);
                if (value instanceof String || value instanceof BigInteger) {
                    bundle.putString(key, String.valueOf(value));
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (Double) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value instanceof JSONObject) {
                    bundle.putBundle(key, jsonToBundle((JSONObject) value));
                }
            }
        } catch (JSONException e) {
            // A JSONException stops the walk, but the keys already copied stay in the returned
            // Bundle.
            QYReactLog.e("jsonToBundle error", e);
        }
        return bundle;
    }

    /**
     * Returns null for a null or empty string and for text that is not a JSON object, never an
     * empty Bundle.
     */
    public static Bundle parseInitParams(String jsonString) {
        Bundle initParams = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject e = new JSONObject(jsonString);
                initParams = jsonToBundle(e);
            } catch (JSONException e) {
                QYReactLog.e("parseInitParams error", e);
            }
        }
        return initParams;
    }

    public String getBizId() {
        return bizId;
    }

    public BundleInfo getBundleInfo() {
        return bundleInfo;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public int getBundleVersion() {
        return bundleVersion;
    }

    public String getComponentName() {
        return componentName;
    }

    public boolean getDebugMode() {
        return debugMode;
    }

    public String getJsString() {
        return jsString;
    }

    public Bundle getLaunchOptions() {
        return launchOptions;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setBundleInfo(BundleInfo info) {
        this.bundleInfo = info;
    }

    public void setBundlePath(String bundlePath) {
        this.bundlePath = bundlePath;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setLaunchOptions(Bundle launchOptions) {
        this.launchOptions = launchOptions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bizId);
        dest.writeString(this.bundlePath);
        // The boolean goes out as 1 or 0, and the Parcel constructor maps 1 back to true.
        dest.writeInt(this.debugMode ? 1 : 0);
        dest.writeString(this.jsString);
        dest.writeBundle(this.launchOptions);
        dest.writeString(this.componentName);
        dest.writeString(this.bundleUrl);
        dest.writeInt(this.bundleVersion);
        // Written last, so the reading side must also read it last, using BundleInfo's class
        // loader.
        dest.writeParcelable(this.bundleInfo, flags);
    }

    public static final Creator<HostParamsParcel> CREATOR =
            new Creator<HostParamsParcel>() {
                @Override
                public HostParamsParcel createFromParcel(Parcel source) {
                    return new HostParamsParcel(source);
                }

                @Override
                public HostParamsParcel[] newArray(int size) {
                    return new HostParamsParcel[size];
                }
            };

    /**
     * Only the create factories use this; they fill fields directly instead of going through the
     * Builder.
     */
    private HostParamsParcel() {
    }

    // Reads the fields in the order writeToParcel writes them
    private HostParamsParcel(Parcel in) {
        this.bizId = in.readString();
        this.bundlePath = in.readString();
        this.debugMode = in.readInt() == 1;
        this.jsString = in.readString();
        // The class loader lets the framework rebuild any Parcelable values stored inside the
        // launch options.
        this.launchOptions = in.readBundle(getClass().getClassLoader());
        this.componentName = in.readString();
        this.bundleUrl = in.readString();
        this.bundleVersion = in.readInt();
        this.bundleInfo = in.readParcelable(BundleInfo.class.getClassLoader());
    }

    /**
     * Copies all nine Builder fields; the setters used for some of them are plain assignments, so
     * the effect is the same. The Bundle and BundleInfo are shared by reference, not copied.
     */
    private HostParamsParcel(Builder builder) {
        this.bizId = builder.bizId;
        this.bundlePath = builder.bundlePath;
        this.setDebugMode(builder.debugMode);
        this.jsString = builder.jsString;
        this.setLaunchOptions(builder.launchOptions);
        this.setComponentName(builder.componentName);
        this.setBundleInfo(builder.bundleInfo);
        this.bundleUrl = builder.bundleUrl;
        this.bundleVersion = builder.bundleVersion;
    }

    /**
     * Each build call makes a new instance from the current values, so one Builder can produce
     * several parcels; unset fields stay null, false or 0.
     */
    public static final class Builder {

        private String bizId;
        private String bundlePath;
        private boolean debugMode;
        private String jsString;
        private Bundle launchOptions;
        private String componentName;
        private BundleInfo bundleInfo;
        private String bundleUrl;
        private int bundleVersion;

        public Builder() {
        }

        public HostParamsParcel.Builder bizId(String bizId) {
            this.bizId = bizId;
            return this;
        }

        public HostParamsParcel build() {
            return new HostParamsParcel(this);
        }

        public HostParamsParcel.Builder bundleInfo(BundleInfo bundleInfo) {
            this.bundleInfo = bundleInfo;
            return this;
        }

        public HostParamsParcel.Builder bundlePath(String bundlePath) {
            this.bundlePath = bundlePath;
            return this;
        }

        public HostParamsParcel.Builder bundleUrl(String bundleUrl) {
            this.bundleUrl = bundleUrl;
            return this;
        }

        public HostParamsParcel.Builder bundleVersion(int bundleVersion) {
            this.bundleVersion = bundleVersion;
            return this;
        }

        public HostParamsParcel.Builder componentName(String componentName) {
            this.componentName = componentName;
            return this;
        }

        public HostParamsParcel.Builder debugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public HostParamsParcel.Builder jsString(String jsString) {
            this.jsString = jsString;
            return this;
        }

        public HostParamsParcel.Builder launchOptions(Bundle launchOptions) {
            this.launchOptions = launchOptions;
            return this;
        }
    }
}
