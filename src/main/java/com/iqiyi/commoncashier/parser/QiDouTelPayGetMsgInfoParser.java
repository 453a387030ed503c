/*
 * Parses the response to the request that sends the verification SMS into a QiDouTelPayGetMsgInfo:
 * code and message at the top level, order fields from data, and, nested in data.business_data,
 * the content plus the appid, package, prepayid, partnerid, noncestr, timestamp and sign values.
 * Each level is read only when its parent object exists, so missing parts leave their fields as
 * the model created them.
 */
package com.iqiyi.commoncashier.parser;

import android.support.annotation.NonNull;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.commoncashier.model.QiDouTelPayGetMsgInfo;

import org.json.JSONObject;

/**
 * 运营商话费支付获取验证消息
 */

public class QiDouTelPayGetMsgInfoParser extends PayBaseParser<QiDouTelPayGetMsgInfo> {

    @Override
    public QiDouTelPayGetMsgInfo parse(@NonNull JSONObject json) {
        QiDouTelPayGetMsgInfo info = new QiDouTelPayGetMsgInfo();
        info.code = readString(json, "code");
        info.message = readString(json, "message");
        JSONObject data = readObj(json,"data");
        if(data != null){
            info.payCenterOrderCode = readString(data, "pay_center_order_code");
            info.payType = readString(data, "pay_type");
            info.createTime = readString(data,"create_time");
            info.status = readString(data,"status");
            info.partnerOrderNo = readString(data,"partner_order_no");
            info.mobile = readString(data,"mobile");
            info.redirectUrl = readString(data,"redirect_url");

            // business_data is looked for only inside data, never at the top level.
            JSONObject trade = readObj(data,"business_data");
            if (trade != null){
                info.content = readString(trade, "content");
                info.appId = readString(trade, "appid");
                info.mPackage = readString(trade, "package");
                info.prepayId = readString(trade,"prepayid");
                info.partnerId = readString(trade,"partnerid");
                info.nonceStr = readString(trade,"noncestr");
                info.timestamp = readString(trade,"timestamp");
                info.sign = readString(trade,"sign");

            }
        }


        return info;
    }
}
