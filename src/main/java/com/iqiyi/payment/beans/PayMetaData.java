/*
 * Typed view of the "payMetaData" pairs. Its isSign reads the "isSign" key, unlike PayTypeMeta,
 * which reads "needSign".
 */
package com.iqiyi.payment.beans;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * Description: 后台"payMetaData"字段返回的键值对
 */
public class PayMetaData extends MetaData {

    public PayMetaData(@NonNull JSONObject rawData) {
        super(rawData);
    }

    /**
     * @return true: 不需要输入密码; false: 需要输入密码
     */
    public boolean isSign() {
        return getBoolean("isSign");
    }
}
