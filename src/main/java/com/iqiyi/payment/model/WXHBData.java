/*
 * Serializable holder of share red-packet texts and images, with every field defaulting to "". The
 * fixed serialVersionUID keeps stored forms readable as long as the fields stay compatible.
 */
package com.iqiyi.payment.model;

import java.io.Serializable;

public class WXHBData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String

            redShareTitle = "",
            redShareDesc = "",
            redShareIcon = "",

    //微信和app开通成功后，分享标题：“好友刚刚开通了VIP会员，立即抢5元开通红包。”
    redTitle = "",

    //微信和app开通成功后，显示说明：“点击开启礼包，通过开通成功后300秒内，点击“好友已开通会员，马上领XX元现金”，立即抢好
    redDecs = "",

    //隐藏分享登页背景图
    redBgUrl = "",

    //隐藏分享登页按钮规则
    redBtn = "",


    redShareUrl = "";
}
