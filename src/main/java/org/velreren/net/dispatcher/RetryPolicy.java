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

    public RetryPolicy(int maxRetryCount) {
        this.maxRetryCount = Math.max(0, maxRetryCount);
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
