/*
 * Wraps PushMessageEntity construction so callers can build entities from raw JSON text or from a
 * parsed JSONObject.
 */
package com.iqiyi.commom.factory;

import com.iqiyi.commom.entity.PushMessageEntity;

import org.json.JSONObject;

public class PushMessageFactory {

    public PushMessageEntity create(String message) {
        return new PushMessageEntity(message);
    }

    public PushMessageEntity create(JSONObject jsonObject) {
        return new PushMessageEntity(jsonObject);
    }

}
