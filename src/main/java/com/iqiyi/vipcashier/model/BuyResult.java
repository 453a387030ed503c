/*
 * Holds a purchase outcome: response code and message, plus order product name, real fee and
 * deadline, filled by BuyResultParser.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

public class BuyResult extends PayBaseModel
{

    public String code  = "";
    public String message   = "";
    public int realFee  = 0;
    public String productName   = "";
    public String deadline  = "";

    public BuyResult()
    {
    }
}
