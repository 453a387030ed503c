/*
 * Exposes the openAd module to web pages. registerActions puts named actions into the shared
 * BridgeActionRegistry. When the page invokes an action, it looks up the IOpenAdApi module, turns
 * the page's JSON arguments into what the module call takes, and calls it. Outcomes go back
 * through the page's JsResultCallback as an envelope from buildResult, holding a data object and a
 * result flag of 1 or 0. This class keeps no state between calls, so any ordering between
 * creating, loading, checking, showing and destroying an ad is left to the module, and
 * registerActions must run before a page can reach any of these ids.
 */
package com.iqiyi.webcontainer.commonwebview.openad;

import android.app.Activity;

import com.iqiyi.ads.api.IOpenAdApi;
import com.iqiyi.webcontainer.webview.BridgeActionRegistry;
import com.iqiyi.webcontainer.webview.JsResultCallback;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.utils.JsonUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Registers the JS bridge actions that forward to the openAd module.
 */
public class OpenAdJsBridge {
    /**
     * Registers each action under a fixed string id; what happens if an id is registered twice is
     * decided by BridgeActionRegistry.register. Every action receives the same four inputs: the
     * host activity, the web view panel, the page's JSON arguments and the callback used to answer
     * the page.
     */
    public static void registerActions() {
        BridgeActionRegistry.getInstance().register("JSBRIDGE_ACTION_ID_INIT_BD", new BridgeActionRegistry.BridgeAction() {
            @Override
            public void execute(Activity activity, QYWebviewCorePanel mWebViewPanel, JSONObject jsonObject, final JsResultCallback callback) {
                // The module is fetched on every invocation rather than cached, so each call uses
                // whatever ModuleManager currently returns for "openAd".
                IOpenAdApi moduleDownload = ModuleManager.getModule("openAd", IOpenAdApi.class);
                JSONObject jobj = new JSONObject();
                try {
                    // Only app_id is forwarded, with an empty string when missing; for example,
                    // page arguments {"app_id":"123","x":1} reach the module as {"app_id":"123"}.
                    jobj.put("app_id", jsonObject.optString("app_id", ""));
                } catch (JSONException e) {
                    // A failed put is only logged, and the module still receives the payload with
                    // whatever keys were added before the failure.
                    DebugLog.e("BaiduStimulateVideoAgentCallback", e);
                }
                JSONObject data = new JSONObject();
                try {
                    // Result 1 only means initSDK returned. An IllegalArgumentException becomes
                    // result 0, while any other exception propagates out of execute instead of
                    // being answered here.
                    moduleDownload.initSDK(jobj.toString());
                    callback.sendResult(buildResult(data, 1), true);
                } catch (IllegalArgumentException e) {
                    callback.sendResult(buildResult(data, 0), true);
                }
            }
        });

        BridgeActionRegistry.getInstance().register("JSBRIDGE_ACTION_ID_NEW_REWARDED_VIDEO", new BridgeActionRegistry.BridgeAction() {
            @Override
            public void execute(Activity activity, QYWebviewCorePanel mWebViewPanel, JSONObject jsonObject, final JsResultCallback callback) {
                IOpenAdApi moduleDownload = ModuleManager.getModule("openAd", IOpenAdApi.class);
                JSONObject jobj = new JSONObject();
                try {
                    // Both pos_id and game_name fall back to an empty string when the page omits
                    // them.
                    jobj.put("pos_id", jsonObject.optString("pos_id", ""));
                    jobj.put("game_name", jsonObject.optString("game_name", ""));
                } catch (JSONException e) {
                    DebugLog.e("BaiduStimulateVideoAgentCallback", e);
                }

                // The page is answered from inside the module's callback rather than directly by
                // execute.
                moduleDownload.newRewardedVideoAd(jobj.toString(), new Callback<String>() {
                    @Override
                    public void onFail(Object error) {
                        // The error object is not forwarded; the page receives empty data with
                        // result 0.
                        super.onFail(error);
                        JSONObject data = new JSONObject();
                        callback.sendResult(buildResult(data, 0), true);
                    }

                    @Override
                    public void onSuccess(String s) {
                        JSONObject data;
                        try {
                            // The success string must parse as a JSON object and is passed through
                            // whole as data; for example, {"method_code":2} reaches the page as
                            // data {"method_code":2} with result 1.
                            data = new JSONObject(s);
                            int method_code = data.optInt("method_code", 0);
                            String methodResult = data.optString("method_result", "");
                            callback.sendResult(buildResult(data, 1), true);
                        } catch (JSONException e) {
                            // Success text that is not a JSON object is reported to the page as a
                            // failure with empty data.
                            data = new JSONObject();
                            callback.sendResult(buildResult(data, 0), true);
                        }
                    }
                });
            }
        });

        BridgeActionRegistry.getInstance().register("JSBRIDGE_ACTION_ID_REWARDED_LOAD_AD", new BridgeActionRegistry.BridgeAction() {
            @Override
            public void execute(Activity activity, QYWebviewCorePanel mWebViewPanel, JSONObject jsonObject, final JsResultCallback callback) {
                IOpenAdApi moduleDownload = ModuleManager.getModule("openAd", IOpenAdApi.class);
                JSONObject data = new JSONObject();

                try {
                    // loadAd takes no page arguments. Result 1 is sent as soon as the call
                    // returns, so it does not confirm that an ad has finished loading.
                    moduleDownload.loadAd();
                    callback.sendResult(buildResult(data, 1), true);
                } catch (IllegalArgumentException e) {
                    callback.sendResult(buildResult(data, 0), true);
                }
            }
        });

        BridgeActionRegistry.getInstance().register("JSBRIDGE_ACTION_ID_REWARDED_IS_READY", new BridgeActionRegistry.BridgeAction() {
            @Override
            public void execute(Activity activity, QYWebviewCorePanel mWebViewPanel, JSONObject jsonObject, final JsResultCallback callback) {
                IOpenAdApi moduleDownload = ModuleManager.getModule("openAd", IOpenAdApi.class);
                // Readiness is reported only through the result flag, 1 when ready and 0 when not,
                // and data is always empty. No exception handler surrounds this call, unlike the
                // interstitial readiness check.
                if (moduleDownload.isReady()) {
                    JSONObject data = new JSONObject();
                    callback.sendResult(buildResult(data, 1), true);
                } else {
                    JSONObject data = new JSONObject();
                    callback.sendResult(buildResult(data, 0), true);
                }
            }
        });


        BridgeActionRegistry.getInstance().register("JSBRIDGE_ACTION_ID_REWARDED_SHOW_AD", new BridgeActionRegistry.BridgeAction() {
            @Override
            public void execute(Activity activity, QYWebviewCorePanel mWebViewPanel, JSONObject jsonObject, final JsResultCallback callback) {
                IOpenAdApi moduleDownload = ModuleManager.getModule("openAd", IOpenAdApi.class);

                try {
                    // This is the no-argument showAd. The interstitial show action below calls the
                    // overload that takes the activity.
                    moduleDownload.showAd();
                    JSONObject data = new JSONObject();
                    callback.sendResult(buildResult(data, 1), true);
                } catch (IllegalArgumentException e) {
                    JSONObject data = new JSONObject();
                    callback.sendResult(buildResult(data, 0), true);

                }
            }
        });

        BridgeActionRegistry.getInstance().register("JSBRIDGE_ACTION_ID_REWARDED_PAUSE", new BridgeActionRegistry.BridgeAction() {
            @Override
            public void execute(Activity activity, QYWebviewCorePanel mWebViewPanel, JSONObject jsonObject, final JsResultCallback callback) {
                IOpenAdApi moduleDownload = ModuleManager.getModule("openAd", IOpenAdApi.class);
                // pause sends no result to the page, so the page gets no confirmation from this
                // action.
                moduleDownload.pause();
            }
        });

        BridgeActionRegistry.getInstance().register("JSBRIDGE_ACTION_ID_REWARDED_RESUME", new BridgeActionRegistry.BridgeAction() {
            @Override
            public void execute(Activity activity, QYWebviewCorePanel mWebViewPanel, JSONObject jsonObject, final JsResultCallback callback) {
                IOpenAdApi moduleDownload = ModuleManager.getModule("openAd", IOpenAdApi.class);
                try {
                    // Follows the same guarded pattern as show: result 1 when resume returns and
                    // result 0 on IllegalArgumentException.
                    moduleDownload.resume();
                    JSONObject data = new JSONObject();
                    callback.sendResult(buildResult(data, 1), true);
                } catch (IllegalArgumentException e) {
                    JSONObject data = new JSONObject();
                    callback.sendResult(buildResult(data, 0), true);

                }
            }
        });

        BridgeActionRegistry.getInstance().register("JSBRIDGE_ACTION_ID_REWARDED_SET_APP_SID", new BridgeActionRegistry.BridgeAction() {
            @Override
            public void execute(Activity activity, QYWebviewCorePanel mWebViewPanel, JSONObject jsonObject, final JsResultCallback callback) {
                IOpenAdApi moduleDownload = ModuleManager.getModule("openAd", IOpenAdApi.class);
                JSONObject jobj = new JSONObject();
                try {
                    // The payload has the same single app_id shape as the INIT_BD action.
                    jobj.put("app_id", jsonObject.optString("app_id", ""));
                } catch (JSONException e) {
                    DebugLog.e("BaiduStimulateVideoAgentCallback", e);
                }
                // No result is sent back to the page for this action.
                moduleDownload.setAppSid(jobj.toString());
            }
        });

        BridgeActionRegistry.getInstance().register("JSBRIDGE_ACTION_ID_NEW_BANNER_AD", new BridgeActionRegistry.BridgeAction() {
            @Override
            public void execute(Activity activity, QYWebviewCorePanel mWebViewPanel, JSONObject jsonObject, final JsResultCallback callback) {
                IOpenAdApi moduleDownload = ModuleManager.getModule("openAd", IOpenAdApi.class);
                JSONObject jobj = new JSONObject();
                try {
                    // The payload has the same pos_id and game_name shape as the rewarded video
                    // action, each defaulting to an empty string.
                    jobj.put("pos_id", jsonObject.optString("pos_id", ""));
                    jobj.put("game_name", jsonObject.optString("game_name", ""));
                } catch (JSONException e) {
                    DebugLog.e("BaiduStimulateVideoAgentCallback", e);
                }
                // Only onSuccess is overridden, so this action's own code answers the page only on
                // success. The module's success string is not passed on, and data stays empty.
                moduleDownload.newBannerAd(jobj.toString(), new Callback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        JSONObject data = new JSONObject();
                        callback.sendResult(buildResult(data, 1), true);
                    }
                });
            }
        });

        BridgeActionRegistry.getInstance().register("JSBRIDGE_ACTION_ID_BANNER_SET_ALPHA", new BridgeActionRegistry.BridgeAction() {
            @Override
            public void execute(Activity activity, QYWebviewCorePanel mWebViewPanel, JSONObject jsonObject, final JsResultCallback callback) {
                IOpenAdApi moduleDownload = ModuleManager.getModule("openAd", IOpenAdApi.class);
                // optDouble returns the 0 fallback when alpha is missing or not numeric, so a
                // missing value sets alpha to 0f, while 0.75 arrives as 0.75f.
                float alpha = (float) jsonObject.optDouble("alpha", 0);
                try {
                    moduleDownload.setAlpha(alpha);
                    JSONObject data = new JSONObject();
                    callback.sendResult(buildResult(data, 1), true);
                } catch (IllegalArgumentException e) {
                    JSONObject data = new JSONObject();
                    callback.sendResult(buildResult(data, 0), true);
                }
            }
        });

        BridgeActionRegistry.getInstance().register("JSBRIDGE_ACTION_ID_BANNER_SET_BACKGROUND_COLOR", new BridgeActionRegistry.BridgeAction() {
            @Override
            public void execute(Activity activity, QYWebviewCorePanel mWebViewPanel, JSONObject jsonObject, final JsResultCallback callback) {
                IOpenAdApi moduleDownload = ModuleManager.getModule("openAd", IOpenAdApi.class);
                try {
                    // The color must come as a number. A missing value, or a string that does not
                    // parse as a number such as "#FF0000", falls back to 0.
                    moduleDownload.setBackgroundColor(jsonObject.optInt("color", 0));
                    JSONObject data = new JSONObject();
                    callback.sendResult(buildResult(data, 1), true);
                } catch (IllegalArgumentException e) {
                    JSONObject data = new JSONObject();
                    callback.sendResult(buildResult(data, 0), true);

                }
            }
        });

        BridgeActionRegistry.getInstance().register("JSBRIDGE_ACTION_ID_BANNER_DESTROY", new BridgeActionRegistry.BridgeAction() {
            @Override
            public void execute(Activity activity, QYWebviewCorePanel mWebViewPanel, JSONObject jsonObject, final JsResultCallback callback) {
                IOpenAdApi moduleDownload = ModuleManager.getModule("openAd", IOpenAdApi.class);
                // destroy sends no result to the page.
                moduleDownload.destroy();
            }

        });

        BridgeActionRegistry.getInstance().register("JSBRIDGE_ACTION_ID_INTERSTITIAL_NEW", new BridgeActionRegistry.BridgeAction() {
            @Override
            public void execute(Activity activity, QYWebviewCorePanel mWebViewPanel, JSONObject jsonObject, final JsResultCallback callback) {
                IOpenAdApi moduleDownload = ModuleManager.getModule("openAd", IOpenAdApi.class);
                JSONObject jobj = new JSONObject();
                try {
                    // The page's ad_placeid is renamed to pos_id here, so the module sees the same
                    // key as in the rewarded and banner payloads.
                    jobj.put("pos_id", jsonObject.optString("ad_placeid", ""));
                    jobj.put("game_name", jsonObject.optString("game_name", ""));
                } catch (JSONException e) {
                    DebugLog.e("BaiduStimulateVideoAgentCallback", e);
                }
                try {
                    // This overload also takes the host activity along with the JSON payload.
                    moduleDownload.newInterstitialAd(activity, jobj.toString());
                    JSONObject data = new JSONObject();
                    callback.sendResult(buildResult(data, 1), true);
                } catch (IllegalArgumentException e) {
                    JSONObject data = new JSONObject();
                    callback.sendResult(buildResult(data, 0), true);

                }
            }
        });

        BridgeActionRegistry.getInstance().register("JSBRIDGE_ACTION_ID_INTERSTITIAL_NEW_VIDEO", new BridgeActionRegistry.BridgeAction() {
            @Override
            public void execute(Activity activity, QYWebviewCorePanel mWebViewPanel, JSONObject jsonObject, final JsResultCallback callback) {
                IOpenAdApi moduleDownload = ModuleManager.getModule("openAd", IOpenAdApi.class);
                // Arguments go to the module as separate values rather than a JSON string. ad_type
                // defaults to 0 and ad_placeid to an empty string when absent.
                int ad_type = jsonObject.optInt("ad_type");
                String ad_placeid = jsonObject.optString("ad_placeid");
                try {
                    moduleDownload.newInterstitialAd(activity, ad_type, ad_placeid);
                    JSONObject data = new JSONObject();
                    callback.sendResult(buildResult(data, 1), true);
                } catch (IllegalArgumentException e) {
                    JSONObject data = new JSONObject();
                    callback.sendResult(buildResult(data, 0), true);

                }
            }
        });

        BridgeActionRegistry.getInstance().register("JSBRIDGE_ACTION_ID_INTERSTITIAL_LISTENER", new BridgeActionRegistry.BridgeAction() {
            @Override
            public void execute(Activity activity, QYWebviewCorePanel mWebViewPanel, JSONObject jsonObject, final JsResultCallback callback) {
                IOpenAdApi moduleDownload = ModuleManager.getModule("openAd", IOpenAdApi.class);
                // Nothing is sent when the listener is registered. The page is answered only when
                // the module calls onSuccess or onFail, with empty data and result 1 or 0.
                moduleDownload.setListener(new Callback<String>() {
                    @Override
                    public void onFail(Object error) {
                        JSONObject data = new JSONObject();
                        callback.sendResult(buildResult(data, 0), true);
                    }

                    @Override
                    public void onSuccess(String o) {
                        JSONObject data = new JSONObject();
                        callback.sendResult(buildResult(data, 1), true);
                    }
                });
            }
        });

        BridgeActionRegistry.getInstance().register("JSBRIDGE_ACTION_ID_INTERSTITIAL_LOAD_AD", new BridgeActionRegistry.BridgeAction() {
            @Override
            public void execute(Activity activity, QYWebviewCorePanel mWebViewPanel, JSONObject jsonObject, final JsResultCallback callback) {
                IOpenAdApi moduleDownload = ModuleManager.getModule("openAd", IOpenAdApi.class);
                try {
                    // Result 1 is sent as soon as loadInterstitialAd returns, not when the ad has
                    // loaded.
                    moduleDownload.loadInterstitialAd();
                    JSONObject data = new JSONObject();
                    callback.sendResult(buildResult(data, 1), true);
                } catch (IllegalArgumentException e) {
                    JSONObject data = new JSONObject();
                    callback.sendResult(buildResult(data, 0), true);

                }
            }
        });

        BridgeActionRegistry.getInstance().register("JSBRIDGE_ACTION_ID_INTERSTITIAL_SHOW_AD", new BridgeActionRegistry.BridgeAction() {
            @Override
            public void execute(Activity activity, QYWebviewCorePanel mWebViewPanel, JSONObject jsonObject, final JsResultCallback callback) {
                IOpenAdApi moduleDownload = ModuleManager.getModule("openAd", IOpenAdApi.class);
                try {
                    // Passes the host activity to the showAd overload, unlike the rewarded show
                    // action.
                    moduleDownload.showAd(activity);
                    JSONObject data = new JSONObject();
                    callback.sendResult(buildResult(data, 1), true);
                } catch (IllegalArgumentException e) {
                    JSONObject data = new JSONObject();
                    callback.sendResult(buildResult(data, 0), true);
                }
            }
        });

        BridgeActionRegistry.getInstance().register("JSBRIDGE_ACTION_ID_INTERSTITIAL_IS_READY", new BridgeActionRegistry.BridgeAction() {
            @Override
            public void execute(Activity activity, QYWebviewCorePanel mWebViewPanel, JSONObject jsonObject, final JsResultCallback callback) {
                IOpenAdApi moduleDownload = ModuleManager.getModule("openAd", IOpenAdApi.class);
                try {
                    // For example, isAdReady returning true gives result 1. Returning false and
                    // throwing IllegalArgumentException both give 0, so the page cannot tell them
                    // apart.
                    boolean ready = moduleDownload.isAdReady();
                    JSONObject data = new JSONObject();
                    callback.sendResult(buildResult(data, ready ? 1 : 0), true);
                } catch (IllegalArgumentException e) {
                    JSONObject data = new JSONObject();
                    callback.sendResult(buildResult(data, 0), true);

                }
            }
        });

        BridgeActionRegistry.getInstance().register("JSBRIDGE_ACTION_ID_INTERSTITIAL_DESTROY", new BridgeActionRegistry.BridgeAction() {
            @Override
            public void execute(Activity activity, QYWebviewCorePanel mWebViewPanel, JSONObject jsonObject, final JsResultCallback callback) {
                IOpenAdApi moduleDownload = ModuleManager.getModule("openAd", IOpenAdApi.class);
                try {
                    // Result 1 means destroyInterstitialAd returned; data is empty either way.
                    moduleDownload.destroyInterstitialAd();
                    JSONObject data = new JSONObject();
                    callback.sendResult(buildResult(data, 1), true);
                } catch (IllegalArgumentException e) {
                    JSONObject data = new JSONObject();
                    callback.sendResult(buildResult(data, 0), true);

                }
            }
        });

        BridgeActionRegistry.getInstance().register("JSBRIDGE_ACTION_ID_INTERSTITIAL_LOAD_AD_FOR_VIDEO", new BridgeActionRegistry.BridgeAction() {
            @Override
            public void execute(Activity activity, QYWebviewCorePanel mWebViewPanel, JSONObject jsonObject, final JsResultCallback callback) {
                IOpenAdApi moduleDownload = ModuleManager.getModule("openAd", IOpenAdApi.class);
                // Width and height default to 0 when absent and are passed unchanged to
                // loadAdForVideoApp.
                int width = jsonObject.optInt("width");
                int height = jsonObject.optInt("height");
                try {
                    moduleDownload.loadAdForVideoApp(width, height);
                    JSONObject data = new JSONObject();
                    callback.sendResult(buildResult(data, 1), true);
                } catch (IllegalArgumentException e) {
                    JSONObject data = new JSONObject();
                    callback.sendResult(buildResult(data, 0), true);

                }
            }
        });
    }

    /**
     * Every caller passes 1 for success and 0 for failure (the interstitial readiness check maps
     * true to 1). The keys "data" and "result" are given to JsonUtils.toJsonObject in the same
     * order as their values, data then result.
     */
    private static JSONObject buildResult(JSONObject data, int result) {
        return JsonUtils.toJsonObject(
                Arrays.asList("data", "result"),
                Arrays.asList(data, result)
        );
    }
}
