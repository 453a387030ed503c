/*
 * Parses a retention response by walking one fixed path: the first element of data, its
 * interfaceData, then respData, the first cover and that cover's detail. Code and msg are always
 * set on the result. The nested objects are attached only together, at the innermost level, so
 * mData is set only when every level down to detail is present. Any exception during the walk is
 * caught and logged, and the result is still returned.
 */
package com.iqiyi.vipcashier.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.model.RetainData;

import org.json.JSONArray;
import org.json.JSONObject;

public class RetainDataParser extends PayBaseParser<RetainData> {


    @Nullable
    @Override
    public RetainData parse(@NonNull JSONObject jsonObject) {
        RetainData result = new RetainData();
        result.code = readString(jsonObject, "code");
        result.msg = readString(jsonObject, "msg");
        JSONArray dataArray = readArr(jsonObject, "data");
        // A missing data array returns the result with only code and msg.
        if (dataArray == null) return result;
        try {
            if (dataArray.length() > 0) {
                // Only the first array element is read; the cast throws if it is not a JSON
                // object, and the catch below absorbs that.
                JSONObject one = (JSONObject) dataArray.get(0);
                if (one != null) {
                    RetainData.DataItem item = new RetainData.DataItem();
                    item.interfaceCode = readString(one, "interfaceCode");
                    JSONObject oneB = readObj(one, "interfaceData");
                    if (oneB != null) {
                        RetainData.InterfaceData interfaceData = new RetainData.InterfaceData();
                        readString(oneB, "respCode");
                        readString(oneB, "respMsg");
                        JSONObject oneC = readObj(oneB, "respData");
                        if (oneC != null) {
                            RetainData.RespData data = new RetainData.RespData();
                            data.strategyCode = readString(oneC, "strategyCode");
                            readString(oneC, "type");
                            readString(oneC, "validPeriod");
                            JSONArray coverArr = readArr(oneC, "covers");
                            if (coverArr != null && coverArr.length() >= 0) {
                                // Only the first cover is read; an error here also ends in the
                                // catch and leaves mData unset.
                                JSONObject oneD = (JSONObject) coverArr.get(0);
                                if (oneD != null) {
                                    RetainData.Cover cover = new RetainData.Cover();
                                    cover.code = readString(oneD, "code");
                                    cover.fc = readString(oneD, "fc");
                                    readString(oneD, "fv");
                                    readString(oneD, "gateway");
                                    JSONObject oneE = readObj(oneD, "detail");
                                    if (oneE != null) {
                                        RetainData.Detail retainData = new RetainData.Detail();
                                        retainData.others1 = readString(oneE, "others_1");
                                        retainData.others2 = readString(oneE, "others_2");
                                        retainData.others3 = readString(oneE, "others_3");
                                        retainData.others4 = readString(oneE, "others_4");
                                        retainData.pic1 = readString(oneE, "pic_1");
                                        retainData.txt1 = readString(oneE, "txt_1");
                                        retainData.txt2 = readString(oneE, "txt_2");
                                        retainData.txt3 = readString(oneE, "txt_3");
                                        retainData.txt4 = readString(oneE, "txt_4");
                                        retainData.txt5 = readString(oneE, "txt_5");
                                        // Links are made bottom-up, from cover to data to
                                        // interfaceData to item to result, so a partial chain is
                                        // never exposed through mData.
                                        cover.detail = retainData;
                                        data.cover = cover;
                                        interfaceData.respData = data;
                                        item.interfaceData = interfaceData;
                                        result.mData = item;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The exception itself is not logged, and the partly built objects are discarded.
            LogUtil.logInfo("RetainDataParser", "data error");
        }
        return result;
    }
}
