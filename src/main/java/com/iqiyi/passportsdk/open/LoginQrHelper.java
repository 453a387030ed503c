/*
 * Polls the server about whether a QR login token has been scanned and, once it has, logs in with
 * the token that comes back. checkQrLogin asks once; an unrecognized failure code reposts it
 * through scheduleQrPoll after pollingDuration milliseconds. Terminal codes, network errors and
 * success call stopPolling, which clears the one static handler shared by every caller, so later
 * scheduling does nothing.
 */
package com.iqiyi.passportsdk.open;

import android.os.Handler;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.register.INetReqCallback;
import com.iqiyi.passportsdk.register.RegisterCallback;
import com.iqiyi.psdk.base.login.PBLoginMgr;

/**
 * Login QrCode Handler
 */
public class LoginQrHelper {
    /**
     * Null means polling is stopped; scheduleQrPoll then drops the next check.
     */
    private static Handler handler;

    /**
     * 轮询检查二维码是否已经被扫
     */
    private static void checkQrLogin(final String token,
                                     final long pollingDuration,
                                     final INetReqCallback<String> callback) {
        PassportApi.isQrTokenLogin(
                token,
                new INetReqCallback<String>() {
                    @Override
                    public void onFailed(String code, String msg) {
                        // P01006 reaches the callback without scheduling another check; with a
                        // null callback this test fails, the code matches no terminal code, and
                        // polling continues.
                        if ("P01006".equals(code) && null != callback) {
                            callback.onFailed(code, msg);
                        } else if ("P00100".equals(code) ||
                                "A00102".equals(code) ||
                                "P01005".equals(code) ||
                                "P01007".equals(code)) {
                            // These four codes end polling for good, and the handler is cleared
                            // before the caller is told.
                            stopPolling();
                            if (null != callback) {
                                callback.onFailed(code, msg);
                            }
                        } else {
                            // Every other failure code retries after pollingDuration with the same
                            // token and callback.
                            scheduleQrPoll(token, pollingDuration, callback);
                        }
                    }

                    @Override
                    public void onNetworkError(Throwable e1) {
                        stopPolling();
                        if (null != callback) {
                            callback.onNetworkError(e1);
                        }
                    }

                    @Override
                    public void onSuccess(String qrToken) {
                        // Polling stops before login so no queued check runs while the login is
                        // under way.
                        stopPolling();
                        loginByQrToken(qrToken, callback);
                    }
                }
        );
    }

    private static void scheduleQrPoll(final String token,
                                       final long pollingDuration,
                                       final INetReqCallback<String> callback) {
        if (null == handler) {
            return;
        }
        // pollingDuration is in milliseconds; e.g. 2000 runs the next check two seconds later on
        // the handler's thread.
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        checkQrLogin(token, pollingDuration, callback);
                    }
                },
                pollingDuration
        );
    }

    private static void loginByQrToken(final String qrToken,
                                       final INetReqCallback<String> callback) {
        PBLoginMgr.getInstance().loginByQrToken(qrToken, new RegisterCallback() {
            @Override
            public void onSuccess() {
                if (null != callback) {
                    callback.onSuccess(qrToken);
                }
            }

            @Override
            public void onFailed(String failCode, String failReason) {
                if (null != callback) {
                    callback.onFailed(failCode, failReason);
                }
            }

            @Override
            public void onNetworkError() {
                if (null != callback) {
                    // RegisterCallback reports network errors without a throwable, so null is
                    // forwarded.
                    callback.onNetworkError(null);
                }
            }
        });
    }

    public static void stopPolling() {
        if (null != handler) {
            // Passing null removes every pending runnable and message on this handler, not only
            // poll runnables.
            handler.removeCallbacksAndMessages(null);
            // Clearing the field makes later scheduleQrPoll calls return early, so a reply already
            // in flight cannot restart polling.
            handler = null;
        }
    }
}
