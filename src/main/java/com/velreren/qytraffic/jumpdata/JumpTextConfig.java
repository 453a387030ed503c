/*
 * Parses a JSON config of jump texts into nine static slots, one for each operator key (CMCC,
 * CUCC, CTCC) and video type (longVideo, shortVideo, smallVideo). Each slot holds a JumpTextData
 * with VIP and non-VIP variants. loadConfig must run before getJumpTextData can return anything;
 * until then, and for any slot the JSON lacked, lookups give null. The slots are shared class
 * state, and each call to loadConfig replaces all nine.
 */
package com.velreren.qytraffic.jumpdata;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * @Description 从json数据解析出跳转文案数据，且区分运营商、视频类型和会员状态
 */
public class JumpTextConfig {
    /**
     * Each slot is null until loadConfig runs. It stays null when its operator object or type
     * object is absent, or when that object has neither vip nor nvip.
     */
    private static JumpTextData cmccLongVideo;
    private static JumpTextData cmccShortVideo;
    private static JumpTextData cmccSmallVideo;
    private static JumpTextData cuccLongVideo;
    private static JumpTextData cuccShortVideo;
    private static JumpTextData cuccSmallVideo;
    private static JumpTextData ctccLongVideo;
    private static JumpTextData ctccShortVideo;
    private static JumpTextData ctccSmallVideo;

    /**
     * json must be non-null, since optJSONObject is called on it directly. The JSON keys here are
     * upper-case, while getJumpTextData expects lower-case operator codes. A missing operator
     * object reaches parseJumpTextData as null and clears that operator's three slots.
     */
    public static void loadConfig(JSONObject json) {
        JSONObject cmcc = json.optJSONObject("CMCC");
        JSONObject cucc = json.optJSONObject("CUCC");
        JSONObject ctcc = json.optJSONObject("CTCC");
        cuccLongVideo = parseJumpTextData(cucc, "longVideo");
        ctccLongVideo = parseJumpTextData(ctcc, "longVideo");
        cmccLongVideo = parseJumpTextData(cmcc, "longVideo");
        cuccShortVideo = parseJumpTextData(cucc, "shortVideo");
        ctccShortVideo = parseJumpTextData(ctcc, "shortVideo");
        cmccShortVideo = parseJumpTextData(cmcc, "shortVideo");
        cuccSmallVideo = parseJumpTextData(cucc, "smallVideo");
        ctccSmallVideo = parseJumpTextData(ctcc, "smallVideo");
        cmccSmallVideo = parseJumpTextData(cmcc, "smallVideo");
    }

    /**
     * @param energyType cucc/ctcc/cmcc
     * @param type lv/sv/xs
     */
    public static JumpTextData getJumpTextData(String energyType, String type) {
        // The empty check also guards the switches below, because switching on a null String would
        // throw.
        if (TextUtils.isEmpty(energyType) || TextUtils.isEmpty(type)) {
            return null;
        }
        JumpTextData ret = null;
        // Operator and type codes must match exactly and case-sensitively: ("cucc", "sv") yields
        // cuccShortVideo, while ("CUCC", "sv") or ("cucc", "lv2") leaves ret null.
        if ("cucc".equals(energyType)) {
            switch (type) {
                case "lv":
                    ret = cuccLongVideo;
                    break;
                case "sv":
                    ret = cuccShortVideo;
                    break;
                case "xs":
                    ret = cuccSmallVideo;
                    break;
            }
        } else if ("ctcc".equals(energyType)) {
            switch (type) {
                case "lv":
                    ret = ctccLongVideo;
                    break;
                case "sv":
                    ret = ctccShortVideo;
                    break;
                case "xs":
                    ret = ctccSmallVideo;
                    break;
            }
        } else if ("cmcc".equals(energyType)) {
            switch (type) {
                case "lv":
                    ret = cmccLongVideo;
                    break;
                case "sv":
                    ret = cmccShortVideo;
                    break;
                case "xs":
                    ret = cmccSmallVideo;
                    break;
            }
        }
        return ret;
    }

    /**
     * Returns null when operator is null, type is empty, the type object is missing, or that
     * object has neither vip nor nvip. If only one of the two is present, the other side keeps
     * JumpTextData's empty-string defaults, and any field missing inside a present object also
     * becomes "".
     */
    private static JumpTextData parseJumpTextData(JSONObject operator, String type) {
        JumpTextData ret = null;
        if (operator != null && !TextUtils.isEmpty(type)) {
            JSONObject typeJson = operator.optJSONObject(type);
            if (typeJson == null) {
                return null;
            }
            JSONObject vip = typeJson.optJSONObject("vip");
            JSONObject notVip = typeJson.optJSONObject("nvip");
            if (vip == null && notVip == null) {
                return null;
            }
            ret = new JumpTextData();
            if (vip != null) {
                ret.setVipBubble(vip.optString("bubble", ""));
                ret.setVipIcon(vip.optString("icon", ""));
                ret.setVipStyle(vip.optString("style", ""));
                ret.setVipText(vip.optString("text", ""));
                ret.setVipUrl(vip.optString("url", ""));
            }
            if (notVip != null) {
                ret.setNotVipBubble(notVip.optString("bubble", ""));
                ret.setNotVipIcon(notVip.optString("icon", ""));
                ret.setNotVipStyle(notVip.optString("style", ""));
                ret.setNotVipText(notVip.optString("text", ""));
                ret.setNotVipUrl(notVip.optString("url", ""));
            }
        }
        return ret;
    }
}
