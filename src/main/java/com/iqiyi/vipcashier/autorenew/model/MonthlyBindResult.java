/*
 * Bind response: a result code and a redirect URL.
 */
package com.iqiyi.vipcashier.autorenew.model;

import com.iqiyi.basepay.parser.PayBaseModel;

public class MonthlyBindResult extends PayBaseModel {

    public String code;
    public String redirect_url;
}
