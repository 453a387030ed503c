/*
 * Holds the fields that FingerprintForPayResponseParser copies from a response: the code and msg
 * strings plus the raw data string.
 */
package com.velreren.financesdk.forpay.bankcard.models;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

public class FingerprintForPayResponse extends PayBaseModel {


    public String code = "";
    public String msg = "";
    public String data;
}
