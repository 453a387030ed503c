/*
 * Parses a retention-popup response into VipRetainData: the top-level code and msg, plus one
 * RetainDetail for each cover that has a detail object, in cover order. It follows data[0], then
 * interfaceData, then respData.covers. interfaceCode and strategyCode are read once and copied
 * into every detail. The cover's code selects one of two field layouts, and both layouts share the
 * dark-mode and three link blocks. Unlike the auto-renew parser, it adds every qualifying cover
 * with no early stop, and any exception makes it return null.
 */
package com.iqiyi.vipcashier.retain.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.retain.model.VipRetainData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipRetainDataParser extends PayBaseParser<VipRetainData> {

    @Override
    @Nullable
    public VipRetainData parse(@NonNull JSONObject obj) {
        // The result is created first so code and msg survive the one early return that hands it
        // back.
        VipRetainData retainData = new VipRetainData();
        JSONObject tmp;
        retainData.code = readString(obj, "code");
        retainData.msg = readString(obj, "msg");
        JSONArray jsonArray = readArr(obj, "data");
        if (jsonArray == null) {
            return null;
        }
        try {
            // get(0) throws on an empty array, and the cast throws when the element is not an
            // object; both land in the catch below and return null.
            tmp = (JSONObject) jsonArray.get(0);
            if (tmp == null) {
                return null;
            }
            String interfaceCode = readString(tmp, "interfaceCode");
            JSONObject interfaceData = readObj(tmp, "interfaceData");
            // A missing interfaceData returns an object carrying only code and msg, with
            // mDetaiList left unset, which is different from the null returned for the other
            // failures.
            if (interfaceData == null) {
                return retainData;
            }
            String respCode = readString(interfaceData, "respCode");
            if (!"".equals(respCode)) {
                return null;
            }

            JSONObject repsData = readObj(interfaceData, "respData");
            if (repsData == null) {
                return null;
            }
            String strategyCode = readString(repsData, "strategyCode");
            JSONArray covers = readArr(repsData, "covers");
            if (covers == null) {
                return null;
            }

            // The list is created only once covers is known to exist, so a non-null list means the
            // full path was present.
            retainData.mDetaiList = new ArrayList<>();

            for (int i = 0; i < covers.length(); i++) {
                tmp = covers.optJSONObject(i);
                if (tmp == null) {
                    continue;
                }
                JSONObject detail = readObj(tmp, "detail");
                if (detail == null) {
                    continue;
                }

                VipRetainData.RetainDetail retainDetail = new VipRetainData.RetainDetail();
                retainDetail.code = readString(tmp, "code");
                retainDetail.coverExtra1 = readString(tmp, "");
                retainDetail.coverExtra2 = readString(tmp, "");
                retainDetail.interfaceCode = interfaceCode;
                retainDetail.strategyCode = strategyCode;

                // The first layout reads txt_1 to txt_5 and others_1 to others_3 directly from
                // detail.
                if ("".equals(retainDetail.code)) {
                    retainDetail.imgUrl = readString(detail, "");
                    retainDetail.text1 = readString(detail, "txt_1");
                    retainDetail.text2 = readString(detail, "txt_2");
                    retainDetail.text3 = readString(detail, "txt_3");
                    retainDetail.others1 = readString(detail, "others_1");
                    retainDetail.others2 = readString(detail, "others_2");
                    retainDetail.others3 = readString(detail, "others_3");
                    retainDetail.text4 = readString(detail, "txt_4");
                    retainDetail.text5 = readString(detail, "txt_5");

                    JSONObject darkColunm = detail.optJSONObject("supportDark");
                    // Dark-mode fields are filled only when supportDark.type is "1"; otherwise
                    // they keep their defaults.
                    if (darkColunm != null && "1".equals(readString(darkColunm, "type"))) {
                        retainDetail.darkExtra1 = readString(darkColunm, "");
                        retainDetail.darkExtra2 = readString(darkColunm, "");
                        retainDetail.darkExtra3 = readString(darkColunm, "");
                        retainDetail.imgUrlDark = readString(darkColunm, "imgUrlDark");
                    }
                } else {
                    // The second layout takes its image from imgUrl1 and its texts from text1 to
                    // text3, blanking text2 and text3 so the keys text2 and text3 land in text4
                    // and text5.
                    retainDetail.imgUrl = readString(detail, "imgUrl1");
                    retainDetail.imgUrl2 = readString(detail, "imgUrl2");
                    retainDetail.text1 = readString(detail, "text1");
                    retainDetail.others1 = readString(detail, "");
                    retainDetail.text2 = "";
                    retainDetail.text3 = "";
                    retainDetail.text4 = readString(detail, "text2");
                    retainDetail.text5 = readString(detail, "text3");
                    retainDetail.detailExtra1 = readString(detail, "");
                    retainDetail.detailExtra2 = readString(detail, "");

                    JSONObject darkColunm = detail.optJSONObject("supportDark");
                    if (darkColunm != null && "1".equals(readString(darkColunm, "type"))) {
                        retainDetail.darkExtra1 = readString(darkColunm, "");
                        retainDetail.darkExtra4 = readString(darkColunm, "");
                        retainDetail.darkExtra5 = readString(darkColunm, "");
                        retainDetail.imgUrlDark = readString(darkColunm, "imgUrlDark");
                        retainDetail.darkExtra6 = readString(darkColunm, "");
                    }
                }

                JSONObject link1 = detail.optJSONObject("linkType1");
                if (link1 != null) {
                    retainDetail.linkType1 = readString(link1, "type");
                    retainDetail.linkUrl1 = readString(link1, "url");
                }

                JSONObject link2 = detail.optJSONObject("linkType2");
                if (link2 != null) {
                    retainDetail.linkType2 = readString(link2, "type");
                    retainDetail.linkUrl2 = readString(link2, "url");
                }

                JSONObject link3 = detail.optJSONObject("linkType3");
                if (link3 != null) {
                    // linkType3Enabled is only ever set to true here, so it stays at its default
                    // unless the type is "1".
                    if ("1".equals(readString(link3, "type"))) {
                        retainDetail.linkType3Enabled = true;
                    }
                }
                retainData.mDetaiList.add(retainDetail);
            }
        } catch (Exception e) {
            return null;
        }
        return retainData;
    }
}
