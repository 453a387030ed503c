/*
 * Code and message pair of a monthly cancel result, without parsing logic.
 */
package com.iqiyi.paywidget.model;

import com.iqiyi.basepay.parser.PayBaseModel;

public class MonthlyCancelResult extends PayBaseModel {
    public String code;
    public String message;
}
