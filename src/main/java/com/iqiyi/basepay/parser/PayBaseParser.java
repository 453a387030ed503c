/*
 * Turns response bytes into a model in three steps. It decodes the bytes to a string, logs the
 * string under the subclass name, then builds a JSONObject and hands it to the subclass's
 * parse(JSONObject). The raw string is copied into the model's dataString unless the subclass has
 * already set one.
 */
package com.iqiyi.basepay.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.util.ResponseParser2;
import com.iqiyi.basepay.util.StringUtils2;
import com.velreren.net.adapter.ResponseConverter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析器基类：先把返回数据转成JSONObject，再交给子类解析
 */
public abstract class PayBaseParser<T extends PayBaseModel> extends JSONBaseModel implements ResponseConverter<T> {

    private final String mLogCategory;

    protected PayBaseParser() {
        // Uses the runtime subclass's simple name, so each parser's log lines carry their own tag.
        mLogCategory = this.getClass().getSimpleName();
    }

    @Override
    public T parse(byte[] data, String charsetName) {
        String value = ResponseParser2.decodeToString(data, charsetName);
        try {
            LogUtil.logDebug("PayParsers", mLogCategory, "result = ", value);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return parse(value);
    }

    /**
     * 数据字符串，可以保存到对象中
     */
    @Nullable
    public final T parse(@Nullable String value) {
        // Null or empty input returns null without calling the subclass.
        if (StringUtils2.isEmpty(value)) {
            return null;
        }
        T retVal = null;
        try {
            retVal = parse(new JSONObject(value));
            // 自动设置dataString
            if (retVal != null && StringUtils2.isEmpty(retVal.getDataString())) {
                retVal.setDataString(value);
            }
            return retVal;
        } catch (JSONException e) {
            LogUtil.logError(e);
            return null;
        }
    }

    @Nullable
    public abstract T parse(@NonNull JSONObject data);
}
