/*
 * Wraps a backend key-value JSONObject and offers typed reads by key. Each read delegates to the
 * base model's read helpers on the same stored object. Subclasses add named accessors for specific
 * keys.
 */
package com.iqiyi.payment.beans;

import android.support.annotation.NonNull;

import com.iqiyi.basepay.parser.JSONBaseModel;

import org.json.JSONObject;

/**
 * Description: 后台返回的"payMetaData"和"payTypeMeta"字段
 * 原始数据是键值对。键在各个支付方式中有所不同。
 * 这里封装一下，统一通过键名获取。
 */
public class MetaData extends JSONBaseModel {

    /**
     * Holds the caller's instance as given; the constructor does not copy it.
     */
    JSONObject values;

    public MetaData(@NonNull JSONObject rawData) {
        this.values = rawData;
    }

    public boolean getBoolean(String key) {
        return readBoolean(values, key);
    }

    public int getInt(String key) {
        return readInt(values, key);
    }

    public Long getLong(String key) {
        return readLong(values, key);
    }

    public String getString(String key) {
        return readString(values, key);
    }

    public JSONObject getOriginalJsonObj() {
        return this.values;
    }

}
