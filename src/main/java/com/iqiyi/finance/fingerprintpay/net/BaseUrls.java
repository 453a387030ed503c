/*
 * Keeps a static, non-final base address that any code may read or reassign at runtime.
 */
package com.iqiyi.finance.fingerprintpay.net;

/**
 * 基础地址/URL
 */
public class BaseUrls {
    public static String BASE_URL = "https://payment.example/";
}
