/*
 * Moves preference values into the "qy_traffic_plugin_sp" preferences. migrate runs two steps in
 * order, and each step checks its own done flag there. A step reads each value through the
 * SharedPrefs overload that takes no store name and writes it under the same key with that name.
 * It then removes the original and sets its flag to 1 last. If a step stops before its flag is
 * written, the next migrate call runs it again.
 */
package com.velreren.qytraffic.network;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.qytraffic.basewrapper.SharedPrefs;

public class SpMigrator {
    /**
     * Done flags for the two steps: the value 1 means the step has finished and is skipped, and -1
     * means it has never completed.
     */
    private static final String SP_COPY_CTCC_VAL = "SP_COPY_CTCC_VAL";
    private static final String SP_COPY_OTHER_VAL = "SP_COPY_OTHER_VAL";

    private static void migrateCtccSp(Context context) {
        if (context == null) return;

        if (SharedPrefs.getInt(context, SP_COPY_CTCC_VAL, -1, "qy_traffic_plugin_sp") == 1) {
            return;
        }

        // These three keys are copied even when they are absent, in which case the target receives
        // the defaults 0, 0 and "".
        long day = SharedPrefs.getLong(context, "key_no_flow_user_req_ts", 0L);
        SharedPrefs.saveLong(context, "key_no_flow_user_req_ts", day, "qy_traffic_plugin_sp");
        // The source key is removed only after the copy is written, so a failure between the two
        // leaves the value in both places rather than in neither.
        SharedPrefs.remove(context, "key_no_flow_user_req_ts");

        int times = SharedPrefs.getInt(context, "key_no_flow_user_req_times", 0);
        SharedPrefs.saveInt(context, "key_no_flow_user_req_times", times, "qy_traffic_plugin_sp");
        SharedPrefs.remove(context, "key_no_flow_user_req_times");

        String month = SharedPrefs.getString(context, "key_flow_user_req_month", "");
        SharedPrefs.saveString(context, "key_flow_user_req_month", month, "qy_traffic_plugin_sp");
        SharedPrefs.remove(context, "key_flow_user_req_month");

        SharedPrefs.saveInt(context, SP_COPY_CTCC_VAL, 1, "qy_traffic_plugin_sp", true);
    }

    private static void migrateOtherSp(Context context) {
        if (context == null) return;
        if (SharedPrefs.getInt(context, SP_COPY_OTHER_VAL, -1, "qy_traffic_plugin_sp") == 1) {
            return;
        }

        // Each key is moved by the helper for its value type, one key at a time. A failure partway
        // leaves the earlier keys already moved and the flag unset.
        moveStringPref(context, "key_cmcc_response");
        moveStringPref(context, "key_ctcc_response");
        moveIntPref(context, "key_ctcc_aixiangka_status");
        moveIntPref(context, "key_ctcc_bdpackage_status");
        moveIntPref(context, "key_ctcc_cdw_status");
        moveBooleanPref(context, "SP_OPEN_IN_CELLUAR");
        moveIntPref(context, "sp_ctcc_order_retry_ts");
        moveStringPref(context, "key_traffic_player_description_abtest_traditional");
        moveStringPref(context, "key_traffic_player_description_abtest");
        moveStringPref(context, "key_traffic_switch_flow_promotion_is_valid");
        moveStringPref(context, "key_traffic_switch_flow_promotion_img_url");
        moveStringPref(context, "key_traffic_switch_flow_promotion_text_url");
        moveStringPref(context, "key_traffic_switch_flow_cmcc_leftquota_interval");
        moveLongPref(context, "free_net_data_show_times");
        moveStringPref(context, "SP_TRAFFIC_LIVE_BIZ");
        moveStringPref(context, "player_entry_ui");
        moveStringPref(context, "player_entry_ui_traditional");
        moveStringPref(context, "SP_UNICOM_INTERVAL");
        moveStringPref(context, "SP_UNICOM_INTERVAL2");
        moveStringPref(context, "SP_SIM_INTERVAL");
        moveStringPref(context, "SP_TRAFFIC_MAX_REQ_CTCC");
        moveStringPref(context, "SP_TRAFFIC_MAX_REQ_CUCC");
        moveStringPref(context, "SP_TRAFFIC_MAX_REQ_CMCC");
        moveStringPref(context, "SP_NET_CHANGE_INTERVAL");
        moveIntPref(context, "SP_UNICOM_SCARD_TYPE");
        moveIntPref(context, "key_cmcc_traffic_left_in_percentage");
        moveStringPref(context, "key_cmcc_traffic_left_in_percentage_product_id");
        moveStringPref(context, "key_cmcc_traffic_left_in_percentage_product");
        moveStringPref(context, "key_cmcc_traffic_left_in_percentage_tip");
        moveStringPref(context, "SP_CMCC_LOC_PROV");

        moveLongPref(context, "key_unicom_userid_req_suc_time");
        moveLongPref(context, "key_unicom_userid_req_suc_time_4_change");
        moveLongPref(context, "key_unicom_userid_req_suc_time_4_other");
        moveLongPref(context, "key_unicom_no_userid_time");
        moveLongPref(context, "key_unicom_no_userid_time_4_change");
        moveLongPref(context, "key_unicom_no_userid_time_4_other");

        moveIntPref(context, "key_wo_flow_sheng_order_status");
        moveStringPref(context, "key_wo_flow_sheng_phone_number");

        moveStringPref(context, "KEY_CARD_USERID_RESPONSE");
        moveStringPref(context, "key_wo_flow_card_switchkey");
        moveStringPref(context, "key_wo_flow_card_order_response");
        moveIntPref(context, "UNICOM_CS_ORDER_STATUS");

        moveIntPref(context, "CUCC_LN_STATUS");
        moveStringPref(context, "CUCC_LN_PHONE_NUMBER");
        moveStringPref(context, "CUCC_LN_RESPONSE");

        moveLongPref(context, "KEY_LAST_OPER_REQUEST_TIME_CMCC");
        moveLongPref(context, "KEY_LAST_OPER_REQUEST_TIME_CUCC");
        moveLongPref(context, "KEY_LAST_OPER_REQUEST_TIME_CTCC");

        SharedPrefs.saveInt(context, SP_COPY_OTHER_VAL, 1, "qy_traffic_plugin_sp", true);
    }

    public static void migrate(Context context) {
        // migrateCtccSp runs before migrateOtherSp. Their flags are independent, so either step
        // can be complete while the other is not.
        migrateCtccSp(context);
        migrateOtherSp(context);
    }

    private static void moveStringPref(Context context, String key) {
        // Empty values count as absent and are left in place. A non-empty value is written to the
        // plugin preferences and then removed from its source.
        if (context != null && !TextUtils.isEmpty(key)) {

            String val = SharedPrefs.getString(context, key, "");
            if (!TextUtils.isEmpty(val)) {
                SharedPrefs.saveString(context, key, val, "qy_traffic_plugin_sp");

                SharedPrefs.remove(context, key);
            }
        }
    }

    private static void moveLongPref(Context context, String key) {
        if (context != null && !TextUtils.isEmpty(key)) {

            // -1 marks a missing long, so a stored value of exactly -1 stays where it is.
            long val = SharedPrefs.getLong(context, key, -1L);
            if (val != -1L) {
                SharedPrefs.saveLong(context, key, val, "qy_traffic_plugin_sp");

                SharedPrefs.remove(context, key);
            }
        }
    }

    private static void moveBooleanPref(Context context, String key) {
        if (context != null && !TextUtils.isEmpty(key)) {

            // Only true is moved; a stored false reads the same as a missing key and stays in the
            // source.
            boolean val = SharedPrefs.getBoolean(context, key, false);
            if (val) {
                SharedPrefs.saveBoolean(context, key, val, "qy_traffic_plugin_sp");

                SharedPrefs.remove(context, key);
            }
        }
    }

    private static void moveIntPref(Context context, String key) {
        if (context != null && !TextUtils.isEmpty(key)) {

            // -1 marks a missing int, so a stored -1 is not moved.
            int val = SharedPrefs.getInt(context, key, -1);
            if (val != -1) {
                SharedPrefs.saveInt(context, key, val, "qy_traffic_plugin_sp");

                SharedPrefs.remove(context, key);
            }
        }
    }


}
