/*
 * Builds and caches two process-wide OkHttp clients for the image loader: a default one configured
 * from ImageLoaderConfig, and a fallback derived from it that differs only in its SSL socket
 * factory. The default client's interceptor reads fresh client info on every request to rewrite
 * host and scheme and to add identity headers, then appends the extra headers registered through
 * addHeader. Every call also gets a composite event listener. Each client is built once, and later
 * calls return the cached instance and ignore the config they are given.
 */
package org.velreren.basecore.imageloader;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.velreren.basecore.imageloader.eventlistener.OkHttpEventListenerFactory;
import org.velreren.basecore.imageloader.statistics.QYEventListener;

public class OkHttpClientFactory {
    private final static String TAG = "OkHttpClientFactory";
    /**
     * Built on the first createDefaultOkHttpClient call and returned unchanged afterwards; the
     * fallback client is derived from it.
     */
    private static OkHttpClient sDefaultOkHttpClient;
    /**
     * Built on the first createFallbackOkHttpClient call from a copy of the default client's
     * builder.
     */
    private static OkHttpClient sFallbackOkHttpClient;

    /**
     * Extra headers added to every request of both clients. A plain HashMap guarded by locking on
     * itself, since requests iterate it on OkHttp threads.
     */
    private static Map<String, Object> sHeaderKeyMap = new HashMap<>();

    /**
     * Puts or overwrites a header for all later requests of both clients, since the fallback
     * client reuses the default client's interceptor; a value that is not a non-empty String is
     * stored but never sent.
     */
    public static void addHeader(String key, Object value) {
        synchronized (sHeaderKeyMap) {
            sHeaderKeyMap.put(key, value);
        }
    }

    public static OkHttpClient createDefaultOkHttpClient(final ImageLoaderConfig imageLoaderConfig) {
        if (sDefaultOkHttpClient != null) {
            return sDefaultOkHttpClient;
        }
        // Captured once but queried on every request, so host maps, ids and the user agent can
        // change without rebuilding the client.
        final ImageLoaderConfig.IInvokeClient invokeClient = imageLoaderConfig.getInvokeClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (imageLoaderConfig.getDns() != null) {
            builder.dns(imageLoaderConfig.getDns());
        }

        if (imageLoaderConfig.getIpv6ConnectTimeout() > 0) {
            // Served OkHttp has one connect timeout for every address (no builder option for
            // IPv6 alone), so the IPv6 value is not applied; connectTimeout below covers both.
            ILog.w(TAG, "ipv6ConnectTimeout not supported by OkHttp, ignored: ", imageLoaderConfig.getIpv6ConnectTimeout());
        }
        initEventListener(imageLoaderConfig, builder);
        // The config values are taken as milliseconds; in OkHttp a timeout of 0 means no timeout.
        builder.connectTimeout(imageLoaderConfig.getConnectTimeout(), TimeUnit.MILLISECONDS);
        builder.readTimeout(imageLoaderConfig.getReadTimeout(), TimeUnit.MILLISECONDS);
        builder.writeTimeout(imageLoaderConfig.getWriteTimeout(), TimeUnit.MILLISECONDS);

        // An application interceptor runs once per call, before OkHttp's own retries and
        // redirects, so each rewrite below applies to the request as the caller issued it.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl httpUrl = request.url();
                Request.Builder requestBuilder = request.newBuilder();
                // A private copy, so the lookups below do not see changes to the client's map
                // while this request is prepared; it stays empty when invokeClient is null or
                // returns nothing, and then only addHeader headers are added.
                Map<String, Object> clientInfo = new HashMap<>();
                if (invokeClient != null) {
                    Map<String, Object> tmpClientInfo = invokeClient.getClientInfo();
                    if (tmpClientInfo != null && !tmpClientInfo.isEmpty()) {
                        clientInfo.putAll(tmpClientInfo);
                    }
                }
                Map<String, String> replaceDnsMap = (Map<String, String>) clientInfo.get("domain");
                if (replaceDnsMap != null && !replaceDnsMap.isEmpty()) {
                    String replaceHost = replaceDnsMap.get(httpUrl.host());
                    if (!TextUtils.isEmpty(replaceHost)) {
                        ILog.w(TAG, "mobile network, need to replace the origin url host, ori=", httpUrl.host(), ", new=", replaceHost);
                        httpUrl = httpUrl.newBuilder().host(replaceHost).build();
                        requestBuilder.url(httpUrl);
                    }
                }
                // A request carrying the fallbackToHttp header skips the https replacement
                // entirely, and the marker is stripped so it is not sent to the server.
                if (request.header("fallbackToHttp") != null) {
                    requestBuilder.removeHeader("fallbackToHttp");
                } else {
                    // Looked up with the host after any "domain" replacement above, so a host
                    // replaced there must appear in this list under its new name.
                    Map<String, String> httpsReplaceList = (Map<String, String>) clientInfo.get("https_replace_list");
                    if (httpsReplaceList != null && httpsReplaceList.size() > 0) {
                        String replaceHost = httpsReplaceList.get(httpUrl.host());
                        if (!TextUtils.isEmpty(replaceHost)) {
                            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
                            Map<String, Integer> replaceSslMap = (Map<String, Integer>) clientInfo.get("https_replace_ssl_list");
                            int replaceSsl = 1;
                            if (replaceSslMap != null && !replaceSslMap.isEmpty()) {
                                Integer tmpReplaceSsl = replaceSslMap.get(httpUrl.host());
                                if (tmpReplaceSsl != null) {
                                    replaceSsl = tmpReplaceSsl;
                                }
                            }
                            if (replaceSsl == 1 && httpUrl.scheme().equals("http")) {
                                ILog.d(TAG, "replace to https: ", httpUrl.toString());
                                urlBuilder.scheme("https");
                            } else if (replaceSsl == 0 && httpUrl.scheme().equals("https")) {
                                ILog.d(TAG, "replace to http: ", httpUrl.toString());
                                urlBuilder.scheme("http");
                            }
                            // The replacement may equal the current host, so an entry can change
                            // only the scheme.
                            if (!replaceHost.equals(httpUrl.host())) {
                                ILog.d(TAG, "replace host: ", httpUrl.host(), " to ", replaceHost);
                                urlBuilder.host(replaceHost);
                            }
                            requestBuilder.url(urlBuilder.build());
                        }
                    }
                }
                // addHeader appends, so if the request already carries one of these headers it
                // keeps that value and a second one is added.
                String aqyid = (String) clientInfo.get("aqyid");
                if (!TextUtils.isEmpty(aqyid)) {
                    requestBuilder.addHeader("qyid", aqyid);
                }
                String userAgent = (String) clientInfo.get("user_agent");
                if (!TextUtils.isEmpty(userAgent)) {
                    requestBuilder.addHeader("User-Agent", userAgent);
                }
                String netType = (String) clientInfo.get("NetType");
                if (!TextUtils.isEmpty(netType)) {
                    requestBuilder.addHeader("NetType", netType);
                }

                // Uses the same lock as addHeader, so a concurrent put cannot disturb this
                // iteration.
                synchronized (sHeaderKeyMap) {
                    for(Map.Entry<String, Object> entry : sHeaderKeyMap.entrySet()) {
                        if(entry != null
                                && !TextUtils.isEmpty(entry.getKey())
                                && entry.getValue() instanceof String
                                && !TextUtils.isEmpty((String)entry.getValue())) {
                            requestBuilder.addHeader(entry.getKey(), (String)entry.getValue());
                        }
                    }
                }

                // Runtime exceptions from later interceptors or from the network are rethrown as
                // IOException, so they reach the caller through OkHttp's normal failure path.
                try {
                    return chain.proceed(requestBuilder.build());
                } catch (RuntimeException e) {
                    throw new IOException(e);
                }
            }
        });
        // Without a configured factory, OkHttp keeps its platform default.
        SSLSocketFactory sslSocketFactory = imageLoaderConfig.getDefaultSSLSocketFactory();
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory);
        }
        sDefaultOkHttpClient = builder.build();
        return sDefaultOkHttpClient;
    }

    /**
     * Calling this first also builds and caches the default client from the same config.
     */
    public static OkHttpClient createFallbackOkHttpClient(ImageLoaderConfig imageLoaderConfig) {
        if (sFallbackOkHttpClient != null) {
            return sFallbackOkHttpClient;
        }
        OkHttpClient defaultOkHttpClient = OkHttpClientFactory.createDefaultOkHttpClient(imageLoaderConfig);

        // newBuilder copies every setting of the default client, including its interceptor, event
        // listener factory and timeouts, and shares its connection pool and dispatcher, so only
        // the socket factory can differ.
        OkHttpClient.Builder okHttpBuilder = defaultOkHttpClient.newBuilder();
        SSLSocketFactory sslSocketFactory = imageLoaderConfig.getFallbackSSLSocketFactory();
        //设置备用SSLSocketFactory
        if (sslSocketFactory != null) {
            okHttpBuilder.sslSocketFactory(sslSocketFactory);
        }
        sFallbackOkHttpClient = okHttpBuilder.build();
        return sFallbackOkHttpClient;
    }

    /**
     * Every Call gets a new composite listener: a fresh QYEventListener first, then whatever the
     * config's getEventListener returns when the call is created; a null returned then is dropped
     * by registerEventListener.
     */
    private static void initEventListener(final ImageLoaderConfig imageLoaderConfig, OkHttpClient.Builder builder) {
        OkHttpEventListenerFactory globalEventListenerFactory = new OkHttpEventListenerFactory();
        globalEventListenerFactory.registerGlobalEventListenerFactory(new EventListener.Factory() {
            @Override
            public EventListener create(Call call) {
                return new QYEventListener();
            }
        });
        if (imageLoaderConfig.getEventListener() != null) {
            globalEventListenerFactory.registerGlobalEventListenerFactory(new EventListener.Factory() {
                @Override
                public EventListener create(Call call) {
                    return imageLoaderConfig.getEventListener();
                }
            });
        }
        builder.eventListenerFactory(globalEventListenerFactory);
    }
}
