/*
 * Lists the int codes 1 to 16 that the trial-tip dialogs switch on, and maps each code back to the
 * name of its constant. The codes live as members of the ShowTrySeeTipType annotation, which also
 * marks int parameters such as the dialogs' type arguments.
 */
package com.iqiyi.acg.videoview.bottomtip.tryseetip;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TipContentType {
    /**
     * Source retention keeps the annotation out of runtime, so nothing checks at runtime that an
     * int is one of these codes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowTrySeeTipType{
        /**
         * Values run from 1 to 16 without gaps or repeats; a repeat would make two case labels in
         * toTypeName equal and fail to compile.
         */
        int TYPE_SHOW_UNLOGIN_AND_BUY_VIP = 1;
        int TYPE_SHOW_UNLOGIN_AND_BUG_VIDEO = 2;
        int TYPE_SHOW_LOGINED_AND_BUY_VIP = 3;
        int TYPE_SHOW_LOGINED_AND_BUY_VIDEO = 4;
        int TYPE_SHOW_VIP_LOGINED_AND_BUY_VIDEO = 5;
        int TYPE_SHOW_VIP_LOGINED_AND_USE_COUPON = 6;
        /**
         * Codes 7 to 14 are tip variants that neither dialog here branches on.
         */
        int TYPE_SHOW_UNLOGIN_TIPS_TYPE_3 = 7;
        int TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_3 = 8;
        int TYPE_SHOW_LOGING_VIP_TIPS_TYPE_3 = 9;
        int TYPE_SHOW_UNLOGIN_TIPS_TYPE_2 = 10;
        int TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_2 = 11;
        int TYPE_SHOW_LOGING_VIP_TIPS_TYPE_2 = 12;
        int TYP_SHOW_UNLOGIN_TIPS_TYPE_1 = 13;
        int TYP_SHOW_LOGIN_COMMON_TIPS_TYPE_1 = 14;

        /**
         * The two coupon codes come after the tip variants; BuyInfoDialog handles both,
         * ConsumeConfigDialog only 16.
         */
        int TYPE_SHOW_UNLOGIN_AND_USE_COUPON = 15;
        int TYPE_SHOW_LOGIN_AND_USE_COUPON = 16;
    }

    /**
     * Returns the exact constant name for a code, e.g. 6 gives
     * "TYPE_SHOW_VIP_LOGINED_AND_USE_COUPON"; values outside 1 to 16, such as 0 or 17, match no
     * case.
     */
    public static String toTypeName(@ShowTrySeeTipType int type) {
        // Fallback returned for any unmatched code; it is spelled exactly "TYPE_ERROE".
        String typeName = "TYPE_ERROE";
        // Each case string must equal its constant's name letter for letter, since the name is the
        // only output.
        switch (type){
            case ShowTrySeeTipType.TYPE_SHOW_UNLOGIN_AND_BUY_VIP: {
                typeName = "TYPE_SHOW_UNLOGIN_AND_BUY_VIP";
                break;
            }
            case ShowTrySeeTipType.TYPE_SHOW_UNLOGIN_AND_BUG_VIDEO: {
                typeName = "TYPE_SHOW_UNLOGIN_AND_BUG_VIDEO";
                break;
            }
            case ShowTrySeeTipType.TYPE_SHOW_LOGINED_AND_BUY_VIP: {
                typeName = "TYPE_SHOW_LOGINED_AND_BUY_VIP";
                break;
            }
            case ShowTrySeeTipType.TYPE_SHOW_LOGINED_AND_BUY_VIDEO: {
                typeName = "TYPE_SHOW_LOGINED_AND_BUY_VIDEO";
                break;
            }
            case ShowTrySeeTipType.TYPE_SHOW_VIP_LOGINED_AND_BUY_VIDEO: {
                typeName = "TYPE_SHOW_VIP_LOGINED_AND_BUY_VIDEO";
                break;
            }
            case ShowTrySeeTipType.TYPE_SHOW_VIP_LOGINED_AND_USE_COUPON: {
                typeName = "TYPE_SHOW_VIP_LOGINED_AND_USE_COUPON";
                break;
            }
            case ShowTrySeeTipType.TYPE_SHOW_UNLOGIN_TIPS_TYPE_3: {
                typeName = "TYPE_SHOW_UNLOGIN_TIPS_TYPE_3";
                break;
            }
            case ShowTrySeeTipType.TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_3: {
                typeName = "TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_3";
                break;
            }
            case ShowTrySeeTipType.TYPE_SHOW_LOGING_VIP_TIPS_TYPE_3: {
                typeName = "TYPE_SHOW_LOGING_VIP_TIPS_TYPE_3";
                break;
            }

            case ShowTrySeeTipType.TYPE_SHOW_UNLOGIN_TIPS_TYPE_2: {
                typeName = "TYPE_SHOW_UNLOGIN_TIPS_TYPE_2";
                break;
            }
            case ShowTrySeeTipType.TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_2: {
                typeName = "TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_2";
                break;
            }
            case ShowTrySeeTipType.TYPE_SHOW_LOGING_VIP_TIPS_TYPE_2: {
                typeName = "TYPE_SHOW_LOGING_VIP_TIPS_TYPE_2";
                break;
            }

            case ShowTrySeeTipType.TYP_SHOW_UNLOGIN_TIPS_TYPE_1: {
                typeName = "TYP_SHOW_UNLOGIN_TIPS_TYPE_1";
                break;
            }
            case ShowTrySeeTipType.TYP_SHOW_LOGIN_COMMON_TIPS_TYPE_1: {
                typeName = "TYP_SHOW_LOGIN_COMMON_TIPS_TYPE_1";
                break;
            }
            case ShowTrySeeTipType.TYPE_SHOW_UNLOGIN_AND_USE_COUPON: {
                typeName = "TYPE_SHOW_UNLOGIN_AND_USE_COUPON";
                break;
            }
            case ShowTrySeeTipType.TYPE_SHOW_LOGIN_AND_USE_COUPON: {
                typeName = "TYPE_SHOW_LOGIN_AND_USE_COUPON";
                break;
            }
        }

        return typeName;
    }
}
