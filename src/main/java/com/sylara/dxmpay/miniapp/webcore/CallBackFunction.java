package com.sylara.dxmpay.miniapp.webcore;

/**
 * Carries a handler's answer (a JSON string) back to the page that called it.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
