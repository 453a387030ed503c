/*
 * Turns a cashier response JSON object into public fields: the top-level code and msg, then order
 * details, the filtered pay channel list and wallet state from the nested data object. The
 * constructor runs parse at once. Field initializers run before a constructor body, so the values
 * parse sets are not reset afterwards. Each pay_type_list entry becomes a PayType only if its
 * pay_type is in ProductGroups.ALL_CHANNELS and PayChannelUtil does not report it unavailable.
 */
package com.iqiyi.commoncashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.payment.config.ProductGroups;
import com.iqiyi.paywidget.paytype.models.PayType;
import com.iqiyi.paywidget.channel.PayChannelUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CashierInfo extends PayBaseModel implements Serializable {

    public CashierInfo(JSONObject jsonObject) {
        parse(jsonObject);
    }

    public String code = "";
    public String msg = "";
    public Long expire_time = 0L;

    public String no_expire_time = "";
    public String subject = "";
    public Long fee = 0L;
    public String exit_tip = "";
    /**
     * Stays null when the response has no pay_type_list array. An array that is present but empty,
     * or whose entries are all filtered out, gives an empty list instead.
     */
    public List<PayType> payTypes = null;
    /**
     * Null unless the data object carries wallet_info.
     */
    public WalletInfo mWalletInfo;

    public static class WalletInfo implements Serializable {
        public String isFingerprintOpen = "";//钱包指纹信息
        public String isPasswordSet = "";
        public String walletBalance = "";//qb余额
    }

    public CashierInfo parse(JSONObject data) {
        this.code = readString(data, "code");
        this.msg = readString(data, "msg");
        JSONObject jsonData = readObj(data, "data");
        // Without a data object only code and msg are set, and every other field keeps its initial
        // value.
        if (jsonData != null) {
            this.expire_time = readLong(jsonData, "expire_time");
            this.no_expire_time = readString(jsonData, "no_expire_time", "");
            this.subject = readString(jsonData, "subject");
            this.fee = readLong(jsonData, "fee");
            this.exit_tip = readString(jsonData, "exit_tip");
            JSONArray payTypeArray = readArr(jsonData, "pay_type_list");
            if (payTypeArray != null) {
                payTypes = new ArrayList<PayType>();
                for (int i = 0; i < payTypeArray.length(); i++) {
                    JSONObject item = payTypeArray.optJSONObject(i);
                    if (item != null) {
                        String payType = readString(item, "pay_type");
                        // Entries whose pay_type is not in ALL_CHANNELS are dropped before any
                        // other key is read. Example: three entries, one null, one with an unknown
                        // type and one known and available, leave one PayType in the list.
                        if (!PayChannelUtil.containsCode(payType, ProductGroups.ALL_CHANNELS)) {
                            continue;
                        }
                        PayType info = new PayType();
                        info.sort = readInt(item, "bySort");
                        info.is_hide = readString(item, "is_hide");
                        info.exPromotion = readString(item, "exPromotion");
                        info.name = readString(item, "displayed_name");
                        info.promotion = readString(item, "promotion");
                        info.payType = readString(item, "pay_type");
                        info.recommend = readString(item, "is_checked");
                        info.cardId = readString(item, "card_id");
                        info.iconUrl = readString(item, "icon_url");
                        info.hasGift = readBoolean(item, "has_gift", false);
                        info.giftMsg = readString(item, "gift_msg");
                        info.hasOff = readBoolean(item, "has_off", false);
                        info.offPrice = readLong(item, "off_price");
                        // Availability is checked only after the PayType is fully built, so an
                        // unavailable channel is parsed and then discarded.
                        if (!PayChannelUtil.isPayUnavailable(info.payType)) {
                            payTypes.add(info);
                        }
                    }
                }
            }
            JSONObject walletInfo = readObj(jsonData, "wallet_info");
            if (walletInfo != null) {
                mWalletInfo = new WalletInfo();
                mWalletInfo.isFingerprintOpen = readString(walletInfo, "is_fp_open");
                mWalletInfo.isPasswordSet = readString(walletInfo, "is_pwd_set");
                mWalletInfo.walletBalance = readString(walletInfo, "wallet_balance");
            }
        }
        // Returning the same instance lets callers chain parse onto construction.
        return this;
    }
}
