/*
 * Turns a purchase response into a BuyResult. Code and message come from the top level; product
 * name, real fee and deadline come from data.orderInfo.
 */
package com.iqiyi.vipcashier.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.model.BuyResult;

import org.json.JSONObject;

public class BuyResultParser extends PayBaseParser<BuyResult>
{

    public BuyResultParser()
    {
    }

    @Override
    @Nullable
    public BuyResult parse(@NonNull JSONObject jsonobject)
    {
        BuyResult buyresult = new BuyResult();
        buyresult.code = jsonobject.optString("code", "");
        buyresult.message = jsonobject.optString("message", "");
        // The parameter is reused to step down the nesting, so after this line it no longer refers
        // to the root object.
        jsonobject = jsonobject.optJSONObject("data");
        if (jsonobject != null)
        {
            jsonobject = jsonobject.optJSONObject("orderInfo");
            if (jsonobject != null)
            {
                buyresult.productName = jsonobject.optString("productName");
                buyresult.realFee = jsonobject.optInt("realFee");
                buyresult.deadline = jsonobject.optString("deadline");
            }
        }
        return buyresult;
    }
}
