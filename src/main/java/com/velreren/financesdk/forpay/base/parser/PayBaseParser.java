/*
 * Turns raw response bytes into a PayBaseModel subclass. The bytes are decoded with StringDecoder,
 * the text is logged and wrapped in a JSONObject, and that object is handed to the subclass's
 * parse(JSONObject). The raw text is then stored on the model if the subclass did not set one.
 * Empty text or invalid JSON ends as null, and isSuccessData treats only null as failure.
 */
package com.velreren.financesdk.forpay.base.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.velreren.financesdk.forpay.base.codec.ResponseParser;
import com.velreren.financesdk.forpay.base.codec.StringDecoder;
import com.velreren.financesdk.forpay.base.net.IPayResponseConvert;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.net.adapter.ResponseParser2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base JSONObject self parser support T model
 *
 * 如果有明确解析异常失败，需要处理，需要采用自定义的错误包括，自行重写convert
 */

public abstract class PayBaseParser<T extends PayBaseModel> extends JSONBaseModel implements ResponseParser<T>, ResponseParser2<T>, IPayResponseConvert<T> {
    private final String mLogCategory = getClass().getSimpleName();

    protected PayBaseParser() {

    }

    @Nullable
    @Override
    public T convert(byte[] data, String encoding) throws Exception {
        // Follows the same path as parse(byte[], String). A null result from StringDecoder becomes
        // a null model in parse(String).
        String result = StringDecoder.decode(data, encoding);
        try {
            // An exception thrown while logging is caught and logged, so parsing still goes ahead.
            Logger.log("FinanceParsers", mLogCategory, "result = ", result);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return parse(result);
    }

    @Override
    public T parse(byte[] data, String encoding) {
        String result = StringDecoder.decode(data, encoding);
        try {
            Logger.log("FinanceParsers", mLogCategory, "result = ", result);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return parse(result);
    }

    @Nullable
    public final T parse(@Nullable String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        T model = null;
        try {
            model = parse(new JSONObject(data));
            // A data string the subclass set is kept; only an empty one is replaced with the full
            // response text.
            if (model != null && TextUtils.isEmpty(model.getDataString())) {
                model.setDataString(data);
            }
        } catch (JSONException e) {

            Logger.logException(e);
        }
        return model;
    }

    /**
     * Returning null here marks the response as failed for isSuccessData.
     */
    @Nullable
    public abstract T parse(@NonNull JSONObject json);

    @Override
    public boolean isSuccessData(T data) {
        return data != null;
    }
}
