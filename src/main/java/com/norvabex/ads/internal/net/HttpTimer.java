package com.norvabex.ads.internal.net;

import java.util.HashMap;
import java.util.Map;

/**
 * The watch of a long-timeout ad request (CupidHttpRequest's timeout-only constructor): it runs on
 * its own thread and waits on itself, up to the timeout, for the request's result (which the
 * request hands to onResult under this object's monitor, then notifies); then it tells the callback
 * once: the result as it came, or, when none came in time, a timeout (HTTP_SEND_TIMEOUT) with the
 * ad type and the time waited. A result that comes after that is dropped.
 */
class HttpTimer implements Runnable {
    private final int timeout;
    private final int adType;
    private final CupidHttpRequest.ResponseCallback callback;
    private final long startTime = System.currentTimeMillis();

    private Map<String, Object> result;
    private int resultType;
    private boolean arrived;
    private boolean delivered;

    HttpTimer(int timeout, int adType, CupidHttpRequest.ResponseCallback callback) {
        this.timeout = timeout;
        this.adType = adType;
        this.callback = callback;
    }

    /** The request's result; called holding this object's monitor. */
    synchronized void onResult(Map<String, Object> ret, int type) {
        if (delivered || arrived) {
            return;
        }
        result = ret;
        resultType = type;
        arrived = true;
    }

    @Override
    public void run() {
        Map<String, Object> ret;
        int type;
        synchronized (this) {
            long deadline = startTime + timeout;
            while (!arrived) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            delivered = true;
            if (arrived) {
                ret = result;
                type = resultType;
            } else {
                ret = new HashMap<>();
                ret.put(CupidHttpRequest.RETRIED_TIMES, 0);
                ret.put(CupidHttpRequest.DURATION, (int) (System.currentTimeMillis() - startTime));
                ret.put(CupidHttpRequest.RESPONSE_DATA, "timeout: " + timeout + "ms");
                ret.put(CupidHttpRequest.AD_TYPE, adType);
                type = CupidHttpRequest.HTTP_SEND_TIMEOUT;
            }
        }
        if (callback != null) {
            callback.onResult(ret, type);
        }
    }
}
