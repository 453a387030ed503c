/*
 * Native module "QYRCTCardV3Util" for card-based React pages: it returns the common request query
 * string, forwards card events and pingbacks to BaseLineService, calls card APIs through
 * RequestService, relays named events through ReactEventManager, and sends app-scoped broadcasts
 * that dismiss the loading view or report an issue. Creating the module runs
 * BaseLineService.advancedInit(). Two static helpers serve native callers: updateJsonValue
 * rewrites one value in a JSON string along a bracketed path that extractMessageByRegular splits,
 * and notifyDataUpdate sends a "dataUpdate" event carrying a dataIndex to a QYReactView.
 */
package com.velreren.qyreact.modules;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.velreren.qyreact.baseline.services.BaseLineService;
import com.velreren.qyreact.baseline.services.RequestService;
import com.velreren.qyreact.container.view.QYReactView;
import com.velreren.qyreact.event.ReactEvent;
import com.velreren.qyreact.event.ReactEventManager;
import com.velreren.qyreact.utils.QYReactLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QYRCTCardV3Util extends ReactContextBaseJavaModule {
    private final static String CLASS_NAME = "QYRCTCardV3Util";
    /**
     * Compiled lazily on first use and reused by every later call.
     */
    private static Pattern pattern;

    public static final String KEY_EVENT = "event";
    public static final String KEY_EXTRA = "extra";
    /**
     * Key under which notifyDataUpdate sends the data index.
     */
    public static final String KEY_DATA_INDEX = "dataIndex";
    public static final String KEY_EVENT_TYPE = "eventType";
    public static final String KEY_ACTION_TYPE = "actionType";
    public static final String KEY_STATISTICS = "statistics";


    public QYRCTCardV3Util(ReactApplicationContext reactContext) {
        super(reactContext);
        //执行初始化任务
        BaseLineService.advancedInit();
    }

    @Override
    public String getName() {
        return CLASS_NAME;
    }

    /**
     * Builds the common parameters for a fixed category URL, URL-decodes them, and strips the URL
     * plus "&"; for example, url + "&a=1&b=2" resolves as "a=1&b=2". Empty parameters reject the
     * promise.
     */
    @ReactMethod
    public void getBasicApiQueryString(Promise promise) {
        String url = "http://cards.example/views_category/3.0/category_home?&card_v=3.0";
        String param = RequestService.createCardCommonParams(getReactApplicationContext(), url);
        if (!TextUtils.isEmpty(param)) {
            if (promise != null) {
                try {
                    promise.resolve(URLDecoder.decode(param, "utf-8").replace(url + "&", ""));
                } catch (UnsupportedEncodingException e) {
                    promise.reject("baseLayout", e);
                    e.printStackTrace();
                }
            }
        } else {
            if (promise != null) {
                promise.reject("baseLayout", "common params is null");
            }
        }
    }

    /**
     * Skipped without a current activity; nothing is returned to JavaScript.
     */
    @ReactMethod
    public void handleEvent(final String eventAction,
                            final String eventType,
                            final String actionType,
                            final String extra,
                            final String key,
                            final boolean isFromCache) {
        if (getCurrentActivity() != null) {
            QYReactLog.d("handle event -> from cache = " + isFromCache);
            QYReactLog.d("handle event -> " + key + " = " + eventAction);
            BaseLineService.handleEvent(getCurrentActivity(), eventAction, eventType, actionType, extra, key,
                isFromCache);
        }
    }

    @ReactMethod
    public void dispatchEvent(String eventName, ReadableMap params) {
        // Wraps the name and params in a ReactEvent and emits it through the shared
        // ReactEventManager.
        ReactEvent event = new ReactEvent(4);
        event.setUniqueID(eventName);
        event.setReadableMap(params);
        ReactEventManager.getInstance().emitEvent(event);
    }


    @ReactMethod
    public void sendPageViewPingback(String curPbStr, boolean isFromCache) {
        if (getCurrentActivity() != null) {
            QYReactLog.d("send page show pingback from cache = " + isFromCache);
            BaseLineService.sendPageViewPingback(getCurrentActivity(), curPbStr, isFromCache);
            QYReactLog.d("notify reactpage to dismiss loading view!");
            // The activity is read again here before the broadcast is built from it.
            if (getCurrentActivity() != null) {
                // Sent only to this app's package, after the pingback call.
                Intent broadcast = new Intent("action.card.loading.dismiss");
                broadcast.setPackage(getCurrentActivity().getPackageName());
                getCurrentActivity().sendBroadcast(broadcast);
            }
        }
    }

    @ReactMethod
    public void reportIssue(String msg, String rpage) {
        if (getCurrentActivity() != null) {
            // Carries the message as "issue" and the page id as "rctPageId", restricted to this
            // app's package.
            Intent intent = new Intent("action.card.report.issue");
            intent.putExtra("issue", msg);
            intent.putExtra("rctPageId", rpage);
            intent.setPackage(getCurrentActivity().getPackageName());
            getCurrentActivity().sendBroadcast(intent);
            QYReactLog.d("notify react page to show error tip!");
        }
    }


    @ReactMethod
    public void callApi(String cardV3RequestUrl, Promise promise) {
        // Without a current activity nothing is sent and the promise is rejected.
        if (getCurrentActivity() != null) {
            QYReactLog.d("call api url -> " + cardV3RequestUrl);
            RequestService.callApi(getCurrentActivity(), cardV3RequestUrl, promise);
        } else {
            promise.reject("callApi", "current activity is null");
        }
    }


    @ReactMethod
    public void sendCardShowPingback(String query, String curBstp, boolean isFromCache) {
        if (getCurrentActivity() != null) {
            QYReactLog.d("send card show pingback! from cache = " + isFromCache);
            BaseLineService.sendCardShowPingback(getCurrentActivity(), query, curBstp, isFromCache);
        }
    }

    @ReactMethod
    public void getCardV3ConfigData(final Promise promise) {
        // The promise is handed to BaseLineService, which settles it.
        BaseLineService.getCardV3ConfigData(getReactApplicationContext(), promise);
    }


    /**
     * 提取中括号
     */
    private static List<String> extractMessageByRegular(String msg) {
        List<String> list = new ArrayList<String>();
        if (pattern == null) {
            pattern = Pattern.compile("(\\[[^\\]]*\\])");
        }
        Matcher m = pattern.matcher(msg);
        while (m.find()) {
            list.add(m.group().substring(1, m.group().length() - 1));
        }
        return list;
    }

    /**
     * 按路径更新json中的值
     */
    public static String updateJsonValue(String response, String replacePath, String replaceValue) {
        try {
            JSONObject result = new JSONObject(response);
            Object res = result;
            List<String> list = extractMessageByRegular(replacePath);
            int length = list.size();
            Object tmp;
            int i;
            for (i = 0; i < length - 1; i++) {
                // Quotes are stripped so "'a'" and "a" name the same key.
                String segment = list.get(i).replaceAll("['\"]", "");
                if (res instanceof JSONObject) {
                    tmp = ((JSONObject) res).get(segment);
                } else if (res instanceof JSONArray) {
                    int index = Integer.parseInt(segment);
                    tmp = ((JSONArray) res).get(index);
                } else {
                    // A value that is neither an object nor an array ends the walk; res stays null
                    // and the method returns null.
                    tmp = null;
                }
                res = tmp;
            }
            // With an empty path, i is 0 and length - 1 is -1, so null is returned; the target
            // must also be a JSONObject, so an array cannot take the final write.
            if ((res instanceof JSONObject) && (i == length - 1)) {
                String segment = list.get(i).replaceAll("['\"]", "");
                ((JSONObject) res).put(segment, replaceValue);
            } else {
                return null;
            }
            return result.toString();
        } catch (JSONException e) {
            QYReactLog.e(e.getMessage());
        }
        return null;
    }

    /**
     * Views that are not QYReactView are ignored.
     */
    public static void notifyDataUpdate(View reactView, String dataIndex) {
        if (reactView instanceof QYReactView) {
            WritableMap params = new WritableNativeMap();
            params.putString(QYRCTCardV3Util.KEY_DATA_INDEX, dataIndex);
            ((QYReactView) reactView).sendEvent("dataUpdate", params);
        }
    }
}
