package org.teldetix.video.qimo.listener;

import android.support.annotation.Keep;

import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;

/**
 * Answer of an asynchronous cast request (IQimoService): the request's result, success or its
 * error code, or one of the QimoAction*Result subclasses carrying the value asked for.
 */
@Keep
public interface IQimoResultListener {
    void onQimoResult(QimoActionBaseResult result);
}
