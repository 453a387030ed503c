package org.velreren.basecore.widget.commonwebview.dns;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.velreren.net.HttpLog;

public class HttpsDomainHelper {
    /**
     * Null until setInvokeClient is called; while null, both getters return empty maps and
     * replaceToHttps returns every URL unchanged.
     */
    private IDomainInvoke mInvokeClient;

    private static HttpsDomainHelper instance = null;

    private HttpsDomainHelper() {
    }

    /**
     * Synchronized lazy creation, so concurrent first callers share one instance.
     */
    public static synchronized HttpsDomainHelper getInstance() {
        if (instance == null) {
            instance = new HttpsDomainHelper();
        }
        return instance;
    }

    public void setInvokeClient(IDomainInvoke client) {
        this.mInvokeClient = client;
    }

    /**
     * The domain map goes from original host to replacement host; the SSL map goes from original
     * host to a flag where 1 forces https.
     */
    public interface IDomainInvoke {
        Map<String, String> getDomainListMap();

        Map<String, Integer> getDomainSslListMap();
    }


    /**
     * Never returns null: the client's map is returned as given, or else a new empty map.
     */
    public Map<String, String> getDomainListMap() {
        Map<String, String> domainListMap = null;
        if (mInvokeClient != null) {
            domainListMap = mInvokeClient.getDomainListMap();
        }
        if (domainListMap == null) {
            domainListMap = new HashMap<>();
        }

        return domainListMap;
    }

    public Map<String, Integer> getDomainSslListMap() {
        Map<String, Integer> domainSslListMap = null;
        if (mInvokeClient != null) {
            domainSslListMap = mInvokeClient.getDomainSslListMap();
        }
        if (domainSslListMap == null) {
            domainSslListMap = new HashMap<>();
        }
        return domainSslListMap;
    }

    /**
     * Https requests come back as the same object; any other request is rebuilt, even when
     * replaceToHttps leaves the URL text unchanged.
     */
    public Request getHttpsRequest(Request request) {
        Request newRequest;
        if (!request.url().isHttps()) {
            newRequest = request.newBuilder().url(HttpsDomainHelper.replaceToHttps(request.url().toString())).build();
        } else {
            newRequest = request;
        }
        return newRequest;
    }

    /**
     * 检查http/https<br/>
     * 如果dns配置的ssl=1，强制替换为https<br/>
     * 如果访问的域名被重定位过，那么根据情况替换为new域名<br/>
     */
    public static String replaceToHttps(String url) {
        String originHost = StringUtils.getHost(url);
        // An empty host leaves the URL unchanged.
        if (!TextUtils.isEmpty(originHost)) {
            String newHost = null;
            Map<String, String> domainListMap = HttpsDomainHelper.getInstance().getDomainListMap();
            if (domainListMap != null) {
                String from = domainListMap.get(originHost);
                // A missing or empty mapped value leaves newHost null, which skips both the scheme
                // and the host rewrite.
                if (!TextUtils.isEmpty(from)) {
                    newHost = from;
                }
            }

            // 如果配置了域名转换，进行http->https转换
            if (newHost != null) {
                boolean isSSL = true;
                // 读取配置的域名是否被改为SSL模式
                Map<String, Integer> domainSslListMap = HttpsDomainHelper.getInstance().getDomainSslListMap();
                if (domainSslListMap != null && !domainSslListMap.isEmpty()) {
                    Integer ssl = domainSslListMap.get(originHost);
                    if (ssl != null) {
                        isSSL = ssl == 1;
                    }
                }
                if (isSSL && url.startsWith("http://")) {
                    if (HttpLog.DEBUG) {
                        HttpLog.d("replace to https: %s", url);
                    }
                    url = url.replaceFirst("http", "https");
                }
                // 检查是否需要替换新域名
                if (!originHost.equals(newHost)) {
                    if (HttpLog.DEBUG) {
                        HttpLog.d("replace host: %s to %s", originHost, newHost);
                    }
                    url = url.replaceFirst(originHost, newHost);
                }
            }
        }
        return url;
    }
}
