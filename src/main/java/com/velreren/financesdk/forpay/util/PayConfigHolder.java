/*
 * Process-wide static holder for one int config value, which reads 0 until setValue is first
 * called.
 */
package com.velreren.financesdk.forpay.util;

/**
 * 支付配置持有类
 */
public class PayConfigHolder
{
    private static int value;

    public static int getValue()
    {
        return value;
    }

    public static void setValue(int value)
    {
        PayConfigHolder.value = value;
    }

}
