package com.iqiyi.payment.beans;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description: 支付启动参数
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PayStep {
    /**
     * 即将支付
     */
    int ENTER = 0;
    /**
     * 组装支付信息
     */
    int PREPARE = 1;

    /**
     * 从后台获取第三方支付码
     */
    int GET_ORDER = 2;

    /**
     * 调支付方API发起支付
     */
    int INVOKE_THIRD_API_UNKNOWN_ERROR = 3;

    /**
     * 向后台确认支付结果
     */
    int CONFIRM_RESULT = 4;

    /**
     * 支付成功结束
     */
    int SUCCESS = 5;

    /**
     * 直接找三方支付，不找我们后台服务器
     */
    int DIRECT_THIRD_API = 10;
}
