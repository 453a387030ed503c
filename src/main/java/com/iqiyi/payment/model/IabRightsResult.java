/*
 * Response envelope with code, message and language fields around an IabRightsData payload.
 */
package com.iqiyi.payment.model;

import com.iqiyi.basepay.parser.PayBaseModel;

public class IabRightsResult extends PayBaseModel {
    public String code;
    public String message;
    public String lang;
    public String appLm;
    public IabRightsData data;
}
