/*
 * Auto-renew extension of Location: a reminder-bubble flag, tip text and a show flag.
 */
package com.iqiyi.paywidget.model;

import com.iqiyi.payment.model.Location;

/**
 * ClassName : AutoRenewTip
 * Description : 自动续费模型
 */
public class AutoRenewTip extends Location {

    public boolean autoRenewRemindBubble = false;

    public String autorenewTip;
    public String showAutoRenew = "";

}
