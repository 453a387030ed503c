/*
 * Adapts OkHttp's EventListener to an IConnectListener by forwarding only connection events:
 * start, end, failure and the two IPv6-to-IPv4 fallback notices. Each forwarded Call is reduced to
 * its URL, and the Protocol to the value from StringTool.getProtocol, before being passed on.
 * Addresses, proxy, fallback addresses and exceptions go through unchanged. Every other OkHttp
 * event lands in an empty override and goes nowhere.
 */
package org.velreren.net.httpengine.eventlistener;

import android.support.annotation.Nullable;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.velreren.net.toolbox.StringTool;

/**
 * 构造参数为IConnectListener的EventListener适配器
 * 使用{@linkplain IConnectListener}获取connect流程数据
 */
public class ConnectListenerAdapter extends EventListener {
    /**
     * May be null. Each forwarding method checks it first, so a null listener turns the adapter
     * into a no-op.
     */
    private IConnectListener connectListener;

    public ConnectListenerAdapter(IConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                              @Nullable Protocol protocol, IOException ioe) {
        // protocol is @Nullable here, so StringTool.getProtocol receives null whenever OkHttp
        // reports a failure without one.
        if (connectListener != null) {
            connectListener.connectFailed(
                    StringTool.getUrl(call),
                    inetSocketAddress,
                    proxy,
                    StringTool.getProtocol(protocol),
                    ioe);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if (connectListener != null) {
            // No protocol is passed at start, because the OkHttp event supplies none at this
            // point.
            connectListener.connectStart(StringTool.getUrl(call), inetSocketAddress, proxy);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        if (connectListener != null) {
            connectListener.connectEnd(StringTool.getUrl(call), inetSocketAddress, proxy, StringTool.getProtocol(protocol));
        }
    }

    /**
     * 监听到V6服务不可用，降级使用V4服务
     */
    // not an EventListener event of the served OkHttp 3.14 (a patched one has it); kept for callers
    public void connectV6FallbackV4(Call call, Inet6Address ipv6Address, Inet4Address ipv4Address, Exception cause) {
        // Has no @Override, so it runs only when code holding this adapter calls it directly. The
        // fallback addresses and the cause pass through as given.
        if (connectListener != null) {
            connectListener.connectV6FallbackV4(StringTool.getUrl(call), ipv6Address, ipv4Address, cause);
        }
    }

    /**
     * 监听到传输过程中由V6服务降级使用V4服务
     */
    // not an EventListener event of the served OkHttp 3.14 (a patched one has it); kept for callers
    public void transferV6FallbackV4(Call call, Inet6Address ipv6Address, Inet4Address ipv4Address, Exception cause) {
        // Follows the same direct-call rule as connectV6FallbackV4, here for a fallback reported
        // during transfer.
        if (connectListener != null) {
            connectListener.transferV6FallbackV4(StringTool.getUrl(call), ipv6Address, ipv4Address, cause);
        }
    }

    /**
     * The overrides from here to the end have empty bodies. DNS, TLS, request, response and call
     * lifecycle events are therefore dropped and never reach connectListener.
     */
    @Override
    public void callStart(Call call) {
    }

    @Override
    public void dnsStart(Call call, String domainName) {
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
    }

    @Override
    public void secureConnectStart(Call call) {
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
    }

    @Override
    public void requestHeadersStart(Call call) {
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
    }

    @Override
    public void requestBodyStart(Call call) {
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
    }

    @Override
    public void responseHeadersStart(Call call) {
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
    }

    @Override
    public void responseBodyStart(Call call) {
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
    }

    @Override
    public void callEnd(Call call) {
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
    }
}
