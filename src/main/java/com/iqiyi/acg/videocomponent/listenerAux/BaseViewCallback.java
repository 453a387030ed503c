/*
 * Two view hooks, onInit and onViewReady, inherited by VideoDetailCallback.
 */
package com.iqiyi.acg.videocomponent.listenerAux;

public interface BaseViewCallback{

    void onInit();

    void onViewReady();
}
