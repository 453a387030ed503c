/*
 * Maps pay type codes (numeric strings) and pay type names to channel tests and channel icons.
 * isPayUnavailable asks WXInstallUtil, PackageUtils and QQInstallUtil whether the app behind a
 * named channel can be used. The icon setters do nothing for a null ImageView and leave the image
 * unchanged for any code or name they do not list. Names are matched exactly, except QQWALLETAPP
 * in isPayUnavailable.
 */
package com.iqiyi.paywidget.channel;

import android.widget.ImageView;

import com.iqiyi.basepay.pay.PayManager;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.util.PackageUtils;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.qq.QQInstallUtil;
import com.iqiyi.payment.wx.WXInstallUtil;
import com.iqiyi.paywidget.R;

public class PayChannelUtil {

    /**
     * Linear search; an empty payTypeId or a null or empty list returns false. Entries are
     * compared by calling equals on the entry, so they must not be null. Example: "84" against
     * {"49", "84"} returns true on the second entry.
     */
    public static boolean containsCode(String payTypeId, String[] remainPayTypeList) {
        if(!StringUtils2.isEmpty(payTypeId) && remainPayTypeList!=null && remainPayTypeList.length != 0){
            for(String remainPayTypeId: remainPayTypeList){
                if(remainPayTypeId.equals(payTypeId)){
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAliPayCode(String payTypeCode){
        return "84".equals(payTypeCode) || "49".equals(payTypeCode);
    }

    public static boolean isAliPayName(String payTypeName){
        return "ALIPAYEASY".equals(payTypeName) || "ALIPAYDUTV3".equals(payTypeName) || "ALIPAYGLOBAL".equals(payTypeName);
    }

    /**
     * Checks run in order, and the first match decides. A WeChat name is unavailable when WeChat
     * is not installed. An Alipay name is unavailable only when isGoogleChannel is true and the
     * Alipay package is missing. QQWALLETAPP is matched ignoring case, so "qqwalletapp" also
     * reaches QQInstallUtil. Any other name, or a WeChat name with WeChat installed, returns
     * false.
     */
    public static boolean isPayUnavailable(String payTypeName){
        boolean isWxCode = "WECHATAPPV3".equals(payTypeName) || "WECHATAPPV3DUT".equals(payTypeName) || "WECHATAPPDUTV4".equals(payTypeName);
        if (isWxCode&&!WXInstallUtil.isWXInstalled(PayManager.getInstance().appContext)) {
            return true;
        } else if(BaseInfoUtils.isGoogleChannel()&&isAliPayName(payTypeName)&&!PackageUtils.isAlipayInstalled(PayManager.getInstance().appContext)){
            return true;
        } else if ("QQWALLETAPP".equalsIgnoreCase(payTypeName)) {
            return QQInstallUtil.isQQPayUnavailable();
        } else{
            return false;
        }
    }

    public static boolean isBankCode(String payTypeCode){
        return "48".equals(payTypeCode) || "2".equals(payTypeCode) || "78".equals(payTypeCode) || "87".equals(payTypeCode);
    }

    /**
     * Codes 49 and 84 are the ones isAliPayCode accepts, and 48, 78 and 87 are bank codes for
     * isBankCode; here codes 55 and 64 take the WeChat icon.
     */
    public static void setIconByCode(String payTypeCode, ImageView channelIcon){
        if(channelIcon!=null){
            if("49".equals(payTypeCode) || "84".equals(payTypeCode)){
                channelIcon.setImageResource(R.drawable.p_pay_ali_icon);
            } else if("55".equals(payTypeCode) || "64".equals(payTypeCode)){
                channelIcon.setImageResource(R.drawable.p_pay_wx_icon);
            } else if("48".equals(payTypeCode) || "78".equals(payTypeCode) || "87".equals(payTypeCode)){
                channelIcon.setImageResource(R.drawable.p_pay_bf_circle_icon);
            } else if("310".equals(payTypeCode) || "312".equals(payTypeCode)){
                channelIcon.setImageResource(R.drawable.p_pay_qy_bank_new);
            }
        }
    }

    /**
     * These are the same names that isAliPayName and isPayUnavailable check for Alipay and WeChat.
     */
    public static void setIconByName(String payTypeName, ImageView channelIcon){
        if(channelIcon!=null){
            if("ALIPAYEASY".equals(payTypeName) || "ALIPAYGLOBAL".equals(payTypeName) || "ALIPAYDUTV3".equals(payTypeName)){
                channelIcon.setImageResource(R.drawable.p_pay_ali_icon);
            } else if("WECHATAPPV3".equals(payTypeName) || "WECHATAPPV3DUT".equals(payTypeName) || "WECHATAPPDUTV4".equals(payTypeName)){
                channelIcon.setImageResource(R.drawable.p_pay_wx_icon);
            } else if("CARDPAY".equals(payTypeName)){
                channelIcon.setImageResource(R.drawable.p_pay_qy_bank);
            } else if ("QQWALLETAPP".equals(payTypeName)) {
                channelIcon.setImageResource(R.drawable.p_pay_qq);
            }
        }
    }

    /**
     * Newer icon set: it covers more codes than setIconByCode, gives WeChat 65, 64 and 380, and
     * uses the same drawable for 95 as for 310 and 312.
     */
    public static void setNewIconByCode(String payTypeCode, ImageView channelIcon){
        if(channelIcon!=null){
            if ("49".equals(payTypeCode) || "84".equals(payTypeCode)) {
            	channelIcon.setImageResource(R.drawable.p_pay_ali_icon_new);
            } else if("65".equals(payTypeCode) || "64".equals(payTypeCode) || "380".equals(payTypeCode)){
            	channelIcon.setImageResource(R.drawable.p_pay_wx_icon_new);
            } else if("48".equals(payTypeCode) || "78".equals(payTypeCode) || "87".equals(payTypeCode)){
                channelIcon.setImageResource(R.drawable.p_pay_bf_rectangle_icon);
            } else if ("95".equals(payTypeCode)) {
            	channelIcon.setImageResource(R.drawable.p_pay_qy_bank_new);
            } else if ("70".equals(payTypeCode)) {
            	channelIcon.setImageResource(R.drawable.p_pay_phone);
            } else if ("32".equals(payTypeCode)) {
                channelIcon.setImageResource(R.drawable.p_pay_qidou_icon_new);
            } else if ("302".equals(payTypeCode)) {
                channelIcon.setImageResource(R.drawable.p_pay_tw_convenience_store_new);
            } else if("310".equals(payTypeCode) || "312".equals(payTypeCode)){
                channelIcon.setImageResource(R.drawable.p_pay_qy_bank_new);
            } else if("326".equals(payTypeCode) || "327".equals(payTypeCode)) {
                channelIcon.setImageResource(R.drawable.p_pay_google_icon_new);
            }
        }
    }
}
