/*
 * Keeps one process-wide websocket link to a remote debugging tool and exchanges JSON frames with
 * it. connect opens the socket, and onOpen marks the link connected and sends a register frame
 * carrying the token. Outgoing url, console, page-info and native-callback messages are wrapped by
 * sendMessage with frame numbers taken from a shared counter. Each incoming frame is routed by its
 * type to a handler added with registerHandler, and the handler's return value goes back as a
 * result frame tied to the incoming frame. When the socket closes, the state is cleared and the
 * current container activity is finished.
 */
package com.iqiyi.webcontainer.conf;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.webview.QYWebviewCore;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exchanges JSON frames with a remote web debugging tool over a websocket.
 */
public class WebDebugger {

    private static final String TAG = "com.iqiyi.webcontainer.conf.b";

    /**
     * The holder class is loaded on first use, so the single instance is created lazily. connect
     * reaches it directly through InstanceHolder.instance.
     */
    private static class InstanceHolder {
        private static final WebDebugger instance = new WebDebugger();
    }

    public static WebDebugger getInstance() {
        return InstanceHolder.instance;
    }

    public interface MessageHandler {
        String handle(String msg);
    }

    private WebSocketClient socket;
    private QYWebviewCore webviewCore;
    private boolean connected = false;
    private HashMap<String, MessageHandler> handlers = new HashMap<>();
    /**
     * The counter starts at MESSAGE_ID_START and each send post-increments it, and sendMessage
     * adds one more. So the first sendUrl goes out as frame 100001, the next send as 100002, and
     * so on.
     */
    private int messageId = MESSAGE_ID_START;

    private static final int MESSAGE_ID_START = 100000;

    /**
     * Uses frame 0 and transparent 1, unlike the other outgoing frames. It is sent from onOpen, so
     * socket is already set when it runs.
     */
    private void sendRegister(String token) {
        JSONObject result = new JSONObject();
        try {
            result.put("frame", 0);
            result.put("transparent", 1);
            result.put("device", 1);
            JSONObject inner = new JSONObject();
            inner.put("type", "register");
            inner.put("token", token);
            result.put("action", inner);
        } catch (JSONException e) {
            Log.e(TAG, "error json parsing", e);
        }
        String s = result.toString();
        Log.e(TAG, "send: register");
        socket.send(s);
    }

    public void sendWebPageInfo(String json) {
        sendMessage("webPageInfo", json, messageId++);
    }

    public void sendNativeCallback(String json) {
        sendMessage("nativeCallback", json, messageId++);
    }

    public void sendUrl(String url) {
        sendMessage("url", url, messageId++);
    }

    /**
     * Replies to an incoming frame: for incoming frame 7, it sends frame 8 with ret_frame 7. If
     * building the JSON fails, nothing is sent.
     */
    private void sendResult(String msg, int frame) {
        JSONObject result = new JSONObject();
        try {
            result.put("frame", frame + 1);
            result.put("ret_frame", frame);
            JSONObject action = new JSONObject();
            action.put("result", msg);
            action.put("success", true);
            action.put("action", "result");
            result.put("action", action);
            result.put("transparent", 0);
            result.put("device", 1);
        } catch (JSONException e) {
            Log.e(TAG, "format error result", e);
            return;
        }
        String s = result.toString();
        Log.e(TAG, "send: " + s);
        socket.send(s);
    }

    /**
     * Dereferences socket without a null check, so connect must have been called first. The frame
     * argument is the caller's id, and the frame sent is one higher.
     */
    public void sendMessage(String type, String msg, int frame) {
        JSONObject result = new JSONObject();
        try {
            result.put("frame", frame + 1);
            JSONObject action = new JSONObject();
            action.put("message", msg);
            action.put("success", true);
            action.put("action", type);
            result.put("action", action);
            result.put("transparent", 0);
            result.put("device", 1);
        } catch (JSONException e) {
            Log.e(TAG, "format error result", e);
            return;
        }
        String s = result.toString();
        Log.e(TAG, "send: " + s);
        socket.send(s);
    }

    /**
     * Ignores a null handler or an empty type. A second registration for the same type replaces
     * the first.
     */
    public void registerHandler(String type, MessageHandler handler) {
        if (handler == null || TextUtils.isEmpty(type)) {
            return;
        }

        handlers.put(type, handler);
    }

    public boolean isConnected() {
        return connected;
    }

    public void sendConsole(String message) {
        sendMessage("console", message, messageId++);
    }

    /**
     * Filled while parsing an incoming frame. If parsing fails, type stays null and frame stays 0,
     * and the null type finds no handler because registerHandler never stores one.
     */
    public static class DebugMessage {
        String type;
        int frame;
    }

    /**
     * connect does nothing if a connection is already open or opening. Only the first successful call's token
     * is used.
     */
    public static void connect(String uri, final String token, QYWebviewCore webviewCore) {
        URI uri_uri = null;
        try {
            uri_uri = new URI(uri);
        } catch (URISyntaxException e) {
            Log.e(TAG, "mal formed uri", e);
            return;
        }

        if (InstanceHolder.instance.connected
                || (InstanceHolder.instance.socket != null && !InstanceHolder.instance.socket.isClosed())) {
            return;
        }

        // The anonymous client captures token and uses it only when onOpen sends the register
        // frame.
        InstanceHolder.instance.socket = new WebSocketClient(uri_uri) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                Log.e(TAG, "debug tool connected!");
                InstanceHolder.instance.connected = true;
                InstanceHolder.instance.sendRegister(token);
            }

            @Override
            public void onMessage(String message) {
                Log.e(TAG, message);
                DebugMessage msg = new DebugMessage();

                // Replies from the tool carry ret_frame and are dropped here. Because this is a
                // substring test on the raw text, any frame containing that text is skipped.
                if (message.contains("ret_frame")) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(message);
                    msg.frame = json.getInt("frame");
                    json.optString("desc");
                    msg.type = json.getString("type");
                } catch (JSONException e) {
                    Log.e(TAG, "server json format error", e);
                }

                if (!InstanceHolder.instance.handlers.containsKey(msg.type)) {
                    return;
                }

                MessageHandler handler = InstanceHolder.instance.handlers.get(msg.type);
                // The handler receives the whole raw message, not just the parsed fields. Its
                // return value becomes the result text of the reply.
                String result = handler.handle(message);
                InstanceHolder.instance.sendResult(result, msg.frame);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.e(TAG, "debug tool closed!");
                InstanceHolder.instance.connected = false;
                // Clears the connected flag and the core reference, so a later connect call can
                // open a new socket. It also finishes the container activity if QYWebContainer has
                // one.
                InstanceHolder.instance.webviewCore = null;
                Activity instance = QYWebContainer.getInstance();
                if (instance != null) {
                    instance.finish();
                }
            }

            @Override
            public void onError(Exception ex) {
                // Only logs the error. The connected flag changes only in onOpen and onClose.
                Log.e(TAG, ex.getMessage());
            }
        };

        InstanceHolder.instance.socket.connect();
    }
}
