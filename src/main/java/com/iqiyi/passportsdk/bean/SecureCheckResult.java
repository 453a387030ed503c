/*
 * Plain holder for a secure-check outcome, with public fields and no logic.
 */
package com.iqiyi.passportsdk.bean;

public class SecureCheckResult {
    public int status;
    public String message;
    public int verifyType;
    public String redirectUrl;
    public int retryCount;
}
