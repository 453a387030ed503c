/*
 * Parsed auto-renew status for an account: deadline, next deduction time and price with their tip
 * texts, status, the current pay type name and other deduction types. Fields initialized to ""
 * read as empty when absent, while the tip fields and payStatus stay null.
 */
package com.iqiyi.vipcashier.autorenew.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.List;

public class MonthLyTwStatus extends PayBaseModel {
    public String code = "";
    public String message = "";
    public String deadline = "";
    public String deadlineTip;
    public String nextDutTime = "";
    public String nextDutTimeTip;
    public int dutTpye;
    //预扣款金额
    public String dutPrice = "";
    //预扣款金额提示
    public String dutPriceTip;
    public String status = "";
    public String statusTip;
    public String uid = "";
    //当前签约方式名
    public String payTypeName = "";
    public String cancelTips = "";
    public String methodTips = "";
    public String payStatus;
    public List<OtherDutType> otherDutTypeList;

    public static class OtherDutType {
        public int dutType;
    }
}
