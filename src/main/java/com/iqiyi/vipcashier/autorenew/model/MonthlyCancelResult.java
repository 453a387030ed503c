/*
 * A PayBaseModel subtype holding only a message and a code string.
 */
package com.iqiyi.vipcashier.autorenew.model;

import com.iqiyi.basepay.parser.PayBaseModel;

public class MonthlyCancelResult extends PayBaseModel {

    public String message;
    public String code;


}
