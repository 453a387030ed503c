/*
 * User points query result: code and message, available points, whether the user can attend and
 * why not, and a minus fee with its type.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

public class QueryUserPointsResult extends PayBaseModel
{

    public int avaliablePoints;
    public boolean canAttend;
    public String code;
    public String detailedPromotion;
    public String limitReason;
    public int minusFee;
    public int minusType;
    public String msg;

    public QueryUserPointsResult()
    {
    }
}
