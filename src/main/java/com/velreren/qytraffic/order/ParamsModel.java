/*
 * Holds the order parameters read from a JSON object and decides whether they are complete enough
 * to use. fromJson fills every string field except status, which keeps its default of −1. isValid
 * therefore rejects a freshly parsed model until setStatus is given 1 or 2, and isUsable adds a
 * non-zero balance on top of isValid.
 */
package com.velreren.qytraffic.order;

import android.text.TextUtils;

import com.velreren.qytraffic.network.TrafficLog;

import org.json.JSONObject;

public class ParamsModel {
    private static final String TAG_FLOW_SETTING = "SettingFlow";

    private String product;
    private String productId;
    private String payType;
    private String isdcdu;
    private String qpdisSpe;
    private String balance;
    /**
     * −1 means that no status has been set yet. fromJson never assigns it.
     */
    private int status = -1;

    public String getBalance() {
        return balance;
    }

    public String getIsdcdu() {
        return isdcdu;
    }

    public String getPayType() {
        return payType;
    }

    public String getProduct() {
        return product;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setQpdisSpe(String qpdisSpe) {
        this.qpdisSpe = qpdisSpe;
    }

    @Override
    public String toString() {
        return "ParamsModel{" +
                "product='" + product + '\'' +
                ", productId='" + productId + '\'' +
                ", payType='" + payType + '\'' +
                ", isdcdu='" + isdcdu + '\'' +
                ", qpdisSpe='" + qpdisSpe + '\'' +
                ", banlance='" + balance + '\'' +
                ", status=" + status +
                '}';
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setIsdcdu(String isdcdu) {
        this.isdcdu = isdcdu;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getQpdisSpe() {
        return qpdisSpe;
    }

    /**
     * 判断参数是否完整且状态有效
     */
    public static boolean isValid(ParamsModel params) {
        boolean isValid = false;
        if (params != null) {
            // The product must be non-empty and must not be the literal text "0" or "null".
            // productId is not checked at all.
            if (TextUtils.isEmpty(params.product) || "0".equals(params.product)
                    || "null".equals(params.product)) {
                TrafficLog.logInfo(TAG_FLOW_SETTING, "ParamsModel product not valid:" + params.product);
                return false;
            }

            if (TextUtils.isEmpty(params.payType)
                    || TextUtils.isEmpty(params.isdcdu)
                    || TextUtils.isEmpty(params.qpdisSpe)) {
                TrafficLog.logInfo(TAG_FLOW_SETTING, "ParamsModel has empty value");
                return false;
            }

            // Only statuses 1 and 2 pass. The default −1, or any other value, fails.
            if (params.status != 1 && params.status != 2) {
                TrafficLog.logInfo(TAG_FLOW_SETTING, "ParamsModel.status is not valid:" + params.status);
                return false;
            }

            isValid = true;
        }
        return isValid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns null for null input. Missing keys become "", so the result of this method alone
     * passes isValid only after a status is set. Note that "paytype" and "qpdis_spe" differ in
     * spelling from their field names.
     */
    public static ParamsModel fromJson(JSONObject jsonObject) {
        ParamsModel model = null;
        if (jsonObject != null) {
            model = new ParamsModel();
            model.setProduct(jsonObject.optString("product", ""));
            model.setProductId(jsonObject.optString("productId", ""));
            model.setPayType(jsonObject.optString("paytype", ""));
            model.setIsdcdu(jsonObject.optString("isdcdu", ""));
            model.setQpdisSpe(jsonObject.optString("qpdis_spe", ""));
            model.setBalance(jsonObject.optString("balance", ""));
        }
        return model;
    }

    /**
     * 判断参数有效且余额不为空、不为0
     */
    public static boolean isUsable(ParamsModel params) {
        // A null or invalid model fails here first, so the balance check below never sees a null
        // params.
        if (!isValid(params)) {
            return false;
        }

        String banlanceString = params.getBalance();
        // The balance is compared as text, so "0" is rejected but "0.0" or "00" would pass.
        if (TextUtils.isEmpty(banlanceString)
                || "0".equals(banlanceString)
                || "null".equals(banlanceString)) {
            return false;
        }
        return true;
    }
}
