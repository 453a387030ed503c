/*
 * Parses the first step of the auto-renew cancel flow into MonthlyCancelStepOneResult. Top-level
 * code and msg are copied. The data object then supplies its own code and an integer type, and its
 * detail object supplies numbered text, image URL and config strings. StepOneData is always
 * created, and StepOneDetail is created whenever data exists, so a missing branch of the response
 * leaves its fields unfilled rather than its holder null.
 */
package com.iqiyi.vipcashier.autorenew.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.autorenew.model.MonthlyCancelStepOneResult;

import org.json.JSONObject;

/**
 * 自动续费取消第一步model解析类
 *
 */
public class MonthlyCancelStepOneResultParser extends PayBaseParser<MonthlyCancelStepOneResult> {

    @Nullable
    @Override
    public MonthlyCancelStepOneResult parse(@NonNull JSONObject json) {

        MonthlyCancelStepOneResult stepOneResult = new MonthlyCancelStepOneResult();
        stepOneResult.code = readString(json, "code");
        stepOneResult.msg = readString(json, "msg");
        // data is allocated before the response is checked, so stepOneResult.data is non-null on
        // return even without a "data" key.
        stepOneResult.data = new MonthlyCancelStepOneResult.StepOneData();

        JSONObject dataObj = readObj(json, "data");
        if (dataObj != null) {
            // This inner code is separate from the outer code read above; both are kept on
            // different objects.
            stepOneResult.data.code = readString(dataObj, "code");
            stepOneResult.data.type = readInt(dataObj, "type");
            // detail is created before its JSON is checked, so a data object without "detail"
            // still yields an empty StepOneDetail.
            stepOneResult.data.detail = new MonthlyCancelStepOneResult.StepOneData.StepOneDetail();

            JSONObject detailObj = readObj(dataObj, "detail");
            if (detailObj != null) {
                // Keys map one-to-one onto same-named fields: text1 to text9, imgUrl1 to imgUrl3
                // and config1 to config6. A key missing from the response is still read, with the
                // result readString gives for it.
                stepOneResult.data.detail.text1 = readString(detailObj, "text1");
                stepOneResult.data.detail.imgUrl1 = readString(detailObj, "imgUrl1");
                stepOneResult.data.detail.text2 = readString(detailObj, "text2");
                stepOneResult.data.detail.imgUrl2 = readString(detailObj, "imgUrl2");
                stepOneResult.data.detail.text3 = readString(detailObj, "text3");
                stepOneResult.data.detail.imgUrl3 = readString(detailObj, "imgUrl3");
                stepOneResult.data.detail.text4 = readString(detailObj, "text4");
                stepOneResult.data.detail.text5 = readString(detailObj, "text5");
                stepOneResult.data.detail.text6 = readString(detailObj, "text6");
                stepOneResult.data.detail.text7 = readString(detailObj, "text7");
                stepOneResult.data.detail.text8 = readString(detailObj, "text8");
                stepOneResult.data.detail.text9 = readString(detailObj, "text9");
                stepOneResult.data.detail.config1 = readString(detailObj, "config1");
                stepOneResult.data.detail.config2 = readString(detailObj, "config2");
                stepOneResult.data.detail.config3 = readString(detailObj, "config3");
                stepOneResult.data.detail.config4 = readString(detailObj, "config4");
                stepOneResult.data.detail.config5 = readString(detailObj, "config5");
                stepOneResult.data.detail.config6 = readString(detailObj, "config6");
            }
        }

        return stepOneResult;
    }
}
