/*
 * Fans every event out to an ordered list of EventListeners, so several observers can watch one
 * call. The constructor places a new QYEventListener first in the list, and getStatisticsEntity
 * reads what that listener gathered. registerCoreEventListener appends further listeners after it.
 * Each event comes in two overloads, with and without a callID, and each is relayed to the same
 * overload on every listener in list order, with nothing filtered or transformed.
 */
package org.velreren.net.httpengine.eventlistener;

import android.support.annotation.Nullable;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp EventListener的集合类，提供注册EventListener的接口，回调可以拿到网络请求过程各事件覆盖的统计信息
 */
public class OkHttpEventListener extends EventListener {
    /**
     * Dispatch follows insertion order, and nothing here removes entries, so the list only grows.
     * It is a plain ArrayList, and a structural change during a relay loop makes that loop's
     * iterator throw ConcurrentModificationException. Registration therefore belongs before events
     * start flowing.
     */
    private ArrayList<EventListener> registeredListeners;
    /**
     * Kept apart from the list so that its statistics can be read back without searching the list.
     */
    private QYEventListener statisticsListener;

    /**
     * The statistics listener goes in at index 0, so it sees each event before any listener
     * registered later. For example, after one registration, callFailed reaches the statistics
     * listener first and the added one second.
     */
    public OkHttpEventListener(Call call) {
        this.registeredListeners = new ArrayList<>();
        this.statisticsListener = new QYEventListener();
        registeredListeners.add(statisticsListener);
    }

    //get api
    public StatisticsEntity getStatisticsEntity() {
        if (statisticsListener != null) {
            return statisticsListener.getStatisticsEntity();
        }
        return null;
    }

    /**
     * 提供EventListener注册接口
     */
    public void registerCoreEventListener(EventListener listener) {
        // A null listener is dropped silently. Duplicates are not checked, so a listener
        // registered twice receives every event twice.
        if (listener != null) {
            registeredListeners.add(listener);
        }
    }

    /**
     * 转发复合Call事件结束回调
     */
    @Override
    public void onComplexFinish(int callID, Call call) {
        // Only a callID overload of this event is relayed.
        for (EventListener listener : registeredListeners) {
            listener.onComplexFinish(callID, call);
        }
    }

    // 以下回调均转发给所有已注册的监听器
    @Override
    public void callEnd(Call call) {
        // A listener that throws stops the loop. Listeners after it miss the event, and the
        // exception propagates to whoever invoked this callback.
        for (EventListener listener : registeredListeners) {
            listener.callEnd(call);
        }
    }

    @Override
    public void callEnd(int callID, Call call) {
        // The callID overloads relay only to the callID overloads of each listener, so a listener
        // must override whichever variant its dispatcher actually calls.
        for (EventListener listener : registeredListeners) {
            listener.callEnd(callID, call);
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // Relaying callFailed is what lets a registered FailRateListener release an HTTP/2
        // connection and report the failure.
        for (EventListener listener : registeredListeners) {
            listener.callFailed(call, ioe);
        }
    }

    @Override
    public void callFailed(int callID, Call call, IOException ioe) {
        for (EventListener listener : registeredListeners) {
            listener.callFailed(callID, call, ioe);
        }
    }

    @Override
    public void callStart(Call call) {
        for (EventListener listener : registeredListeners) {
            listener.callStart(call);
        }
    }

    @Override
    public void callStart(int callID, Call call) {
        for (EventListener listener : registeredListeners) {
            listener.callStart(callID, call);
        }
    }

    @Override
    public void callSuccess(Call call) {
        // Marked @Override, so the base EventListener in use declares callSuccess. Relaying it
        // lets a registered FailRateListener report a success.
        for (EventListener listener : registeredListeners) {
            listener.callSuccess(call);
        }
    }

    @Override
    public void callSuccess(int callID, Call call) {
        for (EventListener listener : registeredListeners) {
            listener.callSuccess(callID, call);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol) {
        for (EventListener listener : registeredListeners) {
            listener.connectEnd(call, inetSocketAddress, proxy, protocol);
        }
    }

    @Override
    public void connectEnd(int callID, Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol) {
        for (EventListener listener : registeredListeners) {
            listener.connectEnd(callID, call, inetSocketAddress, proxy, protocol);
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol, @Nullable IOException ioe) {
        // ioe is @Nullable in this signature and is passed on as is, so each listener must handle
        // null.
        for (EventListener listener : registeredListeners) {
            listener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    @Override
    public void connectFailed(int callID, Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol, @Nullable IOException ioe) {
        for (EventListener listener : registeredListeners) {
            listener.connectFailed(callID, call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        // call is forwarded as the same object, so a listener that casts it to RealCall, as
        // FailRateListener does, still gets OkHttp's instance.
        for (EventListener listener : registeredListeners) {
            listener.connectStart(call, inetSocketAddress, proxy);
        }
    }

    @Override
    public void connectStart(int callID, Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        for (EventListener listener : registeredListeners) {
            listener.connectStart(callID, call, inetSocketAddress, proxy);
        }
    }

    @Override
    public void connectV6FallbackV4(Call call, Inet6Address ipv6Address, Inet4Address ipv4Address, Exception cause) {
        for (EventListener listener : registeredListeners) {
            listener.connectV6FallbackV4(call, ipv6Address, ipv4Address, cause);
        }
    }

    @Override
    public void connectV6FallbackV4(int callID, Call call, Inet6Address ipv6Address, Inet4Address ipv4Address, Exception cause) {
        for (EventListener listener : registeredListeners) {
            listener.connectV6FallbackV4(callID, call, ipv6Address, ipv4Address, cause);
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        for (EventListener listener : registeredListeners) {
            listener.connectionReleased(call, connection);
        }
    }

    @Override
    public void connectionReleased(int callID, Call call, Connection connection) {
        for (EventListener listener : registeredListeners) {
            listener.connectionReleased(callID, call, connection);
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, @Nullable List<InetAddress> inetAddressList) {
        // inetAddressList may be null. It is passed as the same reference to every listener, so a
        // listener that modifies it changes what later listeners see.
        for (EventListener listener : registeredListeners) {
            listener.dnsEnd(call, domainName, inetAddressList);
        }
    }

    @Override
    public void dnsEnd(int callID, Call call, String domainName, @Nullable List<InetAddress> inetAddressList) {
        for (EventListener listener : registeredListeners) {
            listener.dnsEnd(callID, call, domainName, inetAddressList);
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        for (EventListener listener : registeredListeners) {
            listener.dnsStart(call, domainName);
        }
    }

    @Override
    public void dnsStart(int callID, Call call, String domainName) {
        for (EventListener listener : registeredListeners) {
            listener.dnsStart(callID, call, domainName);
        }
    }

    @Override
    public void followUpRequest(Request request) {
        // This overload carries no Call, only the follow-up Request. Listeners can tie the event
        // to a call only through the callID overload.
        for (EventListener listener : registeredListeners) {
            listener.followUpRequest(request);
        }
    }

    @Override
    public void followUpRequest(int callID, Request request) {
        for (EventListener listener : registeredListeners) {
            listener.followUpRequest(callID, request);
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        for (EventListener listener : registeredListeners) {
            listener.requestBodyEnd(call, byteCount);
        }
    }

    @Override
    public void requestBodyEnd(int callID, Call call, long byteCount) {
        for (EventListener listener : registeredListeners) {
            listener.requestBodyEnd(callID, call, byteCount);
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        for (EventListener listener : registeredListeners) {
            listener.requestBodyStart(call);
        }
    }

    @Override
    public void requestBodyStart(int callID, Call call) {
        for (EventListener listener : registeredListeners) {
            listener.requestBodyStart(callID, call);
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        // Request here is okhttp3.Request, not the SDK's own Request class that Errno writes to.
        for (EventListener listener : registeredListeners) {
            listener.requestHeadersEnd(call, request);
        }
    }

    @Override
    public void requestHeadersEnd(int callID, Call call, Request request) {
        for (EventListener listener : registeredListeners) {
            listener.requestHeadersEnd(callID, call, request);
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        for (EventListener listener : registeredListeners) {
            listener.requestHeadersStart(call);
        }
    }

    @Override
    public void requestHeadersStart(int callID, Call call) {
        for (EventListener listener : registeredListeners) {
            listener.requestHeadersStart(callID, call);
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        for (EventListener listener : registeredListeners) {
            listener.responseBodyEnd(call, byteCount);
        }
    }

    @Override
    public void responseBodyEnd(int callID, Call call, long byteCount) {
        for (EventListener listener : registeredListeners) {
            listener.responseBodyEnd(callID, call, byteCount);
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        for (EventListener listener : registeredListeners) {
            listener.responseBodyStart(call);
        }
    }

    @Override
    public void responseBodyStart(int callID, Call call) {
        for (EventListener listener : registeredListeners) {
            listener.responseBodyStart(callID, call);
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        for (EventListener listener : registeredListeners) {
            listener.responseHeadersEnd(call, response);
        }
    }

    @Override
    public void responseHeadersEnd(int callID, Call call, Response response) {
        for (EventListener listener : registeredListeners) {
            listener.responseHeadersEnd(callID, call, response);
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        for (EventListener listener : registeredListeners) {
            listener.responseHeadersStart(call);
        }
    }

    @Override
    public void responseHeadersStart(int callID, Call call) {
        for (EventListener listener : registeredListeners) {
            listener.responseHeadersStart(callID, call);
        }
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        // handshake is @Nullable and forwarded as is, so, as with connectFailed, listeners must
        // tolerate null.
        for (EventListener listener : registeredListeners) {
            listener.secureConnectEnd(call, handshake);
        }
    }

    @Override
    public void secureConnectEnd(int callID, Call call, @Nullable Handshake handshake) {
        for (EventListener listener : registeredListeners) {
            listener.secureConnectEnd(callID, call, handshake);
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        for (EventListener listener : registeredListeners) {
            listener.secureConnectStart(call);
        }
    }

    @Override
    public void secureConnectStart(int callID, Call call) {
        for (EventListener listener : registeredListeners) {
            listener.secureConnectStart(callID, call);
        }
    }

    @Override
    public void transferV6FallbackV4(int callID, Call call, Inet6Address ipv6Address, Inet4Address ipv4Address, Exception cause) {
        // Marked @Override, so the base EventListener this class extends declares both fallback
        // events, and each overload relays them to every listener like any other event.
        for (EventListener listener : registeredListeners) {
            listener.transferV6FallbackV4(callID, call, ipv6Address, ipv4Address, cause);
        }
    }

    @Override
    public void transferV6FallbackV4(Call call, Inet6Address ipv6Address, Inet4Address ipv4Address, Exception cause) {
        for (EventListener listener : registeredListeners) {
            listener.transferV6FallbackV4(call, ipv6Address, ipv4Address, cause);
        }
    }
}
