/*
 * Keeps a process-wide map of image domains from "origin" to "target", loaded from shared
 * preferences or fetched from the server. requestDomainList first copies the cached list into
 * StorageProxy, then requests a new list only when the configured version is newer than the last
 * one requested, or the cached list is empty or not valid JSON. A successful response is written
 * to both SharedPrefs and StorageProxy and replaces the in-memory map. The version is held in a
 * field that is reloaded from preferences while it is empty or "0".
 */
package com.velreren.qytraffic.config;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.qytraffic.flow.TrafficSettings;
import com.velreren.qytraffic.basewrapper.AppInfoUtils;
import com.velreren.qytraffic.basewrapper.ExceptionUtils2;
import com.velreren.qytraffic.basewrapper.SharedPrefs;
import com.velreren.qytraffic.carrier.RecLog;
import com.velreren.qytraffic.net.HttpClient;
import com.velreren.qytraffic.net.callback.StringCallback;
import com.velreren.qytraffic.network.StorageProxy;
import com.velreren.qytraffic.network.TrafficLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageFlowDomains {

    private static final String TAG_IMAGE_FLOW = "SettingFlow_ImageFlow";

    /**
     * "0" means that no version has been loaded yet. getVersion keeps rereading preferences while
     * the field holds this value.
     */
    private String version = "0";
    /**
     * Replaced under a lock on this instance by a freshly filled map; readers of getDomainMap get
     * the current map object, not a copy.
     */
    private volatile Map<String, String> domainMap = new HashMap<>();
    /**
     * The JVM builds the single instance once, when getInstance first touches this holder class.
     */
    private static class InstanceHolder {
        private static ImageFlowDomains instance = new ImageFlowDomains();
    }

    public static ImageFlowDomains getInstance() {
        return InstanceHolder.instance;
    }
    private ImageFlowDomains() {
    }

    /**
     * An empty version is ignored, so neither the field nor the stored "imageflow_version" can be
     * cleared through this method.
     */
    public void setVersion(Context context, String version) {
        if (!TextUtils.isEmpty(version)) {
            this.version = version;
            SharedPrefs.saveString(context, "imageflow_version", version, "imageflow");
        }
    }
	
    /**
     * After a non-"0" version has been loaded or set, preferences are no longer read.
     */
    public String getVersion(Context context) {
        if (TextUtils.isEmpty(version) || "0".equals(version)) {
            version = SharedPrefs.getString(context, "imageflow_version", "0", "imageflow");
        }
        return version;
    }

    /**
     * An empty map counts as "not loaded", so each call reparses "domain_list" until it yields at
     * least one entry. If the stored list is empty or fails to parse, the current, empty map is
     * returned.
     */
    public Map<String, String> getDomainMap(Context context) {
        Map<String, String> current = domainMap;
        if (current.size() > 0) {
            return current;
        }
        String domainJson = SharedPrefs.getString(context, "domain_list", "", "imageflow");
        if (!(TextUtils.isEmpty(domainJson))) {
             try {
                 JSONArray jsonArray = new JSONArray(domainJson);
                 Map<String, String> map = parseDomainMap(jsonArray);
                 // The map is parsed outside the lock and published by a single reference swap, so
                 // readers never see a map that is only half filled.
                 synchronized (this) {
                     domainMap = map;
                 }
             } catch (JSONException e) {
                 ExceptionUtils2.logThrowable(e);
             }
        }
        return domainMap;
    }

    /**
     * syncDomainList runs before the check, so StorageProxy gets the cached list even when no
     * request is sent.
     */
    public void requestDomainList(final Context context) {
        syncDomainList(context);
        // check if need to request, if yes, send request directly
        if (!shouldRequestDomainList(context)) {
            TrafficLog.logInfoWithCaller(TAG_IMAGE_FLOW, "no need to request domain list");
            return;
        }

        // The version is read before sending, and that same value is stored as the last requested
        // version when the request succeeds, even if setVersion changes the field while the
        // request is in flight.
        final String requestVersion = getVersion(context);
        StringBuffer url = new StringBuffer(TrafficSettings.getServerBase() + "carrier/1.0/domain");
        AppInfoUtils.appendCommonParams(url);
        url.append("&").append("version=").append(requestVersion);
        final String requestUrl = url.toString();
        TrafficLog.logInfo(TAG_IMAGE_FLOW, "requestDomainListIfNeed url: " + requestUrl);
        final String requestPrefixInfo = "%request% requestDomainListIfNeed#" + System.currentTimeMillis() + ": ";

        HttpClient.getInstance().request(requestUrl, new StringCallback() {
            @Override
            public void onFailure(Throwable t, int errCode, String errorMessage) {
                String msg = errCode + ";" + errorMessage;
                TrafficLog.logErrorWithCaller(TAG_IMAGE_FLOW, "request domain list error: " + msg);
                RecLog.writeLog(requestPrefixInfo + requestUrl, requestPrefixInfo + msg);
            }

            @Override
            public void onSuccess(String response) {
                String msg = "requestDomainListIfNeed: " + response;
                RecLog.writeLog(requestPrefixInfo + requestUrl, requestPrefixInfo + response);
                TrafficLog.logInfo(TAG_IMAGE_FLOW, msg);
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    // A response without a "list" array changes nothing, and the last requested
                    // version is not advanced, so a later call will ask again.
                    JSONArray jsonArray = json.optJSONArray("list");
                    if (jsonArray != null) {
                        saveDomainList(context, jsonArray.toString());
                        Map<String, String> map = parseDomainMap(jsonArray);
                        // The lock on the outer instance matches the one used in getDomainMap,
                        // because "this" here would refer to the anonymous callback.
                        synchronized (ImageFlowDomains.this) {
                            domainMap = map;
                        }
                        // save latest request version
                        SharedPrefs.saveString(context, "imageflow_last_version", requestVersion, "imageflow");
                    }
                } catch (JSONException e) {
                    ExceptionUtils2.logThrowable(e);
                }
            }
        });
    }

    /**
     * The copy is one-way, from SharedPrefs to StorageProxy. An empty cached list never clears the
     * StorageProxy value.
     */
    private void syncDomainList(Context context) {
        String domainJson = SharedPrefs.getString(context, "domain_list", "", "imageflow");
        String domainJsonFromBaseLine = StorageProxy.getStringOrDefault(context, "domain_list", "", "imageflow");
        if (TrafficLog.isEnabled()) {
            TrafficLog.logInfo(TAG_IMAGE_FLOW, "domainJsonFromBaseLine:" + domainJsonFromBaseLine);
            TrafficLog.logInfo(TAG_IMAGE_FLOW, "domainJson:" + domainJson);
        }

        // copy the cached domain list into the baseline storage when the two differ
        if (!(TextUtils.isEmpty(domainJson)) && !(domainJson.equals(domainJsonFromBaseLine))) {
            StorageProxy.putStringEx(context, "domain_list", domainJson, "imageflow");
        }
    }

    /**
     * Example: version "3" with last requested "2" returns true at once. With equal versions, it
     * returns true only if the stored list is "" or cannot be parsed as a JSON array.
     */
    private boolean shouldRequestDomainList(Context context) {
        final String lastRequestVersion = SharedPrefs.getString(context, "imageflow_last_version", "0", "imageflow");
        String version = getVersion(context);
        if (compareVersion(version, lastRequestVersion) > 0) {
            return true;
        }

        String domainJson = SharedPrefs.getString(context, "domain_list", "", "imageflow");
        // if domain list json is empty, request
        if (TextUtils.isEmpty(domainJson)) {
            return true;
        }
        // if domain list json format is invalid, request
        try {
            // The array is built only to test its format and is then discarded.
            new JSONArray(domainJson);
        } catch (JSONException e) {
            return true;
        }
        return false;
    }

    /**
     * Both stores get the same string, so the next syncDomainList finds nothing to copy.
     */
    private void saveDomainList(Context context, String jsonArrayString) {
        SharedPrefs.saveString(context, "domain_list", jsonArrayString, "imageflow");
        StorageProxy.putStringEx(context, "domain_list", jsonArrayString, "imageflow");
    }

    /**
     * Entries whose origin or target is missing or empty are skipped. When an origin appears
     * twice, the later target replaces the earlier one.
     */
    private Map<String, String> parseDomainMap(JSONArray jsonArray) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.optJSONObject(i);
            String domainCDN = json.optString("origin");
            String domainParse = json.optString("target");
            if (TextUtils.isEmpty(domainCDN) || TextUtils.isEmpty(domainParse)) {
                continue;
            }
            map.put(domainCDN, domainParse);
        }
        return map;
    }

    /**
     * Both arguments must be non-null. Dot-separated segments are compared first by length and
     * then as strings, so numeric segments without leading zeros compare as numbers. Example:
     * "1.10" against "1.9" differs in length at the second segment, 2 versus 1, which gives +1.
     */
    public static int compareVersion(String version1, String version2) {
        String[] strings1 = version1.split("\\.");
        String[] strings2 = version2.split("\\.");
        int min = Math.min(strings1.length, strings2.length);
        int result = 0;
        for (int i = 0; i < min; i++) {
            result = strings1[i].length() - strings2[i].length();
            if (result != 0) {
                break;
            }
            result = strings1[i].compareTo(strings2[i]);
            if (result != 0) {
                break;
            }
        }

        // When all shared segments are equal, the version with more segments is larger. Example:
        // "1.2" against "1.2.1" gives 2 − 3 = −1.
        if (result == 0) {
            result = strings1.length - strings2.length;
        }
        return result;
    }
}
