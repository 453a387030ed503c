/*
 * Order code and integer status read by QueryOrderParser from a query order response.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

public class QueryOrder extends PayBaseModel
{

    public String orderCode;
    public int status;

    public QueryOrder()
    {
    }
}
