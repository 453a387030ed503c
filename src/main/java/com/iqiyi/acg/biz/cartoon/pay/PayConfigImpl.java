/*
 * Supplies the pay SDK's pingback values: the v2 id from RequestParams and the export key from
 * AppConfig, which is the same key IQYPayAutoRenewImpl sends as app_k. The remaining getters
 * return empty strings, except the two iqid getters, which return null.
 */
package com.iqiyi.acg.biz.cartoon.pay;

import com.iqiyi.acg.biz.cartoon.utils.RequestParams;
import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.basepay.pay.api.PingbackApi;

public class PayConfigImpl implements PingbackApi {

    @Override
    public String getQiyiIdV2() {
        return RequestParams.getQiyiIdV2();
    }

    @Override
    public String getKey() {
        return AppConfig.getExportKey();
    }

    @Override
    public String getP1() {
        return "";
    }

    @Override
    public String getDe() {
        return "";
    }

    @Override
    public String getHu() {
        return "";
    }

    @Override
    public String getMode() {
        return "";
    }

    @Override
    public String getIqid() {
        return null;
    }

    @Override
    public String getBIqid() {
        return null;
    }
}
