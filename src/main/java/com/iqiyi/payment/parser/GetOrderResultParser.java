/*
 * Hands the whole response object to the GetOrderResult constructor, which does all field
 * extraction; this parser adds no checks or fallbacks of its own.
 */
package com.iqiyi.payment.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.payment.model.GetOrderResult;

import org.json.JSONObject;

public class GetOrderResultParser extends PayBaseParser<GetOrderResult> {
    @Nullable
    @Override
    public GetOrderResult parse(@NonNull JSONObject jsonObject) {
        return new GetOrderResult(jsonObject);
    }
}
