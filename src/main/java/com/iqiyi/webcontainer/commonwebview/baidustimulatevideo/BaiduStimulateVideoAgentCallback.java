/*
 * Connects JavaScript actions from a web page to the ad module registered under the name "openAd",
 * so page script can create, load, show, pause and destroy rewarded video, banner and interstitial
 * ads. registerHandlers puts one WebviewBridge.WebviewHandler per action name on the shared
 * bridge. Each handler fetches the module anew on every call, turns the request's JSON params into
 * the arguments the module expects and invokes it. Most handlers then answer the page through the
 * WebViewCallbackHost with an object built by buildResult. The class holds no mutable state, and
 * these handlers exist on the bridge only after registerHandlers has run.
 */
package com.iqiyi.webcontainer.commonwebview.baidustimulatevideo;

import android.app.Activity;

import com.iqiyi.ads.api.IOpenAdApi;
import com.iqiyi.webcontainer.cons.SkinProvider;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.webview.WebViewCallbackHost;
import com.iqiyi.webcontainer.webview.WebviewBridge;
import com.iqiyi.webview.log.WebViewLog;
import com.velreren.baselib.utils.JsonUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Every member is static, and registerHandlers is the single public entry point; the class is
 * never instantiated by its own code.
 */
public class BaiduStimulateVideoAgentCallback {
    /**
     * Each action name is the SkinProvider prefix followed by a fixed suffix, so the page must
     * send the prefixed string. Because the fields are static final, the prefix is read once when
     * the class initialises, and a later change to it does not alter names already computed.
     */
    private static final String initBdAction = SkinProvider.getActionPrefix() + "INIT_BD";

    /**
     * Rewarded video actions run from here through set-app-sid. All of them reply with result 1 or
     * 0, except pause and set-app-sid, which send no reply.
     */
    private static final String newRewardedVideoAction = SkinProvider.getActionPrefix() + "NEW_REWARDED_VIDEO";
    private static final String rewardedLoadAdAction = SkinProvider.getActionPrefix() + "REWARDED_LOAD_AD";
    private static final String rewardedIsReadyAction = SkinProvider.getActionPrefix() + "REWARDED_IS_READY";
    private static final String rewardedShowAdAction = SkinProvider.getActionPrefix() + "REWARDED_SHOW_AD";
    private static final String rewardedPauseAction = SkinProvider.getActionPrefix() + "REWARDED_PAUSE";
    private static final String rewardedResumeAction = SkinProvider.getActionPrefix() + "REWARDED_RESUME";
    private static final String rewardedSetAppSidAction = SkinProvider.getActionPrefix() + "REWARDED_SET_APP_SID";

    /**
     * Banner actions: create, alpha, background colour and destroy. Destroy sends no reply.
     */
    private static final String newBannerAdAction = SkinProvider.getActionPrefix() + "NEW_BANNER_AD";
    private static final String bannerSetAlphaAction = SkinProvider.getActionPrefix() + "BANNER_SET_ALPHA";
    private static final String bannerSetBackgroundColorAction = SkinProvider.getActionPrefix() + "BANNER_SET_BACKGROUND_COLOR";
    private static final String bannerDestroyAction = SkinProvider.getActionPrefix() + "BANNER_DESTROY";

    /**
     * Interstitial actions. Creation comes in two forms: one passes a JSON string built from
     * params, the other passes an int type and a position id directly.
     */
    private static final String interstitialNewAction = SkinProvider.getActionPrefix() + "INTERSTITIAL_NEW";
    private static final String interstitialNewVideoAction = SkinProvider.getActionPrefix() + "INTERSTITIAL_NEW_VIDEO";
    private static final String interstitialListenerAction = SkinProvider.getActionPrefix() + "INTERSTITIAL_LISTENER";
    private static final String interstitialLoadAdAction = SkinProvider.getActionPrefix() + "INTERSTITIAL_LOAD_AD";
    private static final String interstitialShowAdAction = SkinProvider.getActionPrefix() + "INTERSTITIAL_SHOW_AD";
    private static final String interstitialIsReadyAction = SkinProvider.getActionPrefix() + "INTERSTITIAL_IS_READY";
    private static final String interstitialDestroyAction = SkinProvider.getActionPrefix() + "INTERSTITIAL_DESTROY";
    private static final String interstitialLoadAdForVideoAction = SkinProvider.getActionPrefix() + "INTERSTITIAL_LOAD_AD_FOR_VIDEO";

    // Wraps the payload as {"data": data, "result": result}; result is 1 on success, 0 on failure.
    private static JSONObject buildResult(JSONObject data, int result){
        // Every handler below replies through this helper, so changing the keys here changes the
        // reply shape for all actions at once.
        return JsonUtils.toJsonObject(
                Arrays.asList("data", "result"),
                Arrays.asList(data, result)
        );
    }

    /**
     * Adds all twenty handlers to the WebviewBridge singleton. None of the handlers touch the
     * panel argument, and only the two interstitial create actions and interstitial show pass the
     * Activity on to the module. Around module calls the handlers catch only
     * IllegalArgumentException, which they turn into result 0; any other runtime exception escapes
     * handle without a reply.
     */
    public static void registerHandlers(){
        WebviewBridge.getInstance().registerHandler(initBdAction, new WebviewBridge.WebviewHandler() {
            @Override
            public void handle(Activity mActivity, QYWebviewCorePanel mQYWebviewCorePanel, JSONObject params, WebViewCallbackHost callback) {
                // The module is looked up by name on every request rather than kept in a field, so
                // each action reaches whatever implementation ModuleManager returns at that
                // moment.
                IOpenAdApi openAdApi = ModuleManager.getModule("openAd", IOpenAdApi.class);

                // Only app_id is copied out of params into a fresh object, and a missing key
                // becomes an empty string. For params {"app_id":"42","x":1}, the string passed to
                // initSDK is {"app_id":"42"}; the other keys are dropped.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("app_id", params.optString("app_id", ""));
                } catch (JSONException e) {
                    // A failed put is logged and the request carries on with whatever was set, so
                    // initSDK still runs, possibly without app_id.
                    WebViewLog.e("BaiduStimulateVideoAgentCallback", e);
                }

                // For init the reply's data is always this empty object; success or failure is
                // carried only by the result flag.
                JSONObject result = new JSONObject();

                try {
                    // The reply with result 1 is sent only after initSDK returns normally. An
                    // IllegalArgumentException from it is answered with result 0 instead, so the
                    // page always gets exactly one reply for that case.
                    openAdApi.initSDK(jsonObject.toString());
                    callback.send(
                            buildResult(result, 1),
                            true
                    );
                } catch (IllegalArgumentException err) {
                    callback.send(
                            buildResult(result, 0),
                            true
                    );
                }
            }
        });

        // Creates the rewarded video ad and reports back asynchronously with the module's own
        // result data.
        WebviewBridge.getInstance().registerHandler(newRewardedVideoAction, new WebviewBridge.WebviewHandler() {
            @Override
            public void handle(Activity mActivity, QYWebviewCorePanel mQYWebviewCorePanel, JSONObject params, WebViewCallbackHost callback) {
                IOpenAdApi openAdApi = ModuleManager.getModule("openAd", IOpenAdApi.class);
                // The request body is a fresh object holding pos_id and game_name, each copied
                // from the same key in params and defaulting to an empty string. For example,
                // {"pos_id":"p1"} is forwarded as {"pos_id":"p1","game_name":""}.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("pos_id", params.optString("pos_id", ""));
                    jsonObject.put("game_name", params.optString("game_name", ""));
                } catch (JSONException e) {
                    WebViewLog.e("BaiduStimulateVideoAgentCallback", e);
                }

                // handle returns as soon as this call is made. The page hears back only when the
                // module invokes onSuccess or onFail on this callback.
                openAdApi.newRewardedVideoAd(jsonObject.toString(), new Callback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // The module's result string is parsed and returned as the reply's
                            // data, so the page sees the module's own fields. A result of
                            // {"method_code":1} reaches the page as
                            // {"data":{"method_code":1},"result":1}.
                            JSONObject json = new JSONObject(result);
                            json.optInt("method_code", 0);
                            json.optString("method_result", "");
                            callback.send(
                                    buildResult(json, 1),
                                    true
                            );
                        } catch (JSONException e) {
                            // A result string that is not valid JSON is reported as a failure with
                            // empty data, even though the module called onSuccess.
                            JSONObject json = new JSONObject();
                            callback.send(
                                    buildResult(json, 0),
                                    true
                            );
                        }
                    }

                    @Override
                    public void onFail(Object error) {
                        // The base Callback's onFail runs first; only after it returns is the page
                        // told of the failure.
                        super.onFail(error);

                        // The error object is not passed to the page; the page only sees result 0
                        // with empty data.
                        callback.send(
                                buildResult(new JSONObject(), 0),
                                true
                        );
                    }
                });
            }
        });

        WebviewBridge.getInstance().registerHandler(rewardedLoadAdAction, new WebviewBridge.WebviewHandler() {
            @Override
            public void handle(Activity mActivity, QYWebviewCorePanel mQYWebviewCorePanel, JSONObject params, WebViewCallbackHost callback) {
                IOpenAdApi openAdApi = ModuleManager.getModule("openAd", IOpenAdApi.class);

                // loadAd takes no arguments, so params are ignored here. The same empty object
                // serves as data for whichever reply is sent.
                JSONObject json = new JSONObject();

                try {
                    openAdApi.loadAd();
                    callback.send(
                            buildResult(json, 1),
                            true
                    );
                } catch (IllegalArgumentException err) {
                    callback.send(
                            buildResult(json, 0),
                            true
                    );
                }
            }
        });

        // Reports readiness of the rewarded ad as the result flag.
        WebviewBridge.getInstance().registerHandler(rewardedIsReadyAction, new WebviewBridge.WebviewHandler() {
            @Override
            public void handle(Activity mActivity, QYWebviewCorePanel mQYWebviewCorePanel, JSONObject params, WebViewCallbackHost callback) {
                IOpenAdApi openAdApi = ModuleManager.getModule("openAd", IOpenAdApi.class);

                // isReady is not wrapped in a try, so any exception from it,
                // IllegalArgumentException included, leaves handle without a reply. A normal call
                // maps true to result 1 and false to result 0.
                if (openAdApi.isReady()) {
                    callback.send(
                            buildResult(new JSONObject(), 1),
                            true
                    );
                } else {
                    callback.send(
                            buildResult(new JSONObject(), 0),
                            true
                    );
                }
            }
        });

        WebviewBridge.getInstance().registerHandler(rewardedShowAdAction, new WebviewBridge.WebviewHandler() {
            @Override
            public void handle(Activity mActivity, QYWebviewCorePanel mQYWebviewCorePanel, JSONObject params, WebViewCallbackHost callback) {
                IOpenAdApi openAdApi = ModuleManager.getModule("openAd", IOpenAdApi.class);

                try {
                    // The rewarded show call takes no Activity, unlike the interstitial show
                    // further down.
                    openAdApi.showAd();
                    callback.send(
                            buildResult(new JSONObject(), 1),
                            true
                    );
                } catch (IllegalArgumentException err) {
                    callback.send(
                            buildResult(new JSONObject(), 0),
                            true
                    );
                }
            }
        });

        WebviewBridge.getInstance().registerHandler(rewardedPauseAction, new WebviewBridge.WebviewHandler() {
            @Override
            public void handle(Activity mActivity, QYWebviewCorePanel mQYWebviewCorePanel, JSONObject params, WebViewCallbackHost callback) {
                IOpenAdApi openAdApi = ModuleManager.getModule("openAd", IOpenAdApi.class);
                // The module is told to pause and handle returns; nothing is sent through the
                // callback, and no exception from pause is caught here.
                openAdApi.pause();
            }
        });

        WebviewBridge.getInstance().registerHandler(rewardedResumeAction, new WebviewBridge.WebviewHandler() {
            @Override
            public void handle(Activity mActivity, QYWebviewCorePanel mQYWebviewCorePanel, JSONObject params, WebViewCallbackHost callback) {
                IOpenAdApi openAdApi = ModuleManager.getModule("openAd", IOpenAdApi.class);

                try {
                    // Result 1 is sent only once resume returns normally.
                    openAdApi.resume();

                    callback.send(
                            buildResult(new JSONObject(), 1),
                            true
                    );
                } catch (IllegalArgumentException err) {
                    callback.send(
                            buildResult(new JSONObject(), 0),
                            true
                    );
                }
            }
        });

        WebviewBridge.getInstance().registerHandler(rewardedSetAppSidAction, new WebviewBridge.WebviewHandler() {
            @Override
            public void handle(Activity mActivity, QYWebviewCorePanel mQYWebviewCorePanel, JSONObject params, WebViewCallbackHost callback) {
                IOpenAdApi openAdApi = ModuleManager.getModule("openAd", IOpenAdApi.class);

                // app_id is copied exactly as in init, defaulting to an empty string when absent.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("app_id", params.optString("app_id", ""));
                } catch (JSONException e) {
                    WebViewLog.e("BaiduStimulateVideoAgentCallback", e);
                }

                // setAppSid's outcome is not reported; the page receives no reply for this action.
                openAdApi.setAppSid(jsonObject.toString());
            }
        });

        WebviewBridge.getInstance().registerHandler(newBannerAdAction, new WebviewBridge.WebviewHandler() {
            @Override
            public void handle(Activity mActivity, QYWebviewCorePanel mQYWebviewCorePanel, JSONObject params, WebViewCallbackHost callback) {
                IOpenAdApi openAdApi = ModuleManager.getModule("openAd", IOpenAdApi.class);

                // Same pos_id and game_name mapping as rewarded creation, each defaulting to an
                // empty string.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("pos_id", params.optString("pos_id", ""));
                    jsonObject.put("game_name", params.optString("game_name", ""));
                } catch (JSONException e) {
                    WebViewLog.e("BaiduStimulateVideoAgentCallback", e);
                }

                // Only onSuccess is overridden here. On success the page gets result 1 with empty
                // data, and the module's result string is not forwarded. A failure goes to the
                // base Callback's onFail and produces no reply from this code.
                openAdApi.newBannerAd(jsonObject.toString(), new Callback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        callback.send(
                                buildResult(new JSONObject(), 1),
                                true
                        );
                    }
                });
            }
        });

        WebviewBridge.getInstance().registerHandler(bannerSetAlphaAction, new WebviewBridge.WebviewHandler() {
            @Override
            public void handle(Activity mActivity, QYWebviewCorePanel mQYWebviewCorePanel, JSONObject params, WebViewCallbackHost callback) {
                IOpenAdApi openAdApi = ModuleManager.getModule("openAd", IOpenAdApi.class);
                // optDouble yields 0 when alpha is missing or not numeric, and the double is
                // narrowed to float. {"alpha":0.75} passes 0.75f; no alpha key passes 0f.
                float alpha = (float) params.optDouble("alpha", 0);
                try {
                    openAdApi.setAlpha(alpha);
                    callback.send(
                            buildResult(new JSONObject(), 1),
                            true
                    );
                } catch (IllegalArgumentException err) {
                    callback.send(
                            buildResult(new JSONObject(), 0),
                            true
                    );
                }
            }
        });

        WebviewBridge.getInstance().registerHandler(bannerSetBackgroundColorAction, new WebviewBridge.WebviewHandler() {
            @Override
            public void handle(Activity mActivity, QYWebviewCorePanel mQYWebviewCorePanel, JSONObject params, WebViewCallbackHost callback) {
                IOpenAdApi openAdApi = ModuleManager.getModule("openAd", IOpenAdApi.class);
                try {
                    // The colour is read as an int with default 0, so a missing or non-numeric
                    // color is sent as 0 rather than rejected.
                    openAdApi.setBackgroundColor(params.optInt("color", 0));

                    callback.send(
                            buildResult(new JSONObject(), 1),
                            true
                    );
                } catch (IllegalArgumentException err) {
                    callback.send(
                            buildResult(new JSONObject(), 0),
                            true
                    );
                }
            }
        });

        WebviewBridge.getInstance().registerHandler(bannerDestroyAction, new WebviewBridge.WebviewHandler() {
            @Override
            public void handle(Activity mActivity, QYWebviewCorePanel mQYWebviewCorePanel, JSONObject params, WebViewCallbackHost callback) {
                IOpenAdApi openAdApi = ModuleManager.getModule("openAd", IOpenAdApi.class);
                // destroy is called without a try and without a reply, unlike the interstitial
                // destroy, which reports its outcome.
                openAdApi.destroy();
            }
        });

        WebviewBridge.getInstance().registerHandler(interstitialNewAction, new WebviewBridge.WebviewHandler() {
            @Override
            public void handle(Activity mActivity, QYWebviewCorePanel mQYWebviewCorePanel, JSONObject params, WebViewCallbackHost callback) {
                IOpenAdApi openAdApi = ModuleManager.getModule("openAd", IOpenAdApi.class);

                JSONObject jsonObject = new JSONObject();
                try {
                    // The position id is read from ad_placeid but sent under the key pos_id,
                    // unlike rewarded and banner creation, which read pos_id.
                    // {"ad_placeid":"a7","game_name":"g"} becomes {"pos_id":"a7","game_name":"g"}.
                    jsonObject.put("pos_id", params.optString("ad_placeid", ""));
                    jsonObject.put("game_name", params.optString("game_name", ""));
                } catch (JSONException e) {
                    WebViewLog.e("BaiduStimulateVideoAgentCallback", e);
                }

                try {
                    // Interstitial creation receives the hosting Activity, and the reply is sent
                    // synchronously as soon as newInterstitialAd returns.
                    openAdApi.newInterstitialAd(mActivity, jsonObject.toString());
                    callback.send(
                            buildResult(new JSONObject(), 1),
                            true
                    );
                } catch (IllegalArgumentException err) {
                    callback.send(
                            buildResult(new JSONObject(), 0),
                            true
                    );
                }
            }
        });

        WebviewBridge.getInstance().registerHandler(interstitialNewVideoAction, new WebviewBridge.WebviewHandler() {
            @Override
            public void handle(Activity mActivity, QYWebviewCorePanel mQYWebviewCorePanel, JSONObject params, WebViewCallbackHost callback) {
                IOpenAdApi openAdApi = ModuleManager.getModule("openAd", IOpenAdApi.class);

                // optInt without a default gives 0 when ad_type is missing or not a number, and
                // optString gives an empty string when ad_placeid is missing. The overload is
                // still called with those values rather than the request being refused.
                int index = params.optInt("ad_type");
                String posId = params.optString("ad_placeid");

                try {
                    openAdApi.newInterstitialAd(mActivity, index, posId);
                    callback.send(
                            buildResult(new JSONObject(), 1),
                            true
                    );
                } catch (IllegalArgumentException err) {
                    callback.send(
                            buildResult(new JSONObject(), 0),
                            true
                    );
                }
            }
        });

        WebviewBridge.getInstance().registerHandler(interstitialListenerAction, new WebviewBridge.WebviewHandler() {
            @Override
            public void handle(Activity mActivity, QYWebviewCorePanel mQYWebviewCorePanel, JSONObject params, WebViewCallbackHost callback) {
                IOpenAdApi openAdApi = ModuleManager.getModule("openAd", IOpenAdApi.class);

                // Nothing is sent when the listener is set. Each later call of onSuccess or onFail
                // sends a reply through the callback host captured from this request, with empty
                // data and result 1 or 0.
                openAdApi.setListener(new Callback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        callback.send(
                                buildResult(new JSONObject(), 1),
                                true
                        );
                    }

                    @Override
                    public void onFail(Object error) {
                        callback.send(
                                buildResult(new JSONObject(), 0),
                                true
                        );
                    }
                });
            }
        });

        WebviewBridge.getInstance().registerHandler(interstitialLoadAdAction, new WebviewBridge.WebviewHandler() {
            @Override
            public void handle(Activity mActivity, QYWebviewCorePanel mQYWebviewCorePanel, JSONObject params, WebViewCallbackHost callback) {
                IOpenAdApi openAdApi = ModuleManager.getModule("openAd", IOpenAdApi.class);
                try {
                    // Takes no arguments, so params are ignored. The reply reflects only whether
                    // the call threw IllegalArgumentException.
                    openAdApi.loadInterstitialAd();
                    callback.send(
                            buildResult(new JSONObject(), 1),
                            true
                    );
                } catch (IllegalArgumentException err) {
                    callback.send(
                            buildResult(new JSONObject(), 0),
                            true
                    );
                }
            }
        });

        WebviewBridge.getInstance().registerHandler(interstitialShowAdAction, new WebviewBridge.WebviewHandler() {
            @Override
            public void handle(Activity mActivity, QYWebviewCorePanel mQYWebviewCorePanel, JSONObject params, WebViewCallbackHost callback) {
                IOpenAdApi openAdApi = ModuleManager.getModule("openAd", IOpenAdApi.class);
                try {
                    // Unlike the rewarded show, the interstitial show is given the hosting
                    // Activity.
                    openAdApi.showAd(mActivity);
                    callback.send(
                            buildResult(new JSONObject(), 1),
                            true
                    );
                } catch (IllegalArgumentException err) {
                    callback.send(
                            buildResult(new JSONObject(), 0),
                            true
                    );
                }
            }
        });

        WebviewBridge.getInstance().registerHandler(interstitialIsReadyAction, new WebviewBridge.WebviewHandler() {
            @Override
            public void handle(Activity mActivity, QYWebviewCorePanel mQYWebviewCorePanel, JSONObject params, WebViewCallbackHost callback) {
                IOpenAdApi openAdApi = ModuleManager.getModule("openAd", IOpenAdApi.class);
                try {
                    // The readiness flag becomes the result directly. Result 0 therefore means
                    // either not ready or that isAdReady threw IllegalArgumentException, and the
                    // page cannot tell these cases apart.
                    boolean ready = openAdApi.isAdReady();
                    callback.send(
                            buildResult(new JSONObject(), ready ? 1 : 0),
                            true
                    );
                } catch (IllegalArgumentException err) {
                    callback.send(
                            buildResult(new JSONObject(), 0),
                            true
                    );
                }
            }
        });

        WebviewBridge.getInstance().registerHandler(interstitialDestroyAction, new WebviewBridge.WebviewHandler() {
            @Override
            public void handle(Activity mActivity, QYWebviewCorePanel mQYWebviewCorePanel, JSONObject params, WebViewCallbackHost callback) {
                IOpenAdApi openAdApi = ModuleManager.getModule("openAd", IOpenAdApi.class);
                try {
                    // Result 1 is sent only after destroyInterstitialAd returns normally.
                    openAdApi.destroyInterstitialAd();
                    callback.send(
                            buildResult(new JSONObject(), 1),
                            true
                    );
                } catch (IllegalArgumentException err) {
                    callback.send(
                            buildResult(new JSONObject(), 0),
                            true
                    );
                }
            }
        });

        WebviewBridge.getInstance().registerHandler(interstitialLoadAdForVideoAction, new WebviewBridge.WebviewHandler() {
            @Override
            public void handle(Activity mActivity, QYWebviewCorePanel mQYWebviewCorePanel, JSONObject params, WebViewCallbackHost callback) {
                IOpenAdApi openAdApi = ModuleManager.getModule("openAd", IOpenAdApi.class);

                // width and height default to 0 when missing or non-numeric and go to
                // loadAdForVideoApp without any range check. {"width":320} gives width 320 and
                // height 0.
                int width = params.optInt("width");
                int height = params.optInt("height");

                try {
                    openAdApi.loadAdForVideoApp(width, height);
                    callback.send(
                            buildResult(new JSONObject(), 1),
                            true
                    );
                } catch (IllegalArgumentException err) {
                    callback.send(
                            buildResult(new JSONObject(), 0),
                            true
                    );
                }
            }
        });
    }
}
