/*
 * Reads orderCode and status from the data object of a query order response into a QueryOrder.
 */
package com.iqiyi.vipcashier.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.model.QueryOrder;

import org.json.JSONObject;

public class QueryOrderParser extends PayBaseParser<QueryOrder>
{

    public QueryOrderParser()
    {
    }

    @Override
    @Nullable
    public QueryOrder parse(@NonNull JSONObject jsonobject)
    {
        // A QueryOrder is always returned. When the code differs or data is missing, orderCode
        // stays null and status stays 0.
        QueryOrder queryorder = new QueryOrder();
        // code is read through the base class readString with an empty default, so a missing code
        // fails this comparison.
        if ("A00000".equals(readString(jsonobject, "code", "")))
        {
            JSONObject dataobject = jsonobject.optJSONObject("data");
            if (dataobject != null)
            {
                queryorder.orderCode = dataobject.optString("orderCode");
                queryorder.status = dataobject.optInt("status");
            }
        }
        return queryorder;
    }
}
