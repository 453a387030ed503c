/*
 * Exposes HTTP GET and POST to JavaScript as promise-based methods, and exports the cache-mode
 * names and the current bundle folder as constants. Both methods convert the incoming ReadableMap
 * to JSON and pass that object to NetWorkHelper twice. Its params entry becomes the request
 * parameters, and the whole object supplies the remaining options.
 */
package com.velreren.qyreact.modules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.velreren.qyreact.core.QYReactEnv;
import com.velreren.qyreact.utils.QYReactLog;
import com.velreren.qyreact.utils.QYReactPatchManager;
import com.velreren.qyreact.utils.ReactJsonUtil;

import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.Request;

@ReactModule(name = NetWorkModule.CLASS_NAME)
public class NetWorkModule extends ReactContextBaseJavaModule{

    public static final String CLASS_NAME = "QYRNNetWorkModule";

    /**
     * Keys of the exported constants; their values are the exact strings
     * NetWorkHelper.getCacheMode recognises, so JS can pass them back as cacheMode.
     */
    private static final String NET_ONLY = "NET_ONLY";
    private static final String CACHE_ONLY = "CACHE_ONLY";
    private static final String CACHE_NET = "CACHE_NET";

    public NetWorkModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return CLASS_NAME;
    }

    /**
     * url is required: getString throws JSONException when it is missing, and the catch below
     * rejects the promise. params is optional and may be absent.
     */
    @ReactMethod
    public void get(ReadableMap config, final Promise promise) {
        try {
            JSONObject json = ReactJsonUtil.convertMapToJson(config);
            NetWorkHelper.request(json.getString("url"), json.optJSONObject("params"), json, promise, Request.Method.GET);
        } catch (JSONException e) {
            QYReactLog.e("NetWorkModule get fail",e);
            promise.reject("NetWorkModule get fail", e);
        }
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = MapBuilder.newHashMap();
        constants.put(NET_ONLY, "netOnly");
        constants.put(CACHE_ONLY, "cacheOnly");
        constants.put(CACHE_NET, "cacheAndNet");
        // BUNDLE_FOLDER is computed when React Native asks for the constants, using whichever
        // activity is current at that moment.
        constants.put("BUNDLE_FOLDER", getBizPath());
        return constants;
    }

    /**
     * Looks up the business id bound to this React context and asks the patch manager for that
     * id's path. It passes the current activity, which can be null when none is attached.
     */
    private String getBizPath(){
        String bizId = QYReactEnv.getReactContextBizId(getReactApplicationContext());
        return QYReactPatchManager.getInstance(getCurrentActivity()).getBizPath(getCurrentActivity(), bizId);
    }

    /**
     * Same as get but with POST; the same JSON object serves as both the params source and the
     * option set.
     */
    @ReactMethod
    public void post(ReadableMap config, final Promise promise) {
        try {
            JSONObject json = ReactJsonUtil.convertMapToJson(config);
            NetWorkHelper.request(json.getString("url"), json.optJSONObject("params"), json, promise, Request.Method.POST);
        } catch (JSONException e) {
            QYReactLog.e("NetWorkModule post fail",e);
            promise.reject("NetWorkModule post fail", e);
        }
    }

    @ReactMethod
    @Deprecated
    public void cancel(String tag, final Promise promise) {
    }
}
