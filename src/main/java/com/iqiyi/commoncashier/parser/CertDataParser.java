/*
 * Turns a check response into CertData, taking code from the top level and checkStatus and msg
 * from the nested data object.
 */
package com.iqiyi.commoncashier.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.commoncashier.model.CertData;

import org.json.JSONObject;

public class CertDataParser extends PayBaseParser<CertData> {
    @Nullable
    @Override
    public CertData parse(@NonNull JSONObject object) {
        CertData certData=new CertData();
         certData.code = object.optString("code");
         JSONObject dataJsonObj = object.optJSONObject("data");
         // Without data, checkStatus stays null while msg keeps its empty default.
         if(dataJsonObj!=null){
             certData.checkStatus=dataJsonObj.optString("checkStatus");
             certData.msg=dataJsonObj.optString("msg");

         }
        return certData;
    }
}
