/*
 * Turns a JSON push message into this mutable object and returns the same instance. parseJson
 * reads the top-level msgType and stops when it is empty. Otherwise it passes msgBody to
 * parseMsgBodyJsonToEpgLiveData. That method reads the status fields, then sends the nested
 * episode object to parseEpisodeJson and the boss object to parseBossInfoJson. parseEpisodeJson
 * derives liveDuration and isLiving from the start, end and server times. Most fields are written
 * only when their key is present, so reusing one instance for several messages can keep values
 * from an earlier message.
 */
package org.velreren.android.corejar.model;

import com.velreren.baselib.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class EpgLiveData implements Serializable {
    /**
     * Fixed stream id, so changing it stops Java serialization from reading instances written
     * before the change.
     */
    private static final long serialVersionUID = -6359337684487198083L;
    public String msgType;
    public boolean canReplay;
    public String channelID;
    public String tvID;
    public String vodID;
    public long serverTime;
    public long startTime;
    public long endTime;
    public String failType;
    public String vrsResult;
    public int qd;
    public int pd;
    public boolean is_charge;
    public boolean isLiving;
    /**
     * Transient, so Java serialization skips it and a deserialized copy holds null here. BossInfo
     * itself does not implement Serializable, so serialization does not need it.
     */
    public transient BossInfo bossInfo;
    /**
     * Set only when endTime > startTime. Otherwise it keeps its previous value, which is 0 on a
     * new instance.
     */
    public long liveDuration; // 点播时长 = endTime - startTime

    /**
     * Taken from msgBody.serverTime, whereas serverTime comes from the episode object. Only
     * serverTime feeds the isLiving decision.
     */
    public long updateServerTime;

    public EpgLiveData() {

    }

    /**
     * Returns this unchanged for empty input. For input that parses, the instance is filled in
     * place and also returned, so callers can chain the call or ignore the result.
     */
    public EpgLiveData parseJson(String json) {
        if (StringUtils.isEmpty(json)) {
            return this;
        }
        JSONObject mJsonObj = null;
        try {
            mJsonObj = new JSONObject(json);
            // The key is read only when present, so a message without msgType keeps any msgType
            // from an earlier parse and passes the emptiness check below.
            if (mJsonObj.has("msgType")) {
                msgType = mJsonObj.optString("msgType", "");

            }
            if (StringUtils.isEmpty(msgType)) {
                return this;
            }

            JSONObject msgBodyObj = null;
            if (mJsonObj.has("msgBody")) {
                // getJSONObject throws when msgBody is not an object. The catch below then returns
                // this with only msgType updated.
                msgBodyObj = mJsonObj.getJSONObject("msgBody");
            }
            return parseMsgBodyJsonToEpgLiveData(msgBodyObj);


        } catch (JSONException e) {
            // The error is printed and swallowed, so a caller gets back a partly filled object and
            // cannot tell a failed parse from a successful one.
            e.printStackTrace();
        }
        return this;
    }

    /**
     * A null body, when msgBody is absent, leaves every field except msgType untouched.
     */
    private EpgLiveData parseMsgBodyJsonToEpgLiveData(JSONObject msgBodyObj) {
        if (msgBodyObj == null) {
            return this;
        }
        try {
            if (msgBodyObj.has("serverTime")) {
                updateServerTime = msgBodyObj.optLong("serverTime", 0);
            }

            if (msgBodyObj.has("type")) {
                // Read only when "type" is present, so a missing key leaves failType as it was.
                failType = msgBodyObj.optString("type", "none");
            }

            if (msgBodyObj.has("vrsResult")) {
                vrsResult = msgBodyObj.optString("vrsResult", "");
            }

            if (msgBodyObj.has("qd")) {
                qd = msgBodyObj.optInt("qd", 0);
            }
            if (msgBodyObj.has("pd")) {
                pd = msgBodyObj.optInt("pd", 0);
            }

            // Unlike the other fields, this one is overwritten on every parse and becomes false
            // when the key is absent.
            is_charge = msgBodyObj.optBoolean("is_charge", false);

            // The key must match the payload spelling "eposideInfo" exactly. If that value is not
            // an object, getJSONObject throws, and the bossInfo step below is skipped.
            if (msgBodyObj.has("eposideInfo")) {
                JSONObject mJsonObj = msgBodyObj.getJSONObject("eposideInfo");
                parseEpisodeJson(mJsonObj);
            }

            // optJSONObject yields null when the key is absent or not an object. parseBossInfoJson
            // then returns early and leaves any earlier bossInfo in place.
            JSONObject bossJsonObj = msgBodyObj.optJSONObject("bossInfo");
            parseBossInfoJson(bossJsonObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * 解析boss信息
     *
     * @param bossInfoJson
     */
    private void parseBossInfoJson(JSONObject bossInfoJson) {
        if (bossInfoJson == null) {
            return;
        }

        // A fresh BossInfo replaces the old one, and missing keys fall back to 0 or an empty
        // string.
        bossInfo = new BossInfo();
        bossInfo.code = bossInfoJson.optInt("code", 0);
        bossInfo.response_code = bossInfoJson.optInt("response_code", 0);
        bossInfo.server_code = bossInfoJson.optString("server_code", "");
        bossInfo.boss_info = bossInfoJson.optString("boss_info", "");
    }

    /**
     * 解析Episode 信息
     *
     * @param mJsonObj
     */
    private void parseEpisodeJson(JSONObject mJsonObj) {
        if (mJsonObj == null) {
            return;
        }

        if (mJsonObj.has("canReplay")) {
            canReplay = mJsonObj.optBoolean("canReplay", false);
        }

        if (mJsonObj.has("channelID")) {
            channelID = mJsonObj.optString("channelID", "");
        }

        if (mJsonObj.has("tvID")) {
            tvID = mJsonObj.optString("tvID", "");
        }

        if (mJsonObj.has("vodID")) {
            vodID = mJsonObj.optString("vodID", "");
        }

        if (mJsonObj.has("serverTime")) {
            serverTime = mJsonObj.optLong("serverTime", 0);
        }

        if (mJsonObj.has("startTime")) {
            startTime = mJsonObj.optLong("startTime", 0);
        }
        if (mJsonObj.has("endTime")) {
            endTime = mJsonObj.optLong("endTime", 0);
        }


        // Example: startTime 1000 and endTime 4600 give liveDuration 3600. When endTime is not
        // greater, for instance because endTime was never sent and is still 0, the field is left
        // alone.
        if (endTime > startTime) {
            liveDuration = endTime - startTime;
        }

        // isLiving is false only when there is a positive duration and the end has passed. With
        // start 1000, end 4600 and serverTime 5000 it is false; with serverTime 4000 it is true.
        // When liveDuration is 0 it is always true.
        if (liveDuration > 0 && endTime < serverTime) {
            isLiving = false;
        } else {
            isLiving = true;
        }

    }


    /**
     * The output omits qd, pd and updateServerTime.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("msgType=").append(msgType);
        builder.append(" canReplay=").append(canReplay);
        builder.append(" channelID=").append(channelID);
        builder.append(" tvID=").append(tvID);
        builder.append(" startTime=").append(startTime);
        builder.append(" endTime=").append(endTime);
        builder.append(" serverTime=").append(serverTime);
        builder.append(" failType=").append(failType);
        builder.append(" vrsResult=").append(vrsResult);
        builder.append(" liveDuration=").append(liveDuration);
        builder.append(" isLiving=").append(isLiving);
        builder.append("vodID = ").append(vodID);
        builder.append(" is_charge=").append(is_charge);
        builder.append("bossInfo=").append(bossInfo == null ? "null" : bossInfo.toString());
        return builder.toString();
    }

    /**
     * boss info
     */

    public static class BossInfo {
        /**
         * All four fields are filled only by parseBossInfoJson.
         */
        public int code;
        public int response_code;
        public String server_code;
        public String boss_info;

        public BossInfo() {

        }

        /**
         * Used when EpgLiveData.toString prints a non-null bossInfo.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("code = ").append(code);
            builder.append(" response_code=").append(response_code);
            builder.append(" server_code=").append(server_code);
            builder.append(" boss_info=").append(boss_info);
            return builder.toString();
        }
    }

}
