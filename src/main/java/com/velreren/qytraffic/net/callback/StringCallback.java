/*
 * Narrows Callback2 to String results, redeclaring onSuccess for String data.
 */
package com.velreren.qytraffic.net.callback;

public interface StringCallback extends Callback2<String> {

    void onSuccess(String data);
}
