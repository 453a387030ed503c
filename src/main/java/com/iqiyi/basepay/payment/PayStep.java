package com.iqiyi.basepay.payment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * PayStep:支付步骤
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PayStep {
    //小程序面板进入支付流程
    int ENTER_MINI_PAY = -1;
    /**
     * 进入支付流程
     */
    int ENTER = 0;
    /**
     * 支付准备
     */
    int PREPARE = 1;
    /**
     * 获取订单
     */
    int GET_ORDER = 2;
    /**
     * 调用第三方API
     */
    int INVOKE_THIRD_API = 3;
    /**
     * 确认结果
     */
    int CONFIRM_RESULT = 4;
    /**
     * 支付成功
     */
    int SUCCESS = 5;

}
