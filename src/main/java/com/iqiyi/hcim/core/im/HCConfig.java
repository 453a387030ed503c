/*
 * Holds the SDK's runtime settings, built either through chained setters that each return the same
 * instance or from a JSON object via fill. fill applies only keys that are present and not JSON
 * null, so an absent key keeps the field's default. It always loads the host map from stored
 * preferences through the SDK context, so HCSDK must be initialized first. The unique id is also
 * kept in a static field shared by every instance, and getUniqueId reads that static value rather
 * than the instance field. toString writes most settings back as a JSON string, with category
 * encoded to Base64.
 */
package com.iqiyi.hcim.core.im;

import android.text.TextUtils;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.constants.Category;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class HCConfig {
    private String directory;
    private byte[] category;
    private String processName;
    private String resource;
    private String business;
    /**
     * Stored in milliseconds, whatever unit the setter received.
     */
    private long senderQueueTimeout;
    private String clientVersion;
    private boolean debuggerEnable;
    private boolean allowBackup;
    private String uniqueId;
    private String host;
    private int port;
    private Map<String, String> hostMap;
    private String serviceName;
    private Connector.SaslType authType;
    /**
     * This field and offlineMessagesAutoReceive are the only boolean settings that default to
     * true; fill overrides them only when the key is present.
     */
    private boolean alwaysKeepAlive = true;
    private String qypid;
    private boolean offlineMessagesAutoReceive = true;

    /**
     * Process-wide copy of the most recently set unique id, shared across all HCConfig instances
     * and returned by getUniqueId.
     */
    private static String uniqueDeviceId;

    public static HCConfig fill(JSONObject object) {
        HCConfig config = new HCConfig();

        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // leaves the setting untouched. The value is already in milliseconds, hence the
        // MILLISECONDS unit.
        if (!object.isNull("senderQueueTimeout")) {
            config.setSenderQueueTimeout(object.optLong("senderQueueTimeout"), TimeUnit.MILLISECONDS);
        }
        if (!object.isNull("offlineMessagesAutoReceive")) {
            config.setOfflineMessagesAutoReceive(object.optBoolean("offlineMessagesAutoReceive"));
        }
        if (!object.isNull("resource")) {
            config.setResource(object.optString("resource"));
        }
        if (!object.isNull("qypid")) {
            config.setQypid(object.optString("qypid"));
        }
        if (!object.isNull("business")) {
            config.setBusiness(object.optString("business"));
        }
        if (!object.isNull("uniqueId")) {
            config.setUniqueId(object.optString("uniqueId"));
        }
        if (!object.isNull("serviceName")) {
            config.setServiceName(object.optString("serviceName"));
        }
        if (!object.isNull("alwaysKeepAlive")) {
            config.setAlwaysKeepAlive(object.optBoolean("alwaysKeepAlive"));
        }
        if (!object.isNull("debuggerEnable")) {
            config.setDebuggerEnable(object.optBoolean("debuggerEnable"));
        }
        if (!object.isNull("directory")) {
            config.setDirectory(object.optString("directory"));
        }
        if (!object.isNull("authType")) {
            // valueOf needs the exact constant name and otherwise throws IllegalArgumentException,
            // which propagates out of fill.
            config.setAuthType(Connector.SaslType.valueOf(object.optString("authType")));
        }
        if (!object.isNull("clientVersion")) {
            config.setClientVersion(object.optString("clientVersion"));
        }
        if (!object.isNull("allowBackup")) {
            config.setAllowBackup(object.optBoolean("allowBackup"));
        }
        if (!object.isNull("category")) {
            // Decoded from a Base64 string, the same form toString writes back.
            config.setCategory(Category.decodeBase64(object.optString("category")));
        }

        // Not read from the JSON; the host map always comes from preferences, and any host
        // settings in the object are ignored.
        config.setHostMap(HCPrefUtils.getHost(HCSDK.INSTANCE.getSDKContext()));

        return config;
    }

    public Connector.SaslType getAuthType() {
        return authType;
    }

    public String getBusiness() {
        return business;
    }

    public byte[] getCategory() {
        return category;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getDirectory() {
        return directory;
    }

    @Deprecated
    public String getHost() {
        return host;
    }

    public Map<String, String> getHostMap() {
        return hostMap;
    }

    @Deprecated
    public String getHttpSenderId() {
        return "";
    }

    @Deprecated
    public int getPort() {
        return port;
    }

    public String getProcessName() {
        return processName;
    }

    public String getQypid() {
        return qypid;
    }

    public String getResource() {
        return resource;
    }

    public long getSenderQueueTimeout() {
        return senderQueueTimeout;
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * Returns the static value, so it reflects the last setUniqueId call on any instance, not
     * necessarily this one's.
     */
    public String getUniqueId() {
        return uniqueDeviceId;
    }

    public boolean isAllowBackup() {
        return allowBackup;
    }

    public boolean isAlwaysKeepAlive() {
        return alwaysKeepAlive;
    }

    public boolean isDebuggerEnable() {
        return debuggerEnable;
    }

    public boolean isOfflineMessagesAutoReceive() {
        return offlineMessagesAutoReceive;
    }

    public HCConfig setAllowBackup(boolean allowBackup) {
        this.allowBackup = allowBackup;
        return this;
    }

    public HCConfig setAlwaysKeepAlive(boolean alwaysKeepAlive) {
        this.alwaysKeepAlive = alwaysKeepAlive;
        return this;
    }

    public HCConfig setAuthType(Connector.SaslType authType) {
        this.authType = authType;
        return this;
    }

    public HCConfig setBusiness(String business) {
        this.business = business;
        return this;
    }

    public HCConfig setCategory(byte[] category) {
        this.category = category;
        return this;
    }

    public HCConfig setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    public HCConfig setDebuggerEnable(boolean debuggerEnable) {
        this.debuggerEnable = debuggerEnable;
        return this;
    }

    public HCConfig setDirectory(String directory) {
        this.directory = directory;
        return this;
    }

    @Deprecated
    public HCConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public HCConfig setHostMap(Map<String, String> hostMap) {
        this.hostMap = hostMap;
        return this;
    }

    @Deprecated
    public HCConfig setHttpSenderId(String httpSenderId) {
        return this;
    }

    public HCConfig setOfflineMessagesAutoReceive(boolean offlineMessagesAutoReceive) {
        this.offlineMessagesAutoReceive = offlineMessagesAutoReceive;
        return this;
    }

    @Deprecated
    public HCConfig setPort(int port) {
        this.port = port;
        return this;
    }

    public HCConfig setProcessName(String processName) {
        this.processName = processName;
        return this;
    }

    public HCConfig setQypid(String qypid) {
        this.qypid = qypid;
        return this;
    }

    public HCConfig setResource(String resource) {
        this.resource = resource;
        return this;
    }

    public HCConfig setSenderQueueTimeout(long timeout, TimeUnit unit) {
        // Normalized to milliseconds; for example, (5, SECONDS) stores 5000.
        senderQueueTimeout = unit.toMillis(timeout);
        return this;
    }

    public HCConfig setServiceName(String serviceName) {
        this.serviceName = serviceName;
        return this;
    }

    public HCConfig setUniqueId(String uniqueId) {
        // Logs an error when the id is empty or differs from the value stored by the previous
        // call. Because the static field starts out null, the first non-empty id in a process also
        // logs. The value is stored either way.
        if (TextUtils.isEmpty(uniqueId) || (!TextUtils.isEmpty(uniqueId) && !uniqueId.equals(uniqueDeviceId))) {
            L.e("DeviceID must be unique, please set same deviceId.");
        }
        uniqueDeviceId = uniqueId;

        this.uniqueId = uniqueId;
        return this;
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            // Null fields such as an unset business are omitted, because org.json drops keys put
            // with null. uniqueId here is the instance field, which can differ from getUniqueId.
            // Host, port, host map and process name are not written.
            object.put("business", business)
                .put("directory", directory)
                .put("resource", resource)
                .put("serviceName", serviceName)
                .put("debuggerEnable", debuggerEnable)
                .put("clientVersion", clientVersion)
                .put("uniqueId", uniqueId)
                .put("senderQueueTimeout", senderQueueTimeout)
                .put("alwaysKeepAlive", alwaysKeepAlive)
                .put("authType", authType)
                .put("offlineMessagesAutoReceive", offlineMessagesAutoReceive)
                .put("qypid", qypid)
                .put("allowBackup", allowBackup)
                .put("category", category == null || category.length == 0 ? "" : Category.toBase64(category));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    @Deprecated
    public enum LoginType {
        manual,
        auto,
        other
    }
}
