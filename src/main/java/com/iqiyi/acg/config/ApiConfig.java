package com.iqiyi.acg.config;

import android.net.Uri;

public class ApiConfig {
    /**
     * Where every service's requests go for runs and tests: this machine's stand-in server. The
     * release and test sets below name outside hosts and are chosen only by setTestMode.
     */
    static final String LOCAL_SERVER = "http://localhost:8080/";

    private static ServerConfigBase currentConfig = new LocalServerConfig();

    /**
     * One immutable set of server addresses; subclasses fill every field in their constructor.
     */
    private static class ServerConfigBase {
        String appId;
        String comicUrl;
        String apiUrl;//api域名
        String lightningUrl;//轻量化APi
        String webUrl;
        String controlUrl;
        String ruleEngineUrl;
        String communityUrl;
        String fusionUrl;
        String controlIUrl;
        String feedbackUrl;
        String barUrl;
        String comicHostUrl;

        String getControlUrl() {
            return controlUrl;
        }

        String getApiUrl() {
            return apiUrl;
        }

        String getWebUrl() {
            return webUrl;
        }

        String getComicUrl() {
            return comicUrl;
        }

        String getAppId() {
            return appId;
        }

        public String getLightningUrl() {
            return lightningUrl;
        }

        public String getBarUrl() {
            return barUrl;
        }

        String getControlIUrl() {
            return controlIUrl;
        }

        public String getFeedbackUrl() {
            return feedbackUrl;
        }

        String getFusionUrl() {
            return fusionUrl;
        }

        String getCommunityUrl() {
            return communityUrl;
        }

        public String getComicHostUrl() {
            return comicHostUrl;
        }

        String getRuleEngineUrl() {
            return ruleEngineUrl;
        }
    }

    private static class ReleaseServerConfig extends ServerConfigBase {
        ReleaseServerConfig() {
            appId = "35";
            comicUrl = "https://comic.example/";
            apiUrl = "https://api-comic.example/";
            lightningUrl = "https://lightning.example";
            webUrl = "https://comic.example/";
            controlUrl = "http://control.example/";
            // Rule engine and community share one host in this set.
            ruleEngineUrl = "https://community.example/";
            communityUrl = "https://community.example/";
            fusionUrl = "http://iface2.example/fusion/3.0/";
            controlIUrl = "http://control-i.example/";
            feedbackUrl = "https://api-feedback.example/";
            barUrl = "https://bar-i.example/";
            comicHostUrl = "https://comic.example/";
        }
    }

    /** Every address on this machine's server, each service under its own path. */
    private static class LocalServerConfig extends ServerConfigBase {
        LocalServerConfig() {
            appId = "35";
            comicUrl = LOCAL_SERVER + "comic/";
            apiUrl = LOCAL_SERVER;
            lightningUrl = LOCAL_SERVER + "lightning";
            webUrl = LOCAL_SERVER + "web/";
            controlUrl = LOCAL_SERVER + "control/";
            ruleEngineUrl = LOCAL_SERVER + "ruleEngineApi/";
            communityUrl = LOCAL_SERVER + "ruleEngineApi/";
            fusionUrl = LOCAL_SERVER + "fusion/3.0/";
            controlIUrl = LOCAL_SERVER + "control-i/";
            feedbackUrl = LOCAL_SERVER + "feedback/";
            barUrl = LOCAL_SERVER + "bar/";
            comicHostUrl = LOCAL_SERVER + "comic/";
        }
    }

    private static class TestServerConfig extends ServerConfigBase {
        TestServerConfig() {
            appId = "35";
            comicUrl = "http://test-comic.example/";
            apiUrl = "http://api-comic.example/";
            lightningUrl = "http://test-lightning.example";
            webUrl = "http://test-comic-comm.example";
            controlUrl = "http://control.example/";
            // In the test set both rule engine and community point to the same host, port and
            // path.
            ruleEngineUrl = "http://203.0.113.15:8080/ruleEngineApi/";
            communityUrl = "http://203.0.113.15:8080/ruleEngineApi/";
            fusionUrl = "http://203.0.113.99/fusion/3.0/";
            controlIUrl = "http://control-i.example/";
            feedbackUrl = "https://api-feedback.example/";
            barUrl = "https://bar-i.example/";
            comicHostUrl = "http://test-comic.example/";
        }
    }

    /**
     * Despite the name, true selects release addresses and false selects test addresses. Must run
     * before any getter, since currentConfig starts null and every getter dereferences it.
     */
    public static void setTestMode(boolean isRelease) {
        currentConfig = isRelease ? new ReleaseServerConfig() : new TestServerConfig();
    }

    /**
     * The Application's choice of server set at start (true: the release set). The app runs
     * against this machine's server, so either choice keeps the local set; only setTestMode
     * switches to the sets that name outside hosts.
     */
    public static void configure(boolean isRelease) {
        currentConfig = new LocalServerConfig();
    }

    // 获取WebView地址
    public static String getWebUrl() {
        return currentConfig.getWebUrl();
    }

    /**
     * Whether url is a page of the app's own web server (the web address's host, or a host under
     * it): the pages the web views' bridges hand the user's cookie and ids to.
     */
    public static boolean isWebPage(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        String webHost = Uri.parse(getWebUrl()).getHost();
        return host != null && (host.equals(webHost) || host.endsWith("." + webHost));
    }

    // 获取漫画页地址
    public static String getComicUrl() {
        return currentConfig.getComicUrl();
    }

    // 获取漫画Api地址
    public static String getApiUrl() {
        return currentConfig.getApiUrl();
    }

    public static String getRuleEngineUrl() {
        return currentConfig.getRuleEngineUrl();
    }

    // 获取appId
    public static String getAppId() {
        return currentConfig.getAppId();
    }

    public static String getBarUrl() {
        return currentConfig.getBarUrl();
    }

    public static String getControlIUrl() {
        return currentConfig.getControlIUrl();
    }

    public static String getFeedbackUrl() {
        return currentConfig.getFeedbackUrl();
    }

    public static String getFusionUrl() {
        return currentConfig.getFusionUrl();
    }

    public static String getLightningUrl() {
        return currentConfig.getLightningUrl();
    }

    public static String getCommunityUrl() {
        return currentConfig.getCommunityUrl();
    }

    public static String getComicHostUrl() {
        return currentConfig.getComicHostUrl();
    }

    /**
     * The IM server's host, for the IM SDK's host map (connector, api and history; the map keeps no
     * port, the connector takes its default): this machine's IM stand-in in the local set.
     */
    public static String getImHost() {
        return currentConfig instanceof LocalServerConfig ? "127.0.0.1" : "im.example";
    }

    public static String getControlUrl() {
        return currentConfig.getControlUrl();
    }

    // Base URLs the Retrofit services are built on; each ends in '/', as Retrofit requires.
    public static String getBaseUrl() {
        return getApiUrl();
    }

    public static String getDefault() {
        return getApiUrl();
    }

    // The home page's feed and its cards (channel pages, ranking, recommendations).
    public static String getHomeBaseUrl() {
        return getApiUrl();
    }

    public static String getCardBaseUrl() {
        return getApiUrl();
    }

    public static String userBaseUrl() {
        return getApiUrl();
    }

    public static String getPureComicBaseUrl() {
        return getComicUrl();
    }

    public static String getComicBaseUrl() {
        return getComicHostUrl();
    }

    public static String getConfigBaseUrl() {
        return getControlUrl();
    }

    public static String getActivityBaseUrl() {
        return withSlash(getWebUrl());
    }

    public static String getFeedHost() {
        return getCommunityUrl();
    }

    public static String getCommunityBaseUrl() {
        return getCommunityUrl();
    }

    public static String getCloudConfigHost() {
        return getControlIUrl();
    }

    public static String getServiceUrl() {
        return getFusionUrl();
    }

    public static String getLightBaseUrl() {
        return withSlash(getLightningUrl());
    }

    public static String getBaseConfig() {
        return getApiUrl();
    }

    public static String publicBaseUrl() {
        return getApiUrl();
    }

    /** The integral (points) service of the task center: the API server. */
    public static String getIntegralBaseUrl() {
        return getApiUrl();
    }

    /** The growth task service of the task center: the API server. */
    public static String getGrowthTaskBaseUrl() {
        return getApiUrl();
    }

    public static String getCartoonBaseUrl() {
        return getApiUrl();
    }

    public static String getVideoBaseUrl() {
        return getApiUrl();
    }

    public static String getPrimaryHost() {
        return getComicUrl();
    }

    public static String getSecondaryHost() {
        return getComicHostUrl();
    }

    public static String getLightningBaseUrl() {
        return withSlash(getLightningUrl());
    }

    public static String getReaderBaseUrl() {
        return withSlash(getLightningUrl());
    }

    public static String getUrlRoot() {
        return getFeedbackUrl();
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
