/*
 * Collects IPv6 options through chainable setters and then applies them once in init. There it
 * copies them into the held HttpManager.Builder, wrapping the address sorter and the connection
 * listener as IDnsCustomizer and IConnectListener adapters, and passes the builder to
 * HttpManager.initHttpEnvironment. Setters only take effect if they are called before init,
 * because init drops the builder afterwards. The remaining methods forward DNS prefetch, refresh
 * and pre-connect requests to HttpManager.
 */
package org.velreren.baseline.adapter;

import android.content.Context;

import com.velreren.net.adapter.ipv6.Ipv6ConnectionListener;
import com.velreren.net.adapter.auxiliary.AddressSorter;
import com.velreren.net.adapter.HttpClientConfig;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;

import org.velreren.net.HttpManager;
import org.velreren.net.httpengine.eventlistener.IConnectListener;
import org.velreren.net.httpengine.ipv6.IDnsCustomizer;

public class QYNetworkInitiator implements HttpClientConfig {

    HttpManager httpManager;
    AddressSorter dns;
    /**
     * Held only until init runs; it becomes null afterwards, which turns both init and
     * initIpv6Settings into no-ops.
     */
    Builder builder;
    /**
     * These defaults (0 and false) are written into the builder whenever the matching setter was
     * not called before init.
     */
    int ipv6ConnectTimeout = 0;
    boolean autoFallbackV4 = false;
    Ipv6ConnectionListener connectionListener = null;

    /**
     * Extends HttpManager.Builder so callers set HTTP options on it; build only wraps it, and
     * nothing is applied until init.
     */
    public static class Builder extends HttpManager.Builder {

        public QYNetworkInitiator build() {
            return new QYNetworkInitiator(this);
        }
    }

    public QYNetworkInitiator(Builder builder) {
        this.builder = builder;
        httpManager = HttpManager.getInstance();
    }

    /**
     * 初始化ipv6 相关配置
     */
    private void initIpv6Settings() {
        // Reached as null once init has already consumed the builder.
        if (builder == null) {
            return;
        }
        // Installs a DNS customizer only when a sorter was supplied; each resolved address list is
        // handed to the sorter together with its host.
        if (dns != null) {
            builder.setDnsCustomizer(new IDnsCustomizer() {
                @Override
                public void customize(List<InetAddress> arr, String host) {
                    dns.sort(arr, host);
                }
            });
        }
        // Each connect and fallback event is forwarded unchanged to the listener with the same
        // arguments.
        if (connectionListener != null) {
            builder.setConnectListener(new IConnectListener() {
                @Override
                public void connectStart(String host, InetSocketAddress add, Proxy proxy) {
                    connectionListener.connectStart(host, add, proxy);
                }

                @Override
                public void connectEnd(String host, InetSocketAddress add, Proxy proxy, String s) {
                    connectionListener.connectEnd(host, add, proxy, s);
                }

                @Override
                public void connectFailed(String host, InetSocketAddress add, Proxy proxy, String s, IOException e) {
                    connectionListener.connectFailed(host, add, proxy, s, e);
                }

                @Override
                public void transferV6FallbackV4(String hostName, final Inet6Address v6, final Inet4Address v4, final Exception e) {
                    connectionListener.transferV6FallbackV4(hostName, v6, v4, e);
                }

                @Override
                public void connectV6FallbackV4(String hostName, Inet6Address v6, Inet4Address v4, Exception e) {
                    connectionListener.connectV6FallbackV4(hostName, v6, v4, e);
                }
            });
        }

        // Always applied, even when the setters were never called.
        builder.ipv6ConnectTimeout(ipv6ConnectTimeout);
        builder.v6FallbackV4(autoFallbackV4);
    }

    @Override
    public void init(Context context) {
        if (builder == null) {
            return;
        }
        // Must run before initHttpEnvironment so the builder already carries the IPv6 settings
        // when the environment is built from it.
        initIpv6Settings();
        httpManager.initHttpEnvironment(context, builder);
        // A second init call now returns at the null check, and settings changed after this point
        // are not applied.
        builder = null;
    }

    /**
     * Not part of the overridden interface methods, but it still returns this for chaining; it
     * must be called before init to have any effect.
     */
    public HttpClientConfig ipv6Dns(AddressSorter dns) {
        this.dns = dns;
        return this;
    }

    public void enableWhiteList(boolean enable) {
        httpManager.enableWhiteList(enable);
    }

    /**
     * Returns the current HttpManager
     */
    public HttpManager getHttpManager() {
        return httpManager;
    }

    @Override
    public HttpClientConfig ipv6SetConnTimeout(int connTimeout) {
        this.ipv6ConnectTimeout = connTimeout;
        return this;
    }

    @Override
    public HttpClientConfig ipv6AutoFallbackV4(boolean autoFallbackV4) {
        this.autoFallbackV4 = autoFallbackV4;
        return this;
    }

    @Override
    public HttpClientConfig ipv6ConnectionListener(Ipv6ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
        return this;
    }

    /**
     * These forwarders call HttpManager.getInstance() each time instead of using the httpManager
     * field.
     */
    public void preCreateConnection(Map<String, Boolean> map) {
        HttpManager.getInstance().preCreateConnection(map);
    }

    public void prefetchDnsAndCreateConn(List<String> list, Map<String, Boolean> map) {
        HttpManager.getInstance().prefetchDnsAndCreateConn(list, map);
    }

    public void refreshDns() {
        HttpManager.getInstance().refreshDns();
    }

    public void prefetchDnsAndCreateConn(int networkCode, List<String> list, Map<String, Boolean> map) {
        HttpManager.getInstance().prefetchDnsAndCreateConn(networkCode, list, map);
    }

    public void refreshDns(int netWorkCode) {
        HttpManager.getInstance().refreshDns(netWorkCode);
    }

    public void refreshDns(int netWorkCode, List<String> SSID) {
        HttpManager.getInstance().refreshDns(netWorkCode, SSID);
    }
}
