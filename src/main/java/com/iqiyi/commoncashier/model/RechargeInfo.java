/*
 * Parses a recharge cashier response into amount options, pay channels, description lines,
 * recharge limits and wallet state. parseJson reads code and msg at the top level and everything
 * else from the nested data object. It uses org.json opt methods, so missing keys give empty
 * strings, zero or null. The amount list always ends with one editable user-defined option. A
 * channel is kept only when it is in ProductGroups.PRIMARY_CHANNELS and PayChannelUtil does not
 * report it unavailable.
 */
package com.iqiyi.commoncashier.model;

import android.support.annotation.NonNull;

import com.iqiyi.payment.config.ProductGroups;
import com.iqiyi.paywidget.paytype.models.PayType;
import com.iqiyi.paywidget.channel.PayChannelUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeInfo implements Serializable {
    public String code;
    public String msg;
    public String cashier_type;
    public String rest_balance;
    public String banner = "";
    public String balance = "";
    public ArrayList<QiDouProduct> amount_list;
    public List<PayType> channel_list;
    public List<String> product_description;
    public int show_mobile_recharge;

    /**
     * Leaves every field at its default: lists and nested objects null, banner and balance empty.
     */
    public RechargeInfo() {
    }

    private void parseJson(JSONObject jsonObject) {
        code = jsonObject.optString("code");
        msg = jsonObject.optString("msg");
        JSONObject dataObject = jsonObject.optJSONObject("data");
        cashier_type = dataObject.optString("cashier_type");
        rest_balance = dataObject.optString("rest_balance");
        banner = dataObject.optString("banner");
        JSONArray data_amount_list = dataObject.optJSONArray("amount_list");
        // The list is created before the array is checked, so it is never null after parsing, even
        // when amount_list is missing.
        amount_list = new ArrayList<QiDouProduct>();
        if (null != data_amount_list && data_amount_list.length() > 0) {
            for (int i = 0, len = data_amount_list.length(); i < len; ++i) {
                JSONObject itemObejct = data_amount_list.optJSONObject(i);
                if (itemObejct != null) {
                    // Each preset option's index is its position in the JSON array, so a skipped
                    // null entry leaves a gap in the indices.
                    QiDouProduct info = parseProduct(itemObejct, i);
                    amount_list.add(info);
                }
            }
        }
        // The user-defined option is always appended last and marked editable. It is built from
        // user_defined when present and otherwise has a blank amount. Example: three presets take
        // indices 0 to 2 and the custom option gets index 3.
        JSONObject data_user_defined = dataObject.optJSONObject("user_defined");
        QiDouProduct info = null;
        if (null != data_user_defined) {
            info = parseProduct(data_user_defined, amount_list.size());
        } else {
            info = new QiDouProduct();
        }
        info.canEdit = true;
        info.index = amount_list.size();
        amount_list.add(info);
        JSONArray data_channel_list = dataObject.optJSONArray("channel_list");
        // Like amount_list, channel_list and product_description are always created, so they are
        // empty rather than null when their arrays are missing.
        channel_list = new ArrayList<PayType>();
        if (null != data_channel_list && data_channel_list.length() > 0) {
            for (int i = 0, len = data_channel_list.length(); i < len; ++i) {
                JSONObject itemObject = data_channel_list.optJSONObject(i);
                String payType = itemObject.optString("pay_type");
                if (isSupportedPayType(payType, cashier_type)) {
                    PayType payType1 = new PayType();
                    payType1.name = itemObject.optString("channel_name");
                    payType1.payType = payType;
                    payType1.recommend = itemObject.optString("checked");
                    payType1.sort = itemObject.optInt("by_sort");
                    payType1.wallet_balance = itemObject.optString("wallet_balance");
                    payType1.cardId = itemObject.optString("card_id");
                    payType1.iconUrl = itemObject.optString("icon_url");
                    // A channel that passed the PRIMARY_CHANNELS check is still dropped if
                    // PayChannelUtil marks it unavailable.
                    if (!PayChannelUtil.isPayUnavailable(payType1.payType)) {
                        channel_list.add(payType1);
                    }
                }

            }
        }

        JSONArray data_product_description = dataObject.optJSONArray("product_description");
        product_description = new ArrayList<String>();
        if (null != data_product_description && data_product_description.length() > 0) {
            for (int i = 0, len = data_product_description.length(); i < len; ++i) {
                product_description.add(data_product_description.optString(i));
            }
        }
        show_mobile_recharge = dataObject.optInt("show_mobile_recharge");
        JSONObject rechargeLimitObject = dataObject.optJSONObject("recharge_limit");
        // rechargeLimit and mWalletInfo stay null when their objects are absent. When
        // recharge_limit exists but lacks a bound, optInt sets that bound to 0, not
        // RechargeLimit's -1 default.
        if (null != rechargeLimitObject) {
            rechargeLimit = new RechargeLimit();
            rechargeLimit.maxLimit = rechargeLimitObject.optInt("maxLimit");
            rechargeLimit.minLimit = rechargeLimitObject.optInt("minLimit");
        }
        JSONObject walletInfo = dataObject.optJSONObject("wallet_info");
        if (null != walletInfo) {
            mWalletInfo = new WalletInfo();
            mWalletInfo.isFingerprintOpen = walletInfo.optString("is_fp_open");
            mWalletInfo.isPasswordSet = walletInfo.optString("is_pwd_set");
            mWalletInfo.walletBalance = walletInfo.optString("wallet_balance");
        }
    }

    public static class WalletInfo implements Serializable {
        //钱包指纹信息
        public String isFingerprintOpen = "";
        //是否设置密码
        public String isPasswordSet = "";
        //钱包余额
        public String walletBalance = "";
    }

    public WalletInfo mWalletInfo;
    public RechargeLimit rechargeLimit;

    public RechargeInfo(JSONObject jsonObject) {
        parseJson(jsonObject);
    }

    /**
     * Missing keys fall back to amount -1, checked 0 and sort 0, and a missing sale_promotion
     * becomes an empty string.
     */
    private QiDouProduct parseProduct(@NonNull JSONObject itemObejct, int index) {
        QiDouProduct info = new QiDouProduct();
        info.amount = itemObejct.optString("amount", "-1");
        info.checked = itemObejct.optString("checked", "0");
        info.bySort = itemObejct.optInt("by_sort", 0);
        info.sale_promotion = itemObejct.optString("sale_promotion");
        info.index = index;
        return info;
    }

    /**
     * A pay type counts as supported when PayChannelUtil finds it in
     * ProductGroups.PRIMARY_CHANNELS.
     */
    private static boolean isSupportedPayType(String payType, String cashierType) {
        return PayChannelUtil.containsCode(payType, ProductGroups.PRIMARY_CHANNELS);
    }
}
