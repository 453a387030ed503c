package org.velreren.net.dispatcher;

/**
 * How often a request is tried again after a failure, and whether an SSL failure is retried (and
 * then over plain http).
 */
public class RetryPolicy {
    private final int maxRetryCount;
    private int currentRetryCount;
    private boolean retryOnSslError;
    private boolean fallbackToHttp;
    private int currentConnectTimeout;
    private int currentReadTimeout;
    private int currentWriteTimeout;

    public RetryPolicy(int maxRetryCount) {
        this.maxRetryCount = Math.max(0, maxRetryCount);
    }

    /** The timeouts (ms; 0 for the client's) the current try runs with. */
    public void setCurrentTimeouts(int connectTimeout, int readTimeout, int writeTimeout) {
        this.currentConnectTimeout = connectTimeout;
        this.currentReadTimeout = readTimeout;
        this.currentWriteTimeout = writeTimeout;
    }

    public int getCurrentConnectTimeout() {
        return currentConnectTimeout;
    }

    public int getCurrentReadTimeout() {
        return currentReadTimeout;
    }

    public int getCurrentWriteTimeout() {
        return currentWriteTimeout;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public int getCurrentRetryCount() {
        return currentRetryCount;
    }

    /** Counts one more try; false once the tries are used up. */
    public boolean retry() {
        if (currentRetryCount >= maxRetryCount) {
            return false;
        }
        currentRetryCount++;
        return true;
    }

    /**
     * After a failed try: counts one more try and returns, or throws the failure when the tries are
     * used up or it is an SSL failure that is not retried. A retried SSL failure goes on over plain
     * http when the policy falls back to it.
     */
    public void retry(org.velreren.net.Request<?> request, org.velreren.net.exception.HttpException error)
            throws org.velreren.net.exception.HttpException {
        boolean ssl = error.getCause() instanceof javax.net.ssl.SSLException;
        if (ssl && !retryOnSslError) {
            throw error;
        }
        if (!retry()) {
            throw error;
        }
        String url = request.getUrl();
        if (ssl && fallbackToHttp && url != null && url.startsWith("https://")) {
            request.reBuildUrl("http://" + url.substring("https://".length()));
        }
    }

    public boolean hasAttemptRemaining() {
        return currentRetryCount < maxRetryCount;
    }

    public void setRetryOnSslError(boolean retryOnSslError) {
        this.retryOnSslError = retryOnSslError;
    }

    public boolean isRetryOnSslError() {
        return retryOnSslError;
    }

    public void setFallbackToHttp(boolean fallbackToHttp) {
        this.fallbackToHttp = fallbackToHttp;
    }

    public boolean isFallbackToHttp() {
        return fallbackToHttp;
    }
}
