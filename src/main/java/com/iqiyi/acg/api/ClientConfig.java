package com.iqiyi.acg.api;

import java.util.List;

import okhttp3.Interceptor;

/**
 * How ApiFactory builds an HTTP client for a service: the interceptors to add, the connect, read
 * and write timeouts in seconds (0 or less keeps the base client's), and whether requests and
 * responses are logged (on unless said otherwise).
 */
public class ClientConfig {
    private final List<Interceptor> interceptors;
    private final long connectTimeout;
    private final long readTimeout;
    private final long writeTimeout;
    private final boolean logEnabled;

    public ClientConfig(List<Interceptor> interceptors, long connectTimeout, long readTimeout, long writeTimeout) {
        this(interceptors, connectTimeout, readTimeout, writeTimeout, true);
    }

    public ClientConfig(List<Interceptor> interceptors, long connectTimeout, long readTimeout, long writeTimeout,
                        boolean logEnabled) {
        this.interceptors = interceptors;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
        this.logEnabled = logEnabled;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }
}
