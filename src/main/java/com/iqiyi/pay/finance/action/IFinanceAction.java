/*
 * Integer action codes for the finance module, running consecutively from 0x3E8 (1000) to 0x3EF
 * (1007). Each code is below 0x400000, so FinanceExBean.obtain, given any of them, ORs the module
 * bits 0x8800000 into it.
 */
package com.iqiyi.pay.finance.action;

import android.support.annotation.Keep;

@Keep
public final class IFinanceAction {
    /**
     * 金融入口
     */
    public static final int ACTION_TO_FINACE = 0x00003E8;
    /**
     * 充值入口
     */
    public static final int ACTION_TO_CHARGE = 0x00003E9;
    /**
     * 充值入口
     */
    public static final int ACTION_TO_CHARGE_PLUS = 0x00003EA;
    /**
     * 个人银行卡信息页面
     */
    public static final int ACTION_TO_MY_BANK_CARD = 0x00003EB;
    /**
     * 借款入口
     */
    public static final int ACTION_TO_LOAN = 0x00003EC;
    /**
     * 初始化入口
     */
    public static final int ACTION_TO_INIT = 0x00003ED;
    /**
     * 金融业务入口
     */
    public static final int ACTION_TO_FINACE_BUSINESS = 0x00003EE;
    /**
     * 注册金融初始化器
     */
    public static final int ACTION_TO_REGISTER_FINANCE_INITIALIZER = 0x00003EF;
}
