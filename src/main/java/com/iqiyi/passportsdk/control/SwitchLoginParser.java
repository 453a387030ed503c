/*
 * Turns an account-list response into an AccountListResult. Only the code "A00000" fills in the
 * message, phone and accounts; any other code returns success false with every other field null.
 */
package com.iqiyi.passportsdk.control;

import com.iqiyi.passportsdk.api.AbsParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwitchLoginParser extends AbsParser<AccountListResult>{
    @Override
    public AccountListResult parse(JSONObject obj) {
        AccountListResult result = new AccountListResult();
        result.success = false;
        String code = getString(obj, "code");
        if ("A00000".equals(code)) {
            result.success = true;
            result.message = getString(obj, "msg");
            JSONObject jsonData = getJsonObject(obj, "data");
            getString(jsonData, "area_code");
            result.phone = getString(jsonData, "phone");
            JSONArray array = getJsonArray(jsonData, "list");
            // accounts stays null when "list" is missing, while an empty array gives an empty
            // list.
            if (array != null) {
                result.accounts = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    AccountListResult.AccountItem it = new AccountListResult.AccountItem();
                    JSONObject jsonItem = getJsonObjectAt(array, i);
                    it.name = getString(jsonItem, "name");
                    it.token = getString(jsonItem, "token");
                    getString(jsonItem,"vipType");
                    // Every account gets the top-level phone from "data", since the items
                    // themselves carry no phone here.
                    it.phone = result.phone;
                    result.accounts.add(it);
                }
            }
        }
        return result;

    }
}
