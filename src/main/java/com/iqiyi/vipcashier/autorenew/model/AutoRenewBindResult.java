/*
 * A PayBaseModel subtype carrying the code, pay type and redirect URL of a bind result.
 */
package com.iqiyi.vipcashier.autorenew.model;

import com.iqiyi.basepay.parser.PayBaseModel;

public class AutoRenewBindResult extends PayBaseModel {

    public String code;
    public String payType;
    public String redirect_url;

}
