package com.unicom.xiaowo.login;

/**
 * Stand-in for the Unicom one-click sign-in SDK (not served by any registry): the listener its
 * calls answer to, with a JSON text (resultCode 0 success, 1 failure; resultMsg; resultData).
 */
public interface ResultListener {
    void onResult(String result);
}
