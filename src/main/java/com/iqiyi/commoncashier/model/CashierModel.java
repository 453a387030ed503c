package com.iqiyi.commoncashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.io.Serializable;

/**
 * 收银台返回实体
 */
public class CashierModel extends PayBaseModel implements Serializable {
    //收银台返回数据实体
    public Object cashierInfoObject;

    //收银台类型
    public String cashierType;
}
