/*
 * Holds debug mock values in static fields that other traffic code can use in place of real
 * operator data; every field starts as the empty string. loadTestData fills the fields from
 * traffic.plugin.log in the app's external files directory, one key==value pair per line. It runs
 * only when TrafficLog debugging is already on, and TrafficLog.checkDebugEnabled turns debugging
 * on when that same file exists, so that check has to run first. The setters can also assign
 * values directly. Each getter returns the current value and logs it only when it is non-empty.
 * Values last for the life of the process, and a later load or setter call overwrites them.
 */
package com.velreren.qytraffic.network;

import android.os.Environment;
import android.text.TextUtils;

import com.velreren.qytraffic.basewrapper.FileUtils2;
import com.velreren.qytraffic.state.TrafficBase;
import com.velreren.qytraffic.state.TrafficState;

import java.io.File;

/**
 * 调试用 Mock 数据读取器。
 */
public final class MockData extends TrafficBase {
    /**
     * An empty string here is what callers such as BaselineConfig read as no mock being set.
     */
    private static String sOperatorsNode = "";
    private static String sPartnerNode = "";
    private static String sCuccUserId = "";
    private static String sCmccUserId = "";
    private static String sCtccUserId = "";
    private static String sCtccBidResponse = "";
    private static String sNetwork = "";

    /**
     * 设置移动用户标识用于测试。
     */
    public static void setCmccUserId(String id) {
        sCmccUserId = id;
    }

    /**
     * 设置电信竞价返回内容。
     */
    public static void setCtccBidResponse(String response) {
        sCtccBidResponse = response;
    }

    /**
     * 设置电信用户标识。
     */
    public static void setCtccUserId(String id) {
        sCtccUserId = id;
    }

    /**
     * 设置联通用户标识。
     */
    public static void setCuccUserId(String id) {
        sCuccUserId = id;
    }


    /**
     * 设置 Mock 网络标识。
     */
    public static void setNetwork(String value) {
        sNetwork = value;
    }

    /**
     * 设置运营商基线 Mock 内容。
     */
    public static void setOperatorsNode(String content) {
        sOperatorsNode = content;
    }

    /**
     * 设置合作方基线 Mock 内容。
     */
    public static void setPartnerNode(String content) {
        sPartnerNode = content;
    }

    /**
     * 从测试文件读取 Mock 数据并写入内存缓存。
     */
    public static void loadTestData() {
        // Mock data loads only while debug logging is on and a context is available to locate the
        // file.
        if (!(TrafficLog.isEnabled() && TrafficState.getContext() != null)) {
            return;
        }

        // External storage must be mounted before the method looks for the file there.
        if (!Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            return;
        }

        File externalFilesDir = TrafficState.getContext().getExternalFilesDir("");
        // getExternalFilesDir can return null, and that also ends the load quietly.
        if (externalFilesDir == null) {
            return;
        }
        String filname = externalFilesDir.getPath() + "/traffic.plugin.log";
        File file = new File(filname);
        if (!file.exists()) {
            return;
        }

        // The whole file is read into one string; a null or empty result ends the load before any
        // field changes.
        String inforString = FileUtils2.readString(file, "UTF_8");
        TrafficLog.logInfo("SettingFlow_mock", "readTestData:" + inforString);
        if (TextUtils.isEmpty(inforString)) {
            return;
        }

        // The split is on newline only; a trailing carriage return from CRLF files is removed by
        // the trim below.
        String[] infors = inforString.split("\n");
        for (String infor : infors) {
            if (!TextUtils.isEmpty(infor)) {
                // Trim runs after the empty check, so a line of only whitespace passes that check
                // but then matches no key.
                infor = infor.trim();
                // Each line sets at most one field, because the first key in this chain that the
                // line contains wins. The substring offset equals the key's length, so the key
                // must start the trimmed line. For example, operators_node==abc gives abc, since
                // operators_node== is 16 characters.
                if (infor.contains("operators_node==")) {
                    String KEY_OPERATORS_NODE = infor.substring(16);
                    setOperatorsNode(KEY_OPERATORS_NODE);
                    TrafficLog.logInfo("SettingFlow_mock", "KEY_OPERATORS_NODE:" + KEY_OPERATORS_NODE);
                } else if (infor.contains("partner_node==")) {
                    String KEY_PARTNER_NODE = infor.substring(14);
                    setPartnerNode(KEY_PARTNER_NODE);
                    TrafficLog.logInfo("SettingFlow_mock", "KEY_PARTNER_NODE:" + KEY_PARTNER_NODE);
                } else if (infor.contains("cucc_user_id==")) {
                    // Offset 14 is the length of cucc_user_id==, and the cmcc and ctcc user id
                    // keys below have the same length.
                    String KEY_CUCC_USER_ID = infor.substring(14);
                    setCuccUserId(KEY_CUCC_USER_ID);
                    TrafficLog.logInfo("SettingFlow_mock", "KEY_CUCC_USER_ID:" + KEY_CUCC_USER_ID);
                } else if (infor.contains("cmcc_user_id==")) {
                    String KEY_CMCC_USER_ID = infor.substring(14);
                    setCmccUserId(KEY_CMCC_USER_ID);
                    TrafficLog.logInfo("SettingFlow_mock", "KEY_CMCC_USER_ID:" + KEY_CMCC_USER_ID);
                } else if (infor.contains("ctcc_user_id==")) {
                    String KEY_CTCC_USER_ID = infor.substring(14);
                    setCtccUserId(KEY_CTCC_USER_ID);
                    TrafficLog.logInfo("SettingFlow_mock", "KEY_CTCC_USER_ID:" + KEY_CTCC_USER_ID);
                } else if (infor.contains("ctcc_bid_response==")) {
                    // ctcc_bid_response== is 19 characters long, so only the text after it is
                    // kept.
                    String KEY_CTCC_BID_RESPONSE = infor.substring(19);
                    setCtccBidResponse(KEY_CTCC_BID_RESPONSE);
                    TrafficLog.logInfo("SettingFlow_mock", "KEY_CTCC_BID_RESPONSE:" + KEY_CTCC_BID_RESPONSE);
                } else if (infor.contains("network==")) {
                    // network== is 9 characters, so network==X stores X.
                    String KEY_NETWORK = infor.substring(9);
                    setNetwork(KEY_NETWORK);
                    TrafficLog.logInfo("SettingFlow_mock", "KEY_NETWORK:" + KEY_NETWORK);
                } else if (infor.contains("request_config==")) {
                    String KEY_REQUEST_CONFIG = infor.substring(16);
                    setRequestConfig(KEY_REQUEST_CONFIG);
                    TrafficLog.logInfo("SettingFlow_mock", "KEY_REQUEST_CONFIG:" + KEY_REQUEST_CONFIG);
                }
            }
        }
    }

    /**
     * 获取移动用户标识 Mock 数据。
     */
    public static String getCmccUserId() {
        // Only a non-empty value is logged, so an unset mock produces no log line; every getter
        // below follows the same pattern.
        if (!TextUtils.isEmpty(sCmccUserId)) {
            TrafficLog.logInfo("SettingFlow_mock", "MockData sCmccUserId:" + sCmccUserId);
        }
        return sCmccUserId;
    }

    /**
     * 获取电信竞价返回内容 Mock 数据。
     */
    public static String getCtccBidResponse() {
        if (!TextUtils.isEmpty(sCtccBidResponse)) {
            TrafficLog.logInfo("SettingFlow_mock", "MockData sCtccBidResponse:" + sCtccBidResponse);
        }
        return sCtccBidResponse;
    }

    /**
     * 获取电信用户标识 Mock 数据。
     */
    public static String getCtccUserId() {
        if (!TextUtils.isEmpty(sCtccUserId)) {
            TrafficLog.logInfo("SettingFlow_mock", "MockData sCtccUserId:" + sCtccUserId);
        }
        return sCtccUserId;
    }

    /**
     * 获取联通用户标识 Mock 数据。
     */
    public static String getCuccUserId() {
        if (!TextUtils.isEmpty(sCuccUserId)) {
            TrafficLog.logInfo("SettingFlow_mock", "MockData sCuccUserId:" + sCuccUserId);
        }
        return sCuccUserId;
    }


    /**
     * 获取 Mock 网络类型数据。
     */
    public static String getNetwork() {
        if (!TextUtils.isEmpty(sNetwork)) {
            TrafficLog.logInfo("SettingFlow_mock", "MockData sNetwork:" + sNetwork);
        }
        return sNetwork;
    }

    /**
     * 获取运营商基线 Mock 数据。
     */
    public static String getOperatorsNode() {
        // BaselineConfig.getOperatorsBaseline returns this value instead of the saved baseline
        // whenever it is non-empty.
        if (!TextUtils.isEmpty(sOperatorsNode)) {
            TrafficLog.logInfo("SettingFlow_mock", "MockData sOperatorsNode:" + sOperatorsNode);
        }
        return sOperatorsNode;
    }

    /**
     * 获取合作方基线 Mock 数据。
     */
    public static String getPartnerNode() {
        // BaselineConfig.getPartnerBaseline gives this value the same priority over the saved
        // partner baseline.
        if (!TextUtils.isEmpty(sPartnerNode)) {
            TrafficLog.logInfo("SettingFlow_mock", "MockData sPartnerNode:" + sPartnerNode);
        }
        return sPartnerNode;
    }

    /**
     * 请求配置的 Mock 内容不做处理。
     */
    public static void setRequestConfig(String mRequestConfig) {
    }
}
