/*
 * Holds five independent string values, each null until assigned.
 */
package com.iqiyi.commoncashier.model;

public class CashierTextFields {
    public String firstValue;
    public String secondValue;
    public String thirdValue;
    public String fourthValue;
    public String fifthValue;
}
