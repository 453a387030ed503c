/*
 * Wraps one Java-WebSocket client for page script: the constructor copies the page's extra headers
 * into a map for the handshake and forwards each of the five socket events to the Listener, while
 * getId, getName, send and close are exposed to JavaScript. Native code must call connect, which
 * script cannot reach, before the socket opens; send drops text silently until then.
 */
package org.velreren.basecore.widget.commonwebview.websocket;

import android.webkit.JavascriptInterface;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;
import org.java_websocket.handshake.ServerHandshake;

/**
 * One websocket a page opens through WebSocketFactory: page script sends and closes it by its
 * id; what the socket reports goes to its {@link Listener}. Runs over the Java-WebSocket client.
 */
public class WebSocketClient {

    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    private final String id;
    private final String name;
    private final org.java_websocket.client.WebSocketClient socket;

    /**
     * A later header with the same name replaces an earlier one, since the headers go into a map.
     */
    public WebSocketClient(URI uri, final Listener listener, List<BasicNameValuePair> extraHeaders, String name) {
        // A fresh random UUID per client, which page script reads back through getId.
        this.id = UUID.randomUUID().toString();
        this.name = name;
        Map<String, String> headers = new HashMap<>();
        if (extraHeaders != null) {
            for (BasicNameValuePair header : extraHeaders) {
                headers.put(header.getName(), header.getValue());
            }
        }
        socket = new org.java_websocket.client.WebSocketClient(uri, headers) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                listener.onConnect();
            }

            @Override
            public void onMessage(String message) {
                listener.onMessage(message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                // Copies only the bytes from the buffer's position to its limit; get advances the
                // position.
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                listener.onMessage(data);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                listener.onDisconnect(code, reason);
            }

            @Override
            public void onError(Exception ex) {
                listener.onError(ex);
            }
        };
    }

    @JavascriptInterface
    public String getId() {
        return id;
    }

    @JavascriptInterface
    public String getName() {
        return name;
    }

    public void connect() {
        socket.connect();
    }

    @JavascriptInterface
    public void send(String text) {
        if (socket.isOpen()) {
            socket.send(text);
        }
    }

    @JavascriptInterface
    public void close() {
        socket.close();
    }
}
