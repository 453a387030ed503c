/*
 * Toast and error texts, plus the start and end of a load.
 */
package com.iqiyi.acg.videocomponent.listenerAux;

public interface MessageCallback {
    void showToastMessage(String message);

    void onLoadStart();

    void onLoadEnd();

    void showErrorMessage(String errorMessage);
}
