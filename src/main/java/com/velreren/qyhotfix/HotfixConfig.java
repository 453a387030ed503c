/*
 * Holds the settings the hotfix code needs and turns them into the two request URLs it sends: a
 * config query built on a base URL, and a QoS report built on a fixed stats endpoint. Builder
 * collects values through chained setters and starts from preset defaults. In build() it fills a
 * missing app version and load reporter from the wrapped application, then calls the constructor.
 * Every field of the result is final and package-visible, so the URL methods read the same stored
 * values each time, while device data such as OS version and network type is read at call time.
 */
package com.velreren.qyhotfix;

import android.content.Context;
import android.os.Build;

import com.velreren.qyhotfix.download.QYPatchUtils;
import com.velreren.qyhotfix.tinker.QYLoadReporter;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.service.AbstractResultService;

import java.io.InputStream;
import java.util.Map;

public class HotfixConfig {
    final String productId;
    final String platformId;
    final String appType;
    final String secureParam;
    final String secureVersion;
    final Map<String, String> extras;
    final String qyId;
    final String aqyId;
    final String qyIdV2;
    final boolean enabled;
    final String baseUrl;
    final Context context;
    final String type;
    final Class<? extends AbstractResultService> resultService;
    final InputStream[] streams;
    final String appKey;
    final String appVersion;
    final LoadReporter reporter;

    /**
     * Stores each argument unchanged. enabled arrives as a Boolean and is unboxed on assignment,
     * so a null value throws NullPointerException here; the Builder always passes a primitive
     * boolean, which avoids that case.
     */
    public HotfixConfig(String productId,
                        String platformId,
                        String appKey,
                        String appVersion,
                        String appType,
                        String secureVersion,
                        String secureParam,
                        Map<String, String> extras,
                        String qyId,
                        String qyIdV2,
                        String aqyId,
                        Boolean enabled,
                        String baseUrl,
                        Context context,
                        LoadReporter reporter,
                        String type,
                        Class<? extends AbstractResultService> resultService,
                        InputStream[] streams) {
        this.productId = productId;
        this.platformId = platformId;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.appType = appType;
        this.secureParam = secureParam;
        this.secureVersion = secureVersion;
        this.extras = extras;
        this.qyId = qyId;
        this.aqyId = aqyId;
        this.qyIdV2 = qyIdV2;
        this.enabled = enabled;
        this.baseUrl = baseUrl;
        this.context = context;
        this.reporter = reporter;
        this.type = type;
        this.resultService = resultService;
        this.streams = streams;
    }

    /**
     * Debug and release builds both report over https; both share the same path
     * and query.
     */
    public String buildQosUrl(boolean debug) {
        // StringBuffer.append writes a null String as the text null, so an appKey never set on the
        // Builder appears as app key null in the query rather than being left out.
        StringBuffer stringBuffer = new StringBuffer();

        if (debug) {
            stringBuffer.append("https://stats.example/v5/mbd/qos_hotfix" + "?");
        } else {
            stringBuffer.append("https://stats.example/v5/mbd/qos_hotfix" + "?");
        }

        // Only the model and brand go through QYPatchUtils.urlEncode; the other values are
        // appended unchanged. The network type is worked out from the stored context on every call
        // rather than cached.
        stringBuffer.append("p1=").append(productId).
                append("&crpo=").append("0").
                        append("&plgv=").append("").
                        append("&plg=").append("").
                        append("&v=").append(appVersion). //App版本
                        append("&u=").append("").
                        append("&qyid=").append(qyId).
                        append("&pu=").append("").
                        append("&mkey=").append(appKey).
                        append("&os=").append(Build.VERSION.RELEASE).
                        append("&ua_model=").append(QYPatchUtils.urlEncode(android.os.Build.MODEL)).
                        append("&net_work=").append(QYPatchUtils.getNetworkType2(context)).
                        append("&aqyid=").append(aqyId).
                        append("&qyidv2=").append(qyIdV2).
                        append("&pchv=").append("").
                        append("&brand=").append(QYPatchUtils.urlEncode(Build.BRAND));

        return stringBuffer.toString();
    }

    /**
     * Non-null when the config comes from the Builder, since build() supplies a QYLoadReporter
     * whenever none was set.
     */
    public LoadReporter getReporter() {
        return reporter;
    }

    public String buildConfigUrl() {
        StringBuffer stringBuffer = new StringBuffer();

        if (baseUrl.endsWith("?")) {
            stringBuffer.append(baseUrl);
        } else {
            stringBuffer.append(baseUrl + "?");
        }

        // Screen status, resolution and density are sent as the fixed values 0, 100*100 and 400,
        // while the hardware name and API level come from Build when the method runs.
        stringBuffer.append("app_k=").append(appKey).
                append("&app_v=").append(appVersion).
                append("&app_t=").append(appType).
                        append("&platform_id=").append(platformId).
                        append("&dev_os=").append(Build.VERSION.RELEASE).
                        append("&dev_ua=").append(QYPatchUtils.urlEncode(android.os.Build.MODEL)).
                        append("&qyid=").append(qyId).
                        append("&secure_v=").append(secureVersion).
                        append("&secure_p=").append(secureParam).
                        append("&aqyid=").append(aqyId).
                        append("&qyidv2=").append(qyIdV2).
                        append("&dev_hw=").append(QYPatchUtils.urlEncode(Build.HARDWARE)).
                        append("&scrn_sts=").append("0").//屏幕状态
                        append("&scrn_res=").append("100*100").//屏幕分辨率
                        append("&scrn_dpi=").append("400").//屏幕密度
                        append("&type=").append(type).
                        append("&apilevel=").append(android.os.Build.VERSION.SDK_INT);

        return stringBuffer.toString();
    }

    public Class<? extends AbstractResultService> getResultService() {
        return resultService;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public InputStream[] getStreams() {
        return streams;
    }

    /**
     * Wraps an ApplicationLike so build() can take the Application from it, both as the config's
     * context and as the source of default values. The setters return this for chaining and may be
     * called in any order before build().
     */
    public static class Builder {

        private ApplicationLike applicationLike;
        private String appKey;
        private String appVersion;
        private LoadReporter reporter;

        public Builder(ApplicationLike applicationLike) {
            this.applicationLike = applicationLike;
        }

        /**
         * Preset values that are sent in the URLs exactly as written unless replaced before
         * build().
         */
        private String productId = "2_22_222";
        private String platformId = "10";

        private String appType = "0";
        private String secureVersion = "1";
        private String secureParam = "GPhone";

        private Map<String, String> extras;
        private String type = "GPHONEPATCH";
        private String qyId = "";
        private String qyIdV2 = "";
        private String aqyId = "";

        /**
         * The hotfix stays disabled unless setEnabled(true) is called.
         */
        private boolean enabled = false;
        private String baseUrl = "https://api.example/fusion/3.0/hotfix/js";
        private Class<? extends AbstractResultService> resultService;
        private InputStream[] streams;

        public HotfixConfig.Builder setAppKey(String key) {
            appKey = key;
            return this;
        }

        public HotfixConfig.Builder setAppVersion(String version) {
            appVersion = version;
            return this;
        }

        public HotfixConfig.Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public HotfixConfig.Builder setPlatformId(String platformId) {
            this.platformId = platformId;
            return this;
        }

        public HotfixConfig.Builder setQyId(String qyId) {
            this.qyId = qyId;
            return this;
        }

        public HotfixConfig.Builder setType(String type) {
            this.type = type;
            return this;
        }

        /**
         * Unboxes its argument, so passing null throws NullPointerException.
         */
        public HotfixConfig.Builder setEnabled(Boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public HotfixConfig.Builder setReporter(LoadReporter reporter) {
            this.reporter = reporter;
            return this;
        }

        /**
         * Fallbacks are written back into the builder's own fields. A second build() on the same
         * builder therefore reuses the version and reporter chosen the first time instead of
         * resolving them again.
         */
        public HotfixConfig build() {

            // Only null triggers the lookup of the application's version name; an empty string set
            // through setAppVersion is kept as given.
            if (appVersion == null) {
                appVersion = QYPatchUtils.getVersionName(applicationLike.getApplication());
            }
            if (reporter == null) {
                reporter = new QYLoadReporter(applicationLike.getApplication());
            }
            // Argument order must match the constructor exactly: secureVersion comes before
            // secureParam, and qyIdV2 comes before aqyId, which differs from the order of the
            // fields.
            return new HotfixConfig(productId, platformId, appKey, appVersion, appType, secureVersion,
                    secureParam, extras, qyId, qyIdV2, aqyId, enabled, baseUrl, applicationLike.getApplication(),
                    reporter, type, resultService, streams);
        }
    }
}
