package com.iqiyi.passportsdk.auth;

/**
 * What a caller of an SMS code request hears: sent, refused by the server with a code and
 * message, the request failed on the way (the failure object), or the server asks for an extra
 * verification first.
 */
public interface ActionCallback {

    void onSuccess();

    void onFailed(String code, String msg);

    void onProgress(Object failure);

    void onCancel3();
}
