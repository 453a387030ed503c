/*
 * MetaData over PayData's "payObject" JSON; it adds no accessors, so all reads go by key.
 */
package com.iqiyi.payment.beans;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public class PayObject extends MetaData {

    public PayObject(@NonNull JSONObject rawData) {
        super(rawData);
    }
}
