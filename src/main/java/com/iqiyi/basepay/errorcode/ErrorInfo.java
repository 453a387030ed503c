/*
 * Holds the fields of one error report, which ErrorCodeRequest reads when it builds and signs the
 * request. The error code and message come only from the constructor. Partner, platform and order
 * code default to empty strings and can be set afterwards, while version is fixed at "1.0" with no
 * setter.
 */
package com.iqiyi.basepay.errorcode;

import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.user.UserInfoHelper;

/**
 * 错误信息
 */

public class ErrorInfo {

    private String partner = "";
    private String platform = "";
    private String version = "1.0";
    /**
     * The client version and user account are read once, when the object is created. A report
     * built before login keeps the account value from that moment.
     */
    private String clientVersion = BaseInfoUtils.getClientVersion2();
    private String uid = UserInfoHelper.getUserAccount();
    private String orderCode = "";
    private String errorCode;
    private String errorMessage;

    public ErrorInfo(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * 客户端版本，默认本地的版本
     */
    public String getClientVersion() {
        return this.clientVersion;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getPartner() {
        return partner;
    }

    public String getPlatform() {
        return platform;
    }

    public String getUid() {
        return uid;
    }

    public String getVersion() {
        return version;
    }

    /**
     * 订单号
     */
    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

}
