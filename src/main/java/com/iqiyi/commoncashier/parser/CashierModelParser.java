/*
 * Turns a cashier response into a CashierModel whose cashierInfoObject type depends on
 * data.cashier_type: "common" builds a CashierInfo and "qidou" builds a RechargeInfo, and both are
 * given the whole response rather than the data object. A response without data yields an empty
 * model, while any other cashier type yields null.
 */
package com.iqiyi.commoncashier.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.commoncashier.model.CashierInfo;
import com.iqiyi.commoncashier.model.CashierModel;
import com.iqiyi.commoncashier.model.RechargeInfo;

import org.json.JSONObject;

public class CashierModelParser extends PayBaseParser<CashierModel> {
    @Nullable
    @Override
    public CashierModel parse(@NonNull JSONObject json) {
        CashierModel cashierModel = new CashierModel();

        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return cashierModel;
        }

        // optString gives "" when cashier_type is absent, so the switch never sees null and a
        // missing key falls to the default branch and returns null.
        cashierModel.cashierType = data.optString("cashier_type");
        switch (cashierModel.cashierType) {
            case "common":
                CashierInfo cashierInfo = new CashierInfo(json);
                cashierModel.cashierInfoObject = cashierInfo;
                break;
            case "qidou":
                RechargeInfo rechargeInfo = new RechargeInfo(json);
                cashierModel.cashierInfoObject = rechargeInfo;
                break;
            default:
                return null;
        }

        return cashierModel;
    }
}
