/*
 * Serializable record of one push message to be reported as a pingback: the message id, the
 * channel code, the raw payload, a pingback type and an error code. PingBackSender reads it
 * through the getters to build the report's query string, and its channel-specific upload methods
 * overwrite the pingback type before sending. Fields start with non-null defaults, but the
 * constructor and setters store whatever they are given, including null.
 */
package com.iqiyi.pushsdk.pingback;

import java.io.Serializable;

public class PingBackEntity implements Serializable {

    /**
     * Channel codes kept as strings; besides the sdk field, the sender also writes the VIVO and
     * QIYI codes into the pingback type.
     */
    public static final String MSG_FROM_SDK_TYPE_BAIDU  = "0";
    public static final String MSG_FROM_SDK_TYPE_QIYI   = "1";
    public static final String MSG_FROM_SDK_TYPE_XIAOMI = "2";
    public static final String MSG_FROM_SDK_TYPE_HUAWEI = "3";
    public static final String MSG_FROM_SDK_TYPE_OPPO   = "4";
    public static final String MSG_FROM_SDK_TYPE_VIVO   = "5";
    public static final String MSG_FROM_SDK_TYPE_PEC    = "6";

    public static final int MESSAGE_NO_ERROR    = 0;

    /**
     * Fixed so that serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = -9208639593331854360L;

    private String messageId = "";
    private String sdk = "";
    /**
     * Stays "0" unless a setter or one of the sender's channel uploads replaces it.
     */
    private String pingbackType = "0";
    private int messageErrorType = MESSAGE_NO_ERROR;
    private String wholeMessage = "";

    public PingBackEntity(String messageId, String sdk, String wholeMessage) {
        this.messageId = messageId;
        this.sdk = sdk;
        this.wholeMessage = wholeMessage;
    }

    public int getMessageErrorType() {
        return messageErrorType;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getPingbackType() {
        return pingbackType;
    }

    public String getSdk() {
        return sdk;
    }

    public String getWholeMessage() {
        return wholeMessage;
    }

    public void setMessageErrorType(int messageErrorType) {
        this.messageErrorType = messageErrorType;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setPingbackType(String pingbackType) {
        this.pingbackType = pingbackType;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public void setWholeMessage(String wholeMessage) {
        this.wholeMessage = wholeMessage;
    }

    @Override
    public String toString() {
        return "PingBackEntity{" +
                "messageId='" + messageId + '\'' +
                ", sdk='" + sdk + '\'' +
                ", pingbackType='" + pingbackType + '\'' +
                ", messageErrorType=" + messageErrorType +
                ", wholeMessage='" + wholeMessage + '\'' +
                '}';
    }
}
