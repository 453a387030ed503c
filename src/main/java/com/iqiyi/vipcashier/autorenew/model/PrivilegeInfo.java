/*
 * Privilege query response: remaining daily chances, result code, condition id and message.
 */
package com.iqiyi.vipcashier.autorenew.model;

import com.iqiyi.basepay.parser.PayBaseModel;

public class PrivilegeInfo extends PayBaseModel {

    public int daysurpluschance;
    public String code;
    public String conditionId;
    public String msg;
}
