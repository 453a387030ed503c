/*
 * Response shape that the fingerprint requests parse into: code and msg default to empty strings,
 * data to null.
 */
package com.iqiyi.finance.fingerprintpay.model;

import com.iqiyi.finance.fingerprintpay.net.FinanceBaseModel;

public class BaseFingerprintPayResponse extends FinanceBaseModel {
    public String code = "";
    public String msg = "";
    public String data;
}
