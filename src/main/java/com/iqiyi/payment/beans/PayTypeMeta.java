/*
 * View over "payTypeMeta" whose isSign reads the "needSign" key through MetaData.getBoolean.
 */
package com.iqiyi.payment.beans;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * Description: "payTypeMeta"字段
 */
public class PayTypeMeta extends MetaData {


    public PayTypeMeta(@NonNull JSONObject rawData) {
        super(rawData);
    }

    public boolean isSign() {
        return getBoolean("needSign");
    }
}
