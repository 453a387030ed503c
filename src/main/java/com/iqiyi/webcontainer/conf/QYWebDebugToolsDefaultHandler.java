/*
 * Registers named debug handlers with the WebDebugger singleton, and one handler with
 * WebviewBridge. A remote debug client can use them to switch remote WebView debugging on, run
 * script in the topmost web container, read or edit debug switches and read the page's status.
 * registerDebugTools must run before any of these messages can be dispatched. Each WebDebugger
 * handler returns its reply string at once, while any work on the WebView or DebugConfig is posted
 * to the main thread and finishes later. Script results come back asynchronously through
 * WebDebugger.sendMessage on the "console" or "webviewStatus" channel, and buildNativeCall shapes
 * the payload for the page's native-call entry point.
 */
package com.iqiyi.webcontainer.conf;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.webview.WebViewCallbackHost;
import com.iqiyi.webcontainer.webview.WebviewBridge;
import com.velreren.baselib.utils.JsonUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

public class QYWebDebugToolsDefaultHandler {
    public static void registerDebugTools() {
        // Replies synchronously with the received text prefixed, so "abc" yields "echo is abc",
        // which checks the round trip without touching any WebView.
        WebDebugger.getInstance().registerHandler("echo", new WebDebugger.MessageHandler() {
            @Override
            public String handle(String value) {
                return "echo is " + value;
            }
        });
        WebDebugger.getInstance().registerHandler("enableChromeDebug", new WebDebugger.MessageHandler() {
            @Override
            public String handle(final String value) {
                // The setting is changed on the main thread through a Handler bound to the main
                // Looper, so the reply below reaches the client before remote debugging is
                // actually enabled.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DebugConfig.setRemoteDebugEnabled(true);
                        Log.e(WebDebugger.class.getName(), "QYWebRemoteDebug opened");
                    }
                });
                return "QYWebRemoteDebug opened";
            }
        });
        WebDebugger.getInstance().registerHandler("executeJS", new WebDebugger.MessageHandler() {
            @Override
            public String handle(final String value) {
                // Only the topmost container is targeted; when none is open nothing is posted and
                // the client gets "no container".
                QYWebContainer container = QYWebContainer.getTopInstance();
                if (container == null) {
                    return "no container";
                }
                // The WebView is captured here but used only inside the posted Runnable, because
                // WebView methods must be called on the main thread.
                final WebView webView = container.getWebview();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void run() {
                        try {
                            // The value must be a JSON object whose "message" field holds the
                            // script; malformed JSON is only logged, after the client has already
                            // been told "js executed".
                            JSONObject jsonObject = new JSONObject(value);
                            webView.evaluateJavascript(jsonObject.optString("message"), new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                    // evaluateJavascript hands over the script's result
                                    // JSON-encoded, and it is pushed back to the client on the
                                    // "console" channel.
                                    WebDebugger.getInstance().sendMessage("console", value, 0);
                                }
                            });
                        } catch (JSONException e) {
                            Log.e("Debug", "json error", e);
                        }
                    }
                });
                return "js executed";
            }
        });
        WebviewBridge.getInstance().registerHandler("debugDemo", new WebviewBridge.WebviewHandler() {
            @Override
            public void handle(Activity activity, QYWebviewCorePanel webviewCorePanel, JSONObject clientMsg, WebViewCallbackHost callbackHost) {
                Log.v("debug tools", "called ");
                // Copies every key of the page's message into the map as a string, then sends the
                // map back as a success result; a JSONException stops the copy but the keys copied
                // so far are still sent.
                HashMap params = new HashMap<>();
                try {
                    Iterator<String> it = clientMsg.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        params.put(key, clientMsg.getString(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Put after the copy, so it overwrites any "desc" key the page sent.
                params.put("desc", "echo 你的参数");
                callbackHost.sendResult(params, true);
            }
        });


        // Follows the same path as executeJS (top container, main thread, "message" field), but
        // the script's result is not sent back to the client.
        WebDebugger.getInstance().registerHandler("executeNativeAPI", new WebDebugger.MessageHandler() {
            @Override
            public String handle(final String value) {
                QYWebContainer container = QYWebContainer.getTopInstance();
                if (container == null) {
                    return "no container";
                }
                final WebView webView = container.getWebview();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(value);
                            String message = jsonObject.optString("message");

                            webView.evaluateJavascript(message, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        } catch (JSONException e) {
                            Log.e("Debug", "json error", e);
                        }
                    }
                });
                return "js executed";
            }
        });

        WebDebugger.getInstance().registerHandler("switchList", new WebDebugger.MessageHandler() {
            @Override
            public String handle(final String value) {
                try {
                    final JSONObject json = new JSONObject(value);
                    // "message" selects the operation. "edit" posts a switch update to the main
                    // thread and returns null, and "query" returns the switch list synchronously.
                    // Any other operation, or unparsable JSON, also returns null.
                    String operation = json.optString("message", "");
                    if (TextUtils.equals(operation, "edit")) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                DebugConfig.setSwitch(json.optString("name"), json.optString("value"));
                                // Both checks search the raw payload text. For example,
                                // {"message":"edit","name":"enableChromeDebug","value":"true"}
                                // turns remote debugging on, while the same payload with "false"
                                // turns it off.
                                if (value.contains("enableChromeDebug")) {
                                    if (value.contains("true")) {
                                        DebugConfig.setRemoteDebugEnabled(true);
                                    } else {
                                        DebugConfig.setRemoteDebugEnabled(false);
                                    }

                                }
                            }
                        });

                    }
                    if (TextUtils.equals(operation, "query")) {
                        return DebugConfig.getSwitchList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });


        WebDebugger.getInstance().registerHandler("editJSSDKSwitch", new WebDebugger.MessageHandler() {
            @Override
            public String handle(final String value) {
                QYWebContainer container = QYWebContainer.getTopInstance();
                if (container == null) {
                    return "no container";
                }
                final WebView webView = container.getWebview();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(value);
                            // The payload's "name" and "value" are wrapped by buildNativeCall.
                            // JSONObject.quote then makes the call's JSON text a single quoted
                            // string literal passed to the page's native-call invoke function, and
                            // its result is ignored.
                            JSONObject nativeCall = buildNativeCall(jsonObject);
                            String message = "window.__$$$_native_call_.invoke("+JSONObject.quote(nativeCall.toString())+");";
                            webView.evaluateJavascript(message, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        } catch (JSONException e) {
                            Log.e("Debug", "json error", e);
                        }
                    }
                });
                return "js executed";
            }
        });


        WebDebugger.getInstance().registerHandler("webviewStatus", new WebDebugger.MessageHandler() {
            @Override
            public String handle(String value) {
                QYWebContainer container = QYWebContainer.getTopInstance();
                if (container == null) {
                    return "no container";
                }
                final WebView webView = container.getWebview();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void run() {
                        // The script builds an array of cookie, user agent, whether the top-level
                        // this has an own property named iqiyi, and current URL; as the last
                        // expression, the array becomes the evaluation result.
                        webView.evaluateJavascript("var content=[];" +
                                "content.push({type:'cookie',value:document.cookie});" +
                                "content.push({type:'userAgent',value:navigator.userAgent});" +
                                "content.push({type:'isPatchJSSDK',value:this.hasOwnProperty('iqiyi')});" +
                                "content.push({type:'url',value:location.href});" +
                                "content;", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                // The array arrives JSON-encoded and goes out on the
                                // "webviewStatus" channel; the synchronous reply below only echoes
                                // the command name.
                                WebDebugger.getInstance().sendMessage("webviewStatus", value, 0);
                            }
                        });
                    }
                });
                return "webviewStatus";
            }
        });
    }


    /**
     * Builds an object with keys func (the input's "name"), callback_handle (a random number) and
     * arguments (the input's "value" string parsed as a JSON object). A null input, or a
     * JSONException while building, yields an empty object.
     */
    public static JSONObject buildNativeCall(JSONObject jsonObject) {
        if (jsonObject == null) {
            return new JSONObject();
        }
        try {
            // nextInt(5000) + 5000 gives a handle from 5000 to 9999, such as 7321; the handle is
            // not stored here, so nothing matches it to a later reply.
            return JsonUtils.toJsonObject(Arrays.asList("func", "callback_handle", "arguments"), Arrays.asList(JsonUtils.getString(jsonObject, "name"), (new Random()).nextInt(5000) + 5000, new JSONObject(JsonUtils.getString(jsonObject, "value"))));

        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }

        return new JSONObject();
    }
}
