/*
 * request sends a single GET with app and device parameters. The response's pingback_ctrl node
 * fills the per-type cache and is written to a local file, and its pingback node sets session
 * intervals in PingbackConfig. isBlackList answers lookups from the cache; on first use, if
 * nothing has been loaded, it starts an asynchronous read of the local file. updateLocal applies
 * the same nodes from a JSON object given by the caller. Every cache change is gated by sEnabled,
 * so setEnabled(true) must come first for any blacklist to take effect.
 */
package org.velreren.android.pingback;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.velreren.net.adapter.Callback2;
import com.velreren.net.adapter.HttpRequest;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.internal.PingbackConfig;
import org.velreren.android.pingback.internal.executor.PingbackExecutorUtil;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.StringUtils;
import org.velreren.android.pingback.utils.FileUtils;

/**
 * Holds per-type pingback blacklists from the cloud switch config. State is static; the cache is
 * guarded by its own lock, and the loaded and loading flags are also written from the misc executor.
 */
class CloudControlManager {

    private static final String TAG = "PingbackManager.CloudControlManager";
    private static final String URL = "http://config.example/fusion/3.0/switch/ext";

    /**
     * Only these keys are read from the control node; each value is a comma-separated list of ids.
     */
    private static final String[] TYPES = {
            "startupexit_pbcldctr",
            "player_pbcldctr",
            "act_pbcldctr",
            "ins_pbcldctr",
            "qos_pbcldctr",
            "evt_pbcldctr"
    };

    private static final String CONTROL_NODE = "pingback_ctrl";
    private static final String PINGBACK_NODE = "pingback";
    private static final String LOCAL_FILE_NAME = "pb_cloud_control";

    /**
     * Entries are only added or replaced, one per type, never removed here.
     */
    private static final HashMap<String, CloudControl> CACHE = new HashMap<String, CloudControl>(
            TYPES.length);
    /**
     * Set by the file loader and by any control-node update, which stops isBlackList from
     * scheduling another file load.
     */
    private static boolean sLoaded = false;
    private static boolean sLoading = false;
    private static boolean sEnabled = false;
    private static boolean sEnableRequest = true;
    /**
     * Set before the platform id check, so an empty platform id means no request is sent on this
     * or any later call.
     */
    private static boolean sRequested = false;

    private CloudControlManager() {
        // Hide constructor here.
    }

    /**
     * A null content is written as an empty string; when there is no base files directory nothing
     * is written.
     */
    private static void dumpPingbackControl(String content) {
        File file = getCloudControlFile();
        if (file != null) {
            FileUtils.writeFile(content == null ? "" : content, file);
        }
    }

    @Nullable
    private static File getCloudControlFile() {
        File base = FileUtils.getBaseFilesDir(PingbackContextHolder.getContext());
        if (base != null) {
            return new File(base, LOCAL_FILE_NAME);
        }
        return null;
    }

    @Nullable
    private static Set<String> getControlString(@NonNull JSONObject content, String name) {
        String node = content.optString(name);
        if (TextUtils.isEmpty(node)) {
            return null;
        }
        return new HashSet<String>(Arrays.asList(node.split(",")));
    }

    static boolean isBlackList(String name, String uniqueId) {
        // False for null arguments or when disabled. The lookup does not wait for a load it has
        // just started; it reads whatever the cache holds now.
        if (name == null || uniqueId == null) {
            return false;
        }

        if (!sEnabled) {
            return false;
        }

        if (!sLoaded && !sLoading) {
            loadFromLocalFile();
        }

        CloudControl control;
        synchronized (CACHE) {
            control = CACHE.get(name);
        }
        return control != null && control.isBlackList(uniqueId);
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    private static void loadFromLocalFile() {
        // Raised before the task is queued so later lookups do not queue another load while this
        // one runs.
        sLoading = true;
        PingbackExecutorUtil.executeMiscTasks(new Runnable() {
            @Override
            public void run() {
                File file = getCloudControlFile();
                String content = file != null ? FileUtils.readFile(file) : null;
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject rootObj = new JSONObject(content);
                        updateFromPingbackCtrlNode(rootObj, false);
                    } catch (JSONException e) {
                        PingbackLog.w(TAG, e);
                    }
                }
                // Marked loaded even when the file is missing or not valid JSON, so the file is
                // not read again.
                sLoaded = true;
                sLoading = false;
            }
        });
    }

    @Nullable
    private static JSONObject parseResponseContent(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        try {
            JSONObject rootObj = new JSONObject(response);
            return rootObj.optJSONObject("content");
        } catch (JSONException e) {
            PingbackLog.e(TAG, e);
            return null;
        }
    }

    static void request() {
        if (!sEnableRequest) {
            return;
        }

        if (sRequested) {
            return;
        }

        sRequested = true;

        ParameterDelegate delegate = PingbackManager.getDefault().getParameterDelegate();
        if (TextUtils.isEmpty(delegate.platformId())) {
            return;
        }

        HttpRequest.RequestBuilder<String> builder = new HttpRequest.RequestBuilder<>();
        builder.setMethod(HttpRequest.Method.GET);
        builder.setUrl(URL);
        // Asks for both the control node and the pingback node in one response.
        builder.addParam("content", CONTROL_NODE + "," + PINGBACK_NODE);
        builder.addParam("platform_id", delegate.platformId());
        builder.addParam("qyid", delegate.u());
        builder.addParam("app_k", delegate.mkey());
        builder.addParam("app_v", delegate.v());
        builder.addParam("dev_os", Build.VERSION.RELEASE);
        // Only the model string is URL-encoded; the other values are added as given.
        builder.addParam("dev_ua", StringUtils.urlEncode(Build.MODEL));
        builder.setCacheEnabled(false);
        builder.setResponseClass(String.class);
        builder.build().enqueue(new Callback2<String>() {
            @Override
            public void onErrorResponse(Exception e) {
                if (e != null) {
                    PingbackLog.e(TAG, e);
                } else {
                    PingbackLog.e(TAG, "Failed to request Switch.");
                }
            }

            @Override
            public void onResponse(String response) {
                JSONObject contentObj = parseResponseContent(response);
                if (contentObj != null) {
                    // The control node is applied only when enabled, while the pingback node is
                    // always applied.
                    if (sEnabled) {
                        JSONObject noidCtrlObj = contentObj.optJSONObject(CONTROL_NODE);
                        updateFromPingbackCtrlNode(noidCtrlObj, true);
                    }

                    JSONObject pingbackObj = contentObj.optJSONObject(PINGBACK_NODE);
                    updateFromPingbackNode(pingbackObj);
                }
            }
        });
    }

    public static void setEnableRequest(boolean enable) {
        sEnableRequest = enable;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    private static void updateFromPingbackCtrlNode(JSONObject contentObj, boolean write) {
        // Marks the cache as loaded even when the node is empty. A type whose value is missing or
        // empty keeps its previous entry. Example: {"act_pbcldctr":"x,y"} stores {x, y} for
        // act_pbcldctr and leaves the other types unchanged.
        if (!sEnabled) {
            return;
        }

        sLoaded = true;
        if (contentObj != null && contentObj.length() > 0) {
            for (int i = 0; i < TYPES.length; i++) {
                String type = TYPES[i];
                Set<String> controlStr = getControlString(contentObj, type);
                if (controlStr != null && !controlStr.isEmpty()) {
                    CloudControl control = new CloudControl(type, controlStr);
                    synchronized (CACHE) {
                        CACHE.put(type, control);
                    }
                }
            }

            // With write set, a non-empty node is saved to the file, and an empty or null node
            // replaces the file content with an empty string.
            if (write) {
                dumpPingbackControl(contentObj.toString());
            }
        } else if (write) {
            dumpPingbackControl("");
        }
    }

    private static void updateFromPingbackNode(JSONObject pingbackObj) {
        if (pingbackObj == null) {
            return;
        }

        // Only positive values are applied; a missing key reads as -1, and 0 is also ignored, so
        // either leaves the current setting.
        int time = pingbackObj.optInt("sid_hot_interval", -1);
        if (time > 0) {
            PingbackConfig.setSidHotInterval(time);
        }

        time = pingbackObj.optInt("sid_total", -1);
        if (time > 0) {
            PingbackConfig.setSidTotalTime(time);
        }
    }

    static void updateLocal(JSONObject jsonObject) {
        // jsonObject must not be null. When it has a pingback_ctrl key it is treated as a full
        // content object. Otherwise the whole object is taken as the control node, and no pingback
        // node is applied.
        if (jsonObject.has(CONTROL_NODE)) {
            if (sEnabled) {
                JSONObject ctrlObj = jsonObject.optJSONObject(CONTROL_NODE);
                updateFromPingbackCtrlNode(ctrlObj, true);
            }

            JSONObject pingbackObj = jsonObject.optJSONObject(PINGBACK_NODE);
            updateFromPingbackNode(pingbackObj);
        } else {
            if (sEnabled) {
                updateFromPingbackCtrlNode(jsonObject, true);
            }
        }
    }

    /**
     * Lookup uses only the signature set; name is stored alongside it.
     */
    private static class CloudControl {
        final String name;
        final Set<String> signatures;

        CloudControl(String name, @Nullable Set<String> signatures) {
            this.name = name;
            this.signatures = signatures;
        }

        boolean isBlackList(String signature) {
            return signatures != null && signatures.contains(signature);
        }
    }
}
