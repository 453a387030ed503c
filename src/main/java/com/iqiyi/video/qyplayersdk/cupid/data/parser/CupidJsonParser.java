package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import org.json.JSONObject;

/**
 * An ad parser whose creative object comes from getCreativeObject: the CupidAdParser that the
 * banner, overlay, pause, content and app-related parsers (and the native video ad parser) extend
 * under this name. The shared ad fields are filled by CupidAdParser.
 */
public abstract class CupidJsonParser<T> extends CupidAdParser<T> {

    public abstract T getCreativeObject(JSONObject json);

    @Override
    public T parseCreativeObject(JSONObject jsonObject) {
        return getCreativeObject(jsonObject);
    }
}
