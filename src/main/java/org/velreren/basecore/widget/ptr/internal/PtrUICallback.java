package org.velreren.basecore.widget.ptr.internal;

/**
 * What a header, footer or extra view of a pull-to-refresh layout hears from it: the pull leaving
 * its rest spot (prepare), every move, the refresh or load starting and completing, and the
 * return to rest (reset).
 */
public interface PtrUICallback {

    void onInit(PtrAbstractLayout ptrLayout, PtrIndicator indicator);

    void onPrepare();

    void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status);

    void onBeginRefresh();

    void onComplete(String msg);

    void onComplete(String msg, int resId);

    void onReset();

    void onRemove();

    void onNoMoreDataRefresh();
}
