/*
 * Bridges WebSocket connections opened by page script to the WebView. getInstance creates,
 * connects and records a WebSocketClient, each with its own listener. Listener callbacks wrap the
 * event name, payload and client id in a MessageObject and post it to WebSocketHandler with what
 * codes 0 to 3. The handler turns each message into a javascript: call through buildJavaScriptData
 * and passes it to webViewApiBridge. close drops those pending codes and closes every recorded
 * client.
 */
package org.velreren.basecore.widget.commonwebview.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.velreren.android.corejar.debug.DebugLog;

public class WebSocketFactory {
    /**
     * The handler reads this for every delivery and skips delivery while it is null.
     */
    public WebViewApiBridge webViewApiBridge;
    /**
     * tag
     */
    private final String TAG = WebSocketFactory.class.getSimpleName();
    /**
     * webView
     */
    private WebView webView;
    /**
     * extra header properties
     */
    private List<BasicNameValuePair> extraHeaders;
    /**
     * tasks
     */
    private List<WebSocketClient> clients = new ArrayList<>();
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the factory; construction throws on a thread without a looper.
     */
    private WebSocketHandler handler;

    public WebSocketFactory(WebView webView, List<BasicNameValuePair> extraHeaders) {
        this.webView = webView;
        this.extraHeaders = extraHeaders;
        handler = new WebSocketHandler(this);
        webViewApiBridge = new WebViewApiBridge();
    }

    /**
     * _data is encoded as UTF-8, then Base64 without line breaks, and placed in single quotes;
     * _target is escaped and placed in double quotes. If _data is null or encoding throws, the
     * payload is the literal Error!. Example: event onmessage, _data hi and _target 7 give
     * javascript:WebSocket.onmessage({"_target":"7","_data":'aGk='}).
     */
    public String buildJavaScriptData(String event, String _data, String _target) {
        String _status = "Error!";
        if (_data != null) {
            byte[] encodeData;
            try {
                encodeData = _data.getBytes("utf-8");
                _status = Base64.encodeToString(encodeData, Base64.NO_WRAP);

            } catch (UnsupportedOperationException | UnsupportedEncodingException | AssertionError e) {
                e.printStackTrace();
            }
        }
        // String.valueOf turns a null target into the text null. Base64 output uses only letters,
        // digits, +, / and =, so it cannot end the single-quoted literal.
        String jsCode = "javascript:WebSocket." + event + "({\"_target\":\"" + escapeJsString(String.valueOf(_target)) + "\",\"_data\":'" + _status + "'})";
        DebugLog.v(TAG, jsCode);
        return jsCode;
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == ':' || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Queued messages are removed before the clients are closed, so events already posted never
     * reach the page. A callback that runs after the removal still posts as usual.
     */
    public void close() {
        if (handler != null) {
            // Codes 0 to 3 are the what values the listener sends for open, text, close and error.
            for (int i = 0; i < 4; ++i) {
                if (handler.hasMessages(i)) {
                    handler.removeMessages(i);
                    DebugLog.v(TAG, "removeMessages = ", i);
                }
            }
        }
        if (clients == null) {
            return;
        }
        synchronized (clients) {
            // Holds the same lock that getInstance uses to add clients. Null entries are skipped,
            // and closed clients stay in the list.
            for (int i = clients.size() - 1; i >= 0; --i) {
                if (clients.get(i) != null) {
                    clients.get(i).close();
                }
            }
        }
    }

    /**
     * The annotation lets page script call this once the object is registered as a JavaScript
     * interface. URI.create throws IllegalArgumentException for a malformed url.
     */
    @JavascriptInterface
    public WebSocketClient getInstance(String url, String name) {
        DebugLog.v(TAG, "WebSocketClient instance");
        WebSocketListener webSocketListener = new WebSocketListener();
        WebSocketClient webSocketClient = new WebSocketClient(URI.create(url), webSocketListener, extraHeaders, name);
        // The id is set before connect, so any callback that connecting triggers already carries
        // it as the page's _target.
        webSocketListener.setId(webSocketClient.getId());
        webSocketClient.connect();
        synchronized (clients) {
            clients.add(webSocketClient);
        }
        return webSocketClient;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * show soft key board
     *
     * @param show whether to show the keyboard after the web view takes focus
     */
    public void showSoftKeyboard(boolean show) {
        // The keyboard is shown only when focus was actually gained; with show false this only
        // requests focus.
        if (webView.requestFocus()) {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) webView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (show) {
                imm.showSoftInput(webView, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * handler for message
     */
    private static class WebSocketHandler extends Handler {

        private WeakReference<WebSocketFactory> mWebSocketFactory;

        WebSocketHandler(WebSocketFactory webSocketFactory) {
            mWebSocketFactory = new WeakReference<>(webSocketFactory);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The weak reference lets the factory be collected while messages are still queued;
            // those messages are then ignored.
            WebSocketFactory websocketFactory = mWebSocketFactory.get();
            if (websocketFactory == null) {
                return;
            }

            WebView webView = websocketFactory.getWebView();
            if (webView == null) {
                return;
            }

            if (msg.obj instanceof MessageObject) {
                MessageObject messageObject = (MessageObject) (msg.obj);
                if (websocketFactory.webViewApiBridge != null) {
                    websocketFactory.webViewApiBridge.onNativeToJsMessageAvailable(webView, websocketFactory.buildJavaScriptData(messageObject.event, messageObject.message, messageObject.id));
                }
            }
        }
    }

    public class WebSocketListener implements WebSocketClient.Listener {

        private String id;

        @Override
        public void onConnect() {
            DebugLog.v(TAG, "Connected!");
            MessageObject messageObject = new MessageObject();
            messageObject.id = id;
            messageObject.event = "onopen";
            messageObject.message = "";
            // what 0: connected
            handler.obtainMessage(0, messageObject).sendToTarget();
        }

        @Override
        public void onMessage(String message) {
            DebugLog.v(TAG, String.format("Got string message! %s", message));
            MessageObject messageObject = new MessageObject();
            messageObject.id = id;
            messageObject.event = "onmessage";
            messageObject.message = message;
            // what 1: text message
            handler.obtainMessage(1, messageObject).sendToTarget();
        }

        /**
         * Binary frames are only logged and nothing is posted, so the page gets no event for them.
         */
        @Override
        public void onMessage(byte[] data) {
            DebugLog.v(TAG, "onMessage data");
        }

        @Override
        public void onDisconnect(int code, String reason) {
            DebugLog.v(TAG, String.format("Disconnected! Code: %d Reason: %s", code, reason));
            MessageObject messageObject = new MessageObject();
            messageObject.id = id;
            messageObject.event = "onclose";
            // A null reason reaches buildJavaScriptData as null data and arrives in the page as
            // Error!.
            messageObject.message = reason;
            // what 2: closed
            handler.obtainMessage(2, messageObject).sendToTarget();
        }

        @Override
        public void onError(Exception error) {
            DebugLog.v(TAG, "onError!");
            String errorString = "";
            if (error == null) {
                errorString = "";
            } else {
                errorString = error.toString();
            }
            MessageObject messageObject = new MessageObject();
            messageObject.id = id;
            messageObject.event = "onerror";
            messageObject.message = errorString;
            // what 3: error
            handler.obtainMessage(3, messageObject).sendToTarget();
        }


        public void setId(String mId) {
            id = mId;
        }
    }

    /**
     * Carries one event from the listener to the handler: the JavaScript callback name, the raw
     * text before encoding, and the client id.
     */
    public class MessageObject {
        String id;
        String event;
        String message;
    }
}
