/*
 * Adapts this library's host providers to the finance SDK's BaseInfoProvider interface, which
 * SdkBootstrap registers. Each method forwards to BaseInfoUtils, which reaches the host's
 * BaseInfoApi through PayManager. Values therefore reflect whatever provider PayManager holds at
 * call time, and fall back to empty strings or 0 when it holds none.
 */
package com.iqiyi.basepay.pay.bridge;

import android.app.Activity;
import android.content.Context;
import com.iqiyi.basepay.payconfig.PayConfig;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.velreren.financesdk.forpay.base.init.model.WebviewParams;
import com.velreren.financesdk.forpay.base.init.provider.BaseInfoProvider;

public class PayApiImpl implements BaseInfoProvider {
    /**
     * Copies five fields of the SDK's WebviewParams into a payconfig-package PayConfig and passes
     * it on; a null param does nothing.
     */
    @Override
    public void toWebview(Context context, WebviewParams param) {
        if (param != null) {
            PayConfig.Builder builder = new PayConfig.Builder();
            builder.setFromPage(param.getFromPage());
            builder.setSource(param.getSource());
            builder.setCancelable(param.getCancelable());
            builder.setHideTitle(param.getHideTitle());
            builder.setShowLoading(param.getShowLoading());

            BaseInfoUtils.toWebview(context, builder.build());
        }
    }

    @Override
    public String getAppKey() {
        return BaseInfoUtils.getAppKey();
    }

    @Override
    public String getPartnerId() {
        return BaseInfoUtils.getPartnerId();
    }

    @Override
    public String getSignature() {
        return BaseInfoUtils.getSignature();
    }

    @Override
    public String getDeviceId() {
        return BaseInfoUtils.getDeviceId();
    }

    /**
     * Returns 0 when no base info provider is stored.
     */
    @Override
    public int getVipType() {
        return BaseInfoUtils.getVipType();
    }

    /**
     * Reads BaseInfoUtils.getClientVersion2; the suffixed helpers forward to the unsuffixed
     * BaseInfoApi methods.
     */
    @Override
    public String getClientVersion() {
        return BaseInfoUtils.getClientVersion2();
    }

    @Override
    public String getDfp() {
        return BaseInfoUtils.getDfp2();
    }

    @Override
    public String getPtid() {
        return BaseInfoUtils.getPtid2();
    }

    @Override
    public String getQiyiId() {
        return BaseInfoUtils.getQiyiId3();
    }

    @Override
    public String getUserName() {
        return BaseInfoUtils.getUserName2();
    }

    @Override
    public String getUserPhone() {
        return BaseInfoUtils.getUserPhone2();
    }

    @Override
    public String getUserId() {
        return BaseInfoUtils.getUserId();
    }

    @Override
    public void bindPhone(Activity activity) {
        BaseInfoUtils.bindPhone(activity);
    }

    /**
     * Answers an empty string without consulting any host provider.
     */
    @Override
    public String getExtraInfo() {
        return "";
    }
}
