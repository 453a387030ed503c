/*
 * Builds the carrier phone-bill cashier info from a response: the top-level code, then account
 * fields, the supported pay channels, the qidou amount tiers and the recharge limits from data. A
 * channel is kept only when its payType is in ProductGroups.MOBILE_FEE_CHANNELS. Lists and limits
 * are assigned only when their JSON is present and non-empty, so otherwise they stay at the
 * model's defaults.
 */
package com.iqiyi.commoncashier.parser;

import android.support.annotation.NonNull;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.commoncashier.model.QiDouProduct;
import com.iqiyi.commoncashier.model.QiDouTelPayCashierInfo;
import com.iqiyi.payment.config.ProductGroups;
import com.iqiyi.paywidget.channel.PayChannelUtil;
import com.iqiyi.paywidget.paytype.models.PayType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 运营商话费支付
 */

public class QiDouTelPayCashierInfoParser extends PayBaseParser<QiDouTelPayCashierInfo> {

    @Override
    public QiDouTelPayCashierInfo parse(@NonNull JSONObject json) {
        QiDouTelPayCashierInfo info = new QiDouTelPayCashierInfo();
        info.code = readString(json, "code");
        JSONObject data = readObj(json, "data");
        if (data != null){
            info.platform = readString(data, "platform");
            info.accessCode = readString(data, "accessCode");
            info.ot = readString(data, "ot");
            info.uid = readString(data, "uid");

            info.latestPayType = readString(data, "latestPayType");
            info.openId = readString(data, "openId");
            info.qd = readString(data, "qd");

            //客户端支持的渠道信息
            JSONArray chennels = readArr(data,"channels");
            // The list is created only here, so a missing or empty channels array leaves
            // qdPayTypes unassigned rather than empty.
            if(chennels != null && chennels.length() > 0){
                //运营商渠道
                String [] paytypes = ProductGroups.MOBILE_FEE_CHANNELS;
                info.qdPayTypes = new ArrayList<PayType>();
                for (int i=0;i < chennels.length(); i++){
                    JSONObject cannelJsonObj = chennels.optJSONObject(i);
                    // Entries that are not JSON objects are skipped without error.
                    if (cannelJsonObj != null){
                        String payType = readString(cannelJsonObj,"payType");
                        if(PayChannelUtil.containsCode(payType,paytypes)){
                            PayType channel = new PayType();
                            channel.payType = readString(cannelJsonObj,"payType");
                            channel.name = readString(cannelJsonObj,"channelName");
                            channel.sort = readInt(cannelJsonObj,"bySort");
                            channel.recommend = readString(cannelJsonObj,"checked");
                            String exchargeRatio = readString(cannelJsonObj,"exchargeRatio");
                            // A blank or missing ratio leaves exchargeRatio unset; a non-blank
                            // value that is not a number makes Double.valueOf throw
                            // NumberFormatException out of parse.
                            if (exchargeRatio != null && !exchargeRatio.trim().isEmpty()) {
                                channel.exchargeRatio = Double.valueOf(exchargeRatio);
                            }
                            info.qdPayTypes.add(channel);
                        }

                    }

                }
            }

            //奇豆档位列表
            JSONArray qdes = readArr(data,"qds");
           if ( qdes != null && qdes.length() > 0){
               info.products = new ArrayList<QiDouProduct>();
               for (int j=0; j<qdes.length();j++){
                 JSONObject qdJsonObj = qdes.optJSONObject(j);
                   if (qdJsonObj != null){
                        QiDouProduct product = new QiDouProduct();
                        product.amount = readString(qdJsonObj, "amount");
                        product.checked = readString(qdJsonObj,"checked");
                        product.bySort = readInt(qdJsonObj,"bySort",-1);
                        // index is the 1-based position among kept tiers, so skipped non-object
                        // entries take no number: for qds [{...}, 5, {...}] the two products get 1
                        // and 2.
                        product.index = info.products.size() + 1;

                        info.products.add(product);
                   }
               }
           }

           //充值限制
           JSONObject limit = readObj(data, "rechargeLimit");
            if (limit != null){
                // -1 is passed as the fallback for a limit that is not in rechargeLimit.
                info.maxLimit = readInt(limit,"maxLimit",-1);
                info.minLimit = readInt(limit,"minLimit",-1);
            }
        }

        return info;
    }
}
