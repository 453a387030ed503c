/*
 * Supplies the connector, history and api host names, choosing them from the SDK config and stored
 * preferences. When the service domain is hotchat and backup hosts are allowed, hosts come from a
 * cached DomainHosts, loaded from stored domain JSON and refreshable from a remote host list
 * through update. Otherwise, or in the demo environment, default hosts are built from the auth
 * type or the stored host map. The cache is a static field that both getDomain and update
 * overwrite.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.constants.Business;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.http.EnvironmentHelper;
import com.iqiyi.hcim.http.ResponseParser;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.http.ImHttpIpv6Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DomainManager {

    public static final String HOST_CONNECTOR = "connector";
    public static final String HOST_HISTORY = "history";
    public static final String HOST_API = "api";

    private static final String[] DEBUG_HOST_KEYS = {HOST_CONNECTOR, HOST_HISTORY,HOST_API};

    private static DomainHosts sDomain;

    private static class DomainManagerHolder {
        private static DomainManager instance = new DomainManager();
    }

    private static class DomainHosts {
        private String connector;
        private String history;
        private String api;
    }

    public String connector() {
        return getDomain().connector;
    }

    public String history() {
        return getDomain().history;
    }

    public String api() {
        return getDomain().api;
    }

    public static DomainManager getInstance() {
        return DomainManagerHolder.instance;
    }

    /**
     * If reading the config throws, for example a NullPointerException when getConfig returns
     * null, the paopao domain is assumed.
     */
    String currentDomain() {
        String domain;
        try {
            HCSDK sdk = HCSDK.INSTANCE;
            HCConfig config = sdk.getConfig();
            domain = config.getServiceName();
        } catch (Exception e) {
            domain = Business.paopao.domain();
        }
        return domain;
    }

    public boolean isHotchat() {
        return Business.hotchat.domain().equals(currentDomain());
    }

    private boolean isPermit(boolean permitFlag) {
        return isHotchat() && permitFlag;
    }

    /**
     * Three cases apply. If not permitted, meaning not hotchat or backup disallowed, defaults are
     * rebuilt and stored in sDomain on each call. If permitted in demo, fresh defaults are
     * returned without touching sDomain. Otherwise sDomain is filled once from the stored JSON, or
     * from defaults if that JSON is missing or unparsable, and then reused.
     */
    private DomainHosts getDomain() {
        HCSDK sdk = HCSDK.INSTANCE;
        HCConfig config = sdk.getConfig();
        Context context = sdk.getSDKContext();
        if (!isPermit(config.isAllowBackup())) {
            sDomain = getDefaultDomain(context);
        } else if (EnvironmentHelper.isDemo(context)) {
            // demo environment: use default hosts without caching them
            return getDefaultDomain(context);
        } else {
            // While sDomain is non-null it is not reloaded from preferences, so a newly stored
            // JSON only takes effect through update.
            if (sDomain == null) {
                sDomain = parseJson(HCPrefUtils.getDomain(context));
                if (sDomain == null) {
                    sDomain = getDefaultDomain(context);
                }
            }
        }
        return sDomain;
    }

    private DomainHosts getDefaultDomain(Context context) {
        DomainHosts domain = new DomainHosts();
        HCSDK sdk = HCSDK.INSTANCE;
        HCConfig config = sdk.getConfig();
        Map<String, String> hosts = HCPrefUtils.getHost(context);

        // OPEN_APP auth ignores the stored host map completely and uses the open hosts from
        // EnvironmentHelper.
        if (Connector.SaslType.OPEN_APP.equals(config.getAuthType())) {
            domain.connector = EnvironmentHelper.getOpenAuthHost();
            domain.history = EnvironmentHelper.getOpenHistoryHost();
            domain.api = EnvironmentHelper.getOpenApiHost();
            return domain;
        }
        // On this path a host that is missing or empty becomes an empty string and is logged as an
        // error. For example, a map with only api set yields connector "" and history "".
        if (hosts != null && !hosts.isEmpty()) {
            if (hosts.containsKey(HOST_API) && !TextUtils.isEmpty(hosts.get(HOST_API))) {
                domain.api = hosts.get(HOST_API);
            } else {
                domain.api = "";
                L.e("[DomainManager] HOST_API is empty");
            }
            if (hosts.containsKey(HOST_CONNECTOR) && !TextUtils.isEmpty(hosts.get(HOST_CONNECTOR))) {
                domain.connector = hosts.get(HOST_CONNECTOR);
            } else {
                domain.connector = "";
                L.e("[DomainManager] HOST_CONNECTOR is empty");
            }
            if (hosts.containsKey(HOST_HISTORY) && !TextUtils.isEmpty(hosts.get(HOST_HISTORY))) {
                domain.history = hosts.get(HOST_HISTORY);
            } else {
                domain.history = "";
                L.e("[DomainManager] HOST_HISTORY is empty");
            }
        } else {
            L.d("hostmap is empty");
            domain.connector = "";
            domain.history = "";
            domain.api = "";
        }
        return domain;

    }

    /**
     * Returns true only when the map is non-null and all three keys map to non-empty values; a
     * single missing key gives false.
     */
    private boolean isDebugHostValid(Map<String, String> hosts) {
        if (hosts == null) {
            return false;
        }
        for (String key : DEBUG_HOST_KEYS) {
            if (TextUtils.isEmpty(hosts.get(key))) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return true 正确获取，false获取错误
     */
    public boolean update() {
        // When not permitted this returns false without making a request. A success status with no
        // body still returns true but keeps the old hosts. A failure status, an unparsable
        // response or any exception returns false.
        HCSDK sdk = HCSDK.INSTANCE;
        HCConfig config = sdk.getConfig();
        if (!isPermit(config.isAllowBackup())) {
            return false;
        }
        // getDomain may fill sDomain here first, so the ip parameter is whichever connector host
        // is current, even an empty one.
        String connector = getDomain().connector;
        String url = String.format("https://%s/apis/public/hosts/dc?domain=%s&ip=%s", "im-hosts.example",
                config.getServiceName(), connector);
        L.d("DomainManager update, url: " + url);
        String result = ImHttpIpv6Utils.doGetRequestForString(url);
        L.d("DomainManager update, res: " + result);
        try {
            JSONObject object = new JSONObject(result);
            HttpResult<DomainHosts> httpResult = HttpResult.fill(object, new ResponseParser<DomainHosts>() {
                @Override
                public DomainHosts parse(String data) {
                    return parseJson(data);
                }
            });
            if (httpResult.isSuccess()) {
                if (httpResult.getBody() != null) {
                    // The raw data string is stored so that parseJson can rebuild the same hosts
                    // the next time sDomain is null. Replacing sDomain makes later getDomain calls
                    // use the new hosts.
                    HCPrefUtils.setDomain(sdk.getSDKContext(), httpResult.getData());
                    sDomain = httpResult.getBody();
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            L.w(e);
        }
        return false;
    }

    /**
     * Returns null for an empty string or invalid JSON, and getDomain then falls back to defaults.
     * Keys missing from the JSON become empty strings through optString rather than null.
     */
    private DomainHosts parseJson(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                DomainHosts domain = new DomainHosts();
                JSONObject temp = new JSONObject(data);
                domain.connector = temp.optString(HOST_CONNECTOR);
                domain.api = temp.optString(HOST_API);
                domain.history = temp.optString(HOST_HISTORY);
                return domain;
            }

        } catch (JSONException e) {
            L.w(e);
        }
        return null;
    }
}
