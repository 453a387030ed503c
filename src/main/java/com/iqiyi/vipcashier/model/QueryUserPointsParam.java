/*
 * Plain string holder for user points query parameters, including abTest, activity type, amount,
 * pid and auto-renew and upgrade flags.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

public class QueryUserPointsParam extends PayBaseModel
{

    public String abTest;
    public String activityType;
    public String amount;
    public String fc;
    public String fv;
    public String payAutoRenew;
    public String pid;
    public String upgradeAll;

    public QueryUserPointsParam()
    {
    }
}
