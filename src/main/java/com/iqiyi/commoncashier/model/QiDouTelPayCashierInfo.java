/*
 * Carries phone-payment cashier data: account fields, Qidou amount options and pay channels, which
 * code outside this class fills in.
 */
package com.iqiyi.commoncashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.paywidget.paytype.models.PayType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机调收银台数据
 */
public class QiDouTelPayCashierInfo extends PayBaseModel implements Serializable {
    public String code = "";
    public String message = "";
    public String platform = "";
    public String accessCode = "";
    public String uid = "";
    //用户最近的支付
    public String latestPayType = "";
    //用户qidou数量
    public String qd = "";
    public String openId = "";
    public String ot = "";
    //介绍性言论
    public String content = "";
    //最大限额
    public int maxLimit = -1;
    //最小限额
    public int minLimit = -1;
    public ArrayList<QiDouProduct> products = null;
    public List<PayType> qdPayTypes = null;
}
