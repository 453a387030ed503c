/*
 * Holds int action codes for payment requests as public static final fields, with no methods,
 * instances or state. Each field is a compile-time constant that javac copies into every class
 * that reads it, so changing a value means recompiling those classes as well.
 */
package org.velreren.video.module.action.pay;

public final class IPayAction {
    public static final int ACTION_TO_GOLD_VIP = 100;
    public static final int ACTION_TO_EDUCATE_PAY = 102;
    public static final int ACTION_TO_DEMAND_PAY = 103;
    public static final int ACTION_TO_LIVE_PAY = 104;
    public static final int ACTION_TO_COMMON_PAY = 105;
    public static final int ACTION_TO_VIP_AUTORENEW = 106;
    public static final int ACTION_TO_TENNIS_PAY = 107;
    public static final int ACTION_TO_QIDOU_PAY = 108;
    public static final int ACTION_TO_TENNIS_AUTORENEW = 109;
    public static final int ACTION_TO_GET_COUPON_BY_TEL = 110;
    public static final int ACTION_TO_MY_BALANCE = 111;
    public static final int ACTION_TO_MY_BANK_CARD = 112;
    public static final int ACTION_TO_REGISTERED = 113;
    public static final int ACTION_TO_ALL_VIP_LIST = 114;
    public static final int ACTION_TO_FUN_VIP = 115;
    public static final int ACTION_TO_MY_BALANCE_PLUS = 116;//我的余额
    public static final int ACTION_TO_YOUTH_AUTORENEW = 117;//少儿连续包月
    public static final int ACTION_TO_DIAMOND_AUTORENEW = 118;//钻石连续包月
    public static final int ACTION_TO_FUN_AUTO_RENEW = 119;//泛会员连续包月
    public static final int ACTION_TO_BAIDU_PAY_RESULT = 120;
    public static final int ACTION_TO_INIT_PAY = 121;
    public static final int ACTION_TO_GET_LOG = 122;
    public static final int ACTION_TO_BAIDU_PAY = 123;
    public static final int ACTION_TO_ALI_PAY = 124;
    public static final int ACTION_TO_WX_PAY = 125;
    public static final int ACTION_TO_WX_INSTALLED = 126;
    public static final int ACTION_TO_REGISTER_PAY_INITIALIZER = 127;
    /**
     * 升级前置收银台
     */
    public static final int ACTION_TO_UPGRADE_SINGLE_CASHIER = 128;
    /**
     * Code 101 is marked deprecated but is still declared, so it keeps its slot. Every value from
     * 100 to 128 is taken exactly once, and a new code would start at 129.
     */
    @Deprecated
    public static final int ACTION_TO_GOLD_VIP_WITH_COUPON = 101;
}
