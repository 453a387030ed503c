/*
 * Keeps a locally stored JSON of dynamic route schemes in step with a server and registers its
 * "schemes" array with ActivityRouter. fetch reads the stored copy, or a bundled asset when
 * nothing is stored. It then asks the server for patch info and keeps the local copy when the
 * first patch's version matches it; otherwise it downloads that patch's URL, stores the result and
 * uses it. Any request or download failure falls back to the local copy. fetchRemoteData runs the
 * same server check with no local copy, so it only reports whether a download succeeded.
 */
package org.velreren.video.router.dynamic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.velreren.baselib.utils.app.PackageUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.video.router.router.ActivityRouter;

public class DynamicSchemeFetcher extends AbsDynamicRouter {
    private static final String TAG = "DynamicSchemeFetcher";
    // the app's fusion API host (its local server here)
    private static final String URL_ONLINE = com.iqiyi.acg.config.ApiConfig.getFusionUrl() + "hotfix/common";
    private static final String CDN_ONLINE = "cdn.media-host.example";
    //测试环境开关
    private static final boolean TEST_ENV_ENABLED = false;
    private static final String URL_TEST = "http://203.0.113.99/fusion/3.0/hotfix/common";
    private static final String CDN_TEST = "10.10.130.33";

    /**
     * Storage key under which the last accepted download is kept as one string; readCache reads it
     * and updateCache writes it.
     */
    private static final String SP_KEY_DYNAMIC_SCHEME_CACHE = "key_dynamic_scheme_cache";

    /**
     * Fixed values sent as the type and platform_id query parameters of every patch-info request.
     */
    private static final String TYPE = "CNT";
    private static final String PLATFORM_ID = "10";

    private final String mAppVersion;
    private final String mQyid;
    private final String mAppChannelKey;
    private final SPBigStringFileFactory mSPBigStringFileFactory;

    /**
     * Version name, id and channel key are read once here from the builder's context and reused
     * for every request this instance sends.
     */
    private DynamicSchemeFetcher(Builder builder) {
        mAppVersion = PackageUtils.getVersionName(builder.mContext);
        mQyid = QyContext.getQiyiId();
        mAppChannelKey = QyContext.getAppChannelKey();
        mSPBigStringFileFactory = SPBigStringFileFactory.getInstance(builder.mContext);
    }

    /**
     * Fetches the full scheme JSON from a patch URL. Only a non-null response with a non-empty
     * "version" counts as success: it is stored through updateCache and then passed on. Anything
     * else, or a network error, reports onError.
     */
    private void downloadScheme(@NonNull String url, final DynamicSchemeCallback<JSONObject> callback) {
        HttpRequest.RequestBuilder<JSONObject> builder = new HttpRequest.RequestBuilder<>();
        builder.setUrl(url);
        builder.setResponseClass(JSONObject.class);
        builder.build().enqueue(new INetworkCallback<JSONObject>() {
            @Override
            public void onErrorResponse(Exception e) {
                DebugLog.e(TAG, "download dynamic scheme failed, error=", e.getMessage());
                ExceptionUtils.printStackTrace(e);
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onResponse(JSONObject object) {
                if (object != null && !TextUtils.isEmpty(object.optString("version"))) {
                    updateCache(object.toString());
                    if (callback != null) {
                        callback.onSuccess(object);
                    }
                } else {
                    DebugLog.e(TAG, "download dynamic scheme failed, resp=", object);
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        });
    }

    /**
     * Takes the "download" value of the first entry in "patches". optString gives an empty string
     * when that key is absent, which updateDynamicSchemes treats the same as null.
     */
    private String getSchemeDownloadUrl(JSONObject object) {
        JSONArray jsonArray;
        if (object != null && (jsonArray = object.optJSONArray("patches")) != null) {
            JSONObject jsonObject = jsonArray.optJSONObject(0);
            if (jsonObject != null) {
                return jsonObject.optString("download");
            }
        }
        // With no patches or no first patch this yields null, and no download is started.
        return null;
    }

    /**
     * True only when the server's first patch version equals the local copy's top-level "version".
     * For example, patch "7" against a cached "7" keeps the cache. A missing patches array leaves
     * version null, which never equals the string optString returns, so a download is tried
     * instead.
     */
    private boolean isValid(JSONObject object, JSONObject cache) {
        // A null cache, as passed by fetchRemoteData, always forces the download path.
        if (object == null || cache == null) {
            return false;
        }
        JSONArray jsonArray = object.optJSONArray("patches");
        JSONObject jsonObject;
        String version = null;
        if (jsonArray != null) {
            jsonObject = jsonArray.optJSONObject(0);
            if (jsonObject != null) {
                version = jsonObject.optString("version");
            }
        }
        return TextUtils.equals(version, cache.optString("version"));
    }

    /**
     * Loads the stored JSON string, falling back to the bundled asset when nothing is stored, and
     * hands the result to the callback through the main looper.
     */
    private void readCache(@NonNull final OnResultCallback<String> callback) {
        // Created here so that both branches below can post back to the main looper, whatever
        // thread delivers onLoaderKey.
        final Handler handler = new Handler(Looper.getMainLooper());
        // The empty default makes a missing key arrive as an empty value, which selects the asset
        // fallback below.
        mSPBigStringFileFactory.getKeyAsyncWithCallBack(SP_KEY_DYNAMIC_SCHEME_CACHE, "", false,
                new SPBigStringFileFactory.ISPStringFileListener() {
                    @Override
                    public void onAddKey(String s, Boolean aBoolean) {

                    }

                    @Override
                    public void onLoaderKey(String s, final String value) {
                        if (TextUtils.isEmpty(value)) {
                            //TODO readAssetsFile是耗时操作
                            final String fileContent = FileUtils.readAssetsFile(QyContext.sAppContext, "router/schemes.json");
                            DebugLog.d(TAG, "try to read from Assets, schemes=", fileContent);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(fileContent);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(value);
                                }
                            });
                        }
                    }

                    public void onRemoveKey(String s, Boolean aBoolean) {

                    }
                });
    }

    /**
     * Turns the "schemes" array into DynamicConfig entries and hands them to ActivityRouter. The
     * array is null when the object has no "schemes" key, because optJSONArray returns null then.
     */
    private void registerToActivityRouter(final JSONArray schemes) {
        List<DynamicConfig> currentDynamicConfigs = DynamicConfigParser.parse(schemes);
        ActivityRouter.getInstance().initDynamicRoutes(currentDynamicConfigs);
        DebugLog.d(TAG, "register to ActivityRouter, configs=", currentDynamicConfigs);
    }

    /**
     * Unlike downloadScheme, this passes any response, even null, straight to onSuccess and leaves
     * every check to the caller.
     */
    private void sendRequest(@NonNull final DynamicSchemeCallback<JSONObject> callback) {
        DebugLog.d(TAG, "request dynamic scheme patches info...");
        HttpRequest.RequestBuilder<JSONObject> builder = new HttpRequest.RequestBuilder<>();
        String url = TEST_ENV_ENABLED ? URL_TEST : URL_ONLINE;
        builder.setUrl(url);
        builder.addParam("type", TYPE);
        builder.addParam("platform_id", PLATFORM_ID);
        builder.addParam("app_v", mAppVersion);
        builder.addParam("dev_ua", DeviceUtil.getDeviceModel());
        builder.addParam("dev_os", DeviceUtil.getOsVersion());
        builder.addParam("qyid", mQyid);
        builder.addParam("app_k", mAppChannelKey);
        builder.setResponseClass(JSONObject.class);
        builder.build().enqueue(new INetworkCallback<JSONObject>() {
            @Override
            public void onErrorResponse(Exception e) {
                DebugLog.e(TAG, "request dynamic scheme failed, error=", e);
                ExceptionUtils.printStackTrace(e);
                callback.onError();
            }

            @Override
            public void onResponse(JSONObject object) {
                callback.onSuccess(object);
            }
        });
    }

    /**
     * The whole downloaded object is stored, including its "version", which isValid compares
     * against on the next fetch.
     */
    private void updateCache(String schemes) {
        //Important:异步添加
        mSPBigStringFileFactory.addKeyAsync(SP_KEY_DYNAMIC_SCHEME_CACHE, schemes);
    }

    /**
     * Chooses between the local copy and a fresh download and ends in exactly one onResult call.
     * It returns the cache when versions match, when the download URL is empty, or when either
     * request fails; otherwise it returns the downloaded object.
     */
    private void updateDynamicSchemes(JSONObject cache,
                                      @NonNull final OnResultCallback<JSONObject> callback) {
        sendRequest(new DynamicSchemeCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (isValid(object, cache)) {
                    DebugLog.d(TAG, "load cached schemes...");
                    callback.onResult(cache);
                } else {
                    String url = getSchemeDownloadUrl(object);
                    DebugLog.d(TAG, "invalid cached data, start download patch url=", url, "");
                    // Covers both null and the empty string that optString returns for a missing
                    // "download" key.
                    if (TextUtils.isEmpty(url)) {
                        callback.onResult(cache);
                        return;
                    }
                    downloadScheme(url, new DynamicSchemeCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            callback.onResult(object);
                        }

                        @Override
                        public void onError() {
                            callback.onResult(cache);
                        }
                    });
                }
            }

            @Override
            public void onError() {
                DebugLog.e(TAG, "request failed, have to load cached schemes...");
                callback.onResult(cache);
            }
        });
    }

    /**
     * 校验本地缓存是否为最新数据
     * 1. 读取本地缓存
     * 2. 解析与服务器数据比较
     * 3. 无效时，根据下载地址下载新的配置
     */
    private void validateCache(@NonNull final OnResultCallback<JSONObject> callback) {
        // The string is parsed before the server check, so this parsed object is what isValid
        // compares and what every fallback returns.
        readCache(new OnResultCallback<String>() {
            @Override
            public void onResult(String schemes) {
                //读取本地的json文件
                DebugLog.d(TAG, "read local cached schemes = ", schemes);
                try {
                    JSONObject jsonObject = new JSONObject(schemes);
                    JSONObject object = jsonObject;
                    updateDynamicSchemes(object, callback);
                } catch (JSONException e) {
                    DebugLog.e(TAG, "read Json object failed, error=", e);
                    ExceptionUtils.printStackTrace(e);
                }
            }
        });
    }

    /*-------------------------------------------------------------------------------------------*/

    /**
     * 本地解析并注册、走下载
     */
    public void fetch() {
        // Passing null makes fetch substitute DynamicSchemeCallback.DEFAULT.
        fetch(null);
    }

    /**
     * 仅下载，不解析
     *
     * @param callback
     */
    @Override
    public void fetchRemoteData(@Nullable final DynamicSchemeCallback<Void> callback) {
        // A null cache makes isValid false, and every fallback then returns null. So onSuccess
        // means a download succeeded, and onError means there was no URL or a request failed.
        updateDynamicSchemes(null, new OnResultCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject object) {
                if (callback != null) {
                    if (object != null) {
                        callback.onSuccess(null);
                    } else {
                        callback.onError();
                    }
                }
            }

        });
    }


    /**
     * 本地解析并注册，下载后刷新（更新文件，内存）
     *
     * @param callback
     */
    @Override
    public void fetch(@Nullable final DynamicSchemeCallback<Void> callback) {
        // Substituting DEFAULT lets the code below call the callback without null checks.
        final DynamicSchemeCallback callbackValidate = callback != null ? callback :
                DynamicSchemeCallback.DEFAULT;

        validateCache(new OnResultCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject object) {
                // Registers the "schemes" array of whichever object won, local or downloaded, then
                // reports success with null data.
                if (object != null) {
                    JSONArray schemes = object.optJSONArray("schemes");
                    registerToActivityRouter(schemes);
                    callbackValidate.onSuccess(null);
                } else {
                    callbackValidate.onError();
                }
            }
        });
    }

    /**
     * Single-result callback that chains readCache, validateCache and updateDynamicSchemes
     * together.
     */
    private interface OnResultCallback<T> {

        void onResult(T data);
    }

    /**
     * Holds only the context that the constructor reads.
     */
    public static class Builder {
        private Context mContext;

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public DynamicSchemeFetcher build() {
            return new DynamicSchemeFetcher(this);
        }
    }

}
