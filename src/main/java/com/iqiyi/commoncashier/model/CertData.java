/*
 * Holds the result of a check call: the response code, the message and the check status.
 */
package com.iqiyi.commoncashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

public class CertData extends PayBaseModel {
    public String code = "";//	状态码，如A00000
    public String msg = ""; //    错误信息
    public String checkStatus;
}
