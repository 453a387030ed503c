/*
 * Forwards each OkHttp call event it overrides to every registered listener, in registration order
 * and with the same arguments. OkHttpEventListenerFactory creates one instance per Call and
 * registers all listeners before OkHttp reports any event. Events not overridden here fall back to
 * EventListener's empty defaults and reach no registered listener. An exception thrown by one
 * listener ends the loop, so the listeners after it miss that event.
 */
package org.velreren.basecore.imageloader.eventlistener;

import android.support.annotation.Nullable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpEventListener extends EventListener {
    /**
     * A plain ArrayList with no locking; the factory fills it before handing the listener to
     * OkHttp.
     */
    private List<EventListener> eventListenerList = new ArrayList<>();

    private String getUrl(Call call) {
        String eventUrl = null;
        if (call != null && call.request() != null && call.request().url() != null) {
            eventUrl = call.request().url().toString();
        }
        return eventUrl;
    }

    @Override
    public void callEnd(Call call) {
        // callEnd and callFailed are the terminal events, and a call reports one of them.
        for (EventListener listener : eventListenerList) {
            listener.callEnd(call);
        }

    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        for (EventListener listener : eventListenerList) {
            listener.callFailed(call, ioe);
        }

    }

    @Override
    public void callStart(Call call) {
        for (EventListener listener : eventListenerList) {
            listener.callStart(call);
        }

    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol) {
        for (EventListener listener : eventListenerList) {
            listener.connectEnd(call, inetSocketAddress, proxy, protocol);
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol, @Nullable IOException ioe) {
        for (EventListener listener : eventListenerList) {
            listener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        for (EventListener listener : eventListenerList) {
            listener.connectStart(call, inetSocketAddress, proxy);
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, @Nullable List<InetAddress> inetAddressList) {
        // Each listener receives the same list object, so a change one listener makes to it is
        // seen by the listeners after it.
        for (EventListener listener : eventListenerList) {
            listener.dnsEnd(call, domainName, inetAddressList);
        }

    }

    @Override
    public void dnsStart(Call call, String domainName) {
        for (EventListener listener : eventListenerList) {
            listener.dnsStart(call, domainName);
        }

    }

    /**
     * Null listeners are ignored, so a factory that returns null adds nothing; duplicates are kept
     * and receive each event twice.
     */
    public void registerEventListener(EventListener eventListener) {
        if (eventListener != null) {
            eventListenerList.add(eventListener);
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        for (EventListener listener : eventListenerList) {
            listener.requestBodyEnd(call, byteCount);
        }

    }

    @Override
    public void requestBodyStart(Call call) {
        for (EventListener listener : eventListenerList) {
            listener.requestBodyStart(call);
        }

    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        // The request passed here is the one actually sent, after the interceptor's rewrites, so
        // listeners see the replaced host and the added headers.
        for (EventListener listener : eventListenerList) {
            listener.requestHeadersEnd(call, request);
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        for (EventListener listener : eventListenerList) {
            listener.requestHeadersStart(call);
        }

    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        for (EventListener listener : eventListenerList) {
            listener.responseBodyEnd(call, byteCount);
        }

    }

    @Override
    public void responseBodyStart(Call call) {
        for (EventListener listener : eventListenerList) {
            listener.responseBodyStart(call);
        }

    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        // The response arrives before its body is read; the body events follow.
        for (EventListener listener : eventListenerList) {
            listener.responseHeadersEnd(call, response);
        }

    }

    @Override
    public void responseHeadersStart(Call call) {
        for (EventListener listener : eventListenerList) {
            listener.responseHeadersStart(call);
        }

    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        // A null handshake is forwarded as is, so each listener must accept null.
        for (EventListener listener : eventListenerList) {
            listener.secureConnectEnd(call, handshake);
        }

    }

    @Override
    public void secureConnectStart(Call call) {
        for (EventListener listener : eventListenerList) {
            listener.secureConnectStart(call);
        }

    }
}
