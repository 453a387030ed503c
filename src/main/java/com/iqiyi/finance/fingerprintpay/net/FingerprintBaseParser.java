/*
 * Turns a response body into a model. Bytes are decoded to text by StringDecoder, the text is read
 * as a JSONObject, and a subclass's parse(JSONObject) builds the result. When that model has no
 * dataString yet, the raw text is stored there so its toString shows the response. Empty text and
 * malformed JSON give null rather than an exception.
 */
package com.iqiyi.finance.fingerprintpay.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.finance.fingerprintpay.net.codec.ResponseParser2;
import com.iqiyi.finance.fingerprintpay.net.codec.StringDecoder;
import com.velreren.net.adapter.IResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本的数据解析器
 */
public abstract class FingerprintBaseParser<T extends FinanceBaseModel> extends JSONBaseModel
        implements ResponseParser2<T>, IResponseParser<T> {

    private final String mLogCategory = getClass().getSimpleName();

    protected FingerprintBaseParser() {
    }

    /**
     * Counts any non-null model as success; subclasses can override this to check fields.
     */
    public boolean isSuccessData(T data) {
        return data != null;
    }


    @Nullable
    public final T parse(@Nullable String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        try {
            T result;
            JSONObject json = new JSONObject(response);
            result = parse(json);
            // A null from the subclass falls through to the final return null; only JSONException
            // is swallowed, so other exceptions thrown by a subclass reach the caller.
            if (result != null) {
                if (TextUtils.isEmpty(result.getDataString())) {
                    result.setDataString(response);
                }
                return result;
            }
        } catch (JSONException ignored) {
        }
        return null;

    }

    @Nullable
    public abstract T parse(@NonNull JSONObject json);


    @Override
    @Nullable
    public T convert(byte[] bytes, String charsetName) throws Exception {
        String response = StringDecoder.decode(bytes, charsetName);
        return parse(response);


    }

    @Override
    public T parse(byte[] bytes, String charsetName) {
        String response = StringDecoder.decode(bytes, charsetName);
        return parse(response);
    }
}
