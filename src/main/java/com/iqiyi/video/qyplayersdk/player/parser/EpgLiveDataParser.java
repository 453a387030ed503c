/*
 * Turns a live-channel EPG JSON message into an EPGLiveData value. The root gives msgType; the
 * optional msgBody gives server time, failure type, qd and pd values, a charge flag, an episode
 * block and a boss block, the last two read by private helpers into the same builder. Missing
 * fields fall back to the org.json opt defaults (empty string, 0, false) rather than failing.
 */
package com.iqiyi.video.qyplayersdk.player.parser;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.player.data.model.BossInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

public class EpgLiveDataParser
{
    public EPGLiveData parseEpgLiveData(String src)
    {
        if (TextUtils.isEmpty(src))
        {
            return null;
        }

        JSONObject rootObj = null;

        try
        {
            rootObj = new JSONObject(src);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Empty input and malformed JSON both give null; the parse error is only printed, not
        // rethrown.
        if (rootObj == null)
        {
            return null;
        }

        EPGLiveData.Builder builder = new EPGLiveData.Builder();
        builder.msgType(rootObj.optString("msgType"));

        JSONObject msgBodyObj = rootObj.optJSONObject("msgBody");

        // Without msgBody the result still builds, carrying only msgType and the builder's
        // defaults.
        if (msgBodyObj != null)
        {

            builder.updateServerTime(msgBodyObj.optLong("serverTime"))
                    .failType(msgBodyObj.optString("type", "none"))
                    .vrsResult(msgBodyObj.optString("vrsResult"))
                    .qd(msgBodyObj.optInt("qd"))
                    .pd(msgBodyObj.optInt("pd"))
                    .isCharge(msgBodyObj.optBoolean("is_charge", false));

            // The key is spelled eposideInfo and must match the incoming JSON exactly.
            JSONObject episodeInfoObj = msgBodyObj.optJSONObject("eposideInfo");
            parseEpisodeInfo(episodeInfoObj, builder);

            JSONObject bossObj = msgBodyObj.optJSONObject("bossInfo");
            builder.bossInfo(parseBossInfo(bossObj));

        }

        EPGLiveData result = builder.build();
        DebugLog.i("PLAY_SDK", "EPGLiveDataParser", "; parse EPGLiveData ; result = ", result);
        return result;
    }

    private void parseEpisodeInfo(JSONObject obj, EPGLiveData.Builder builder)
    {
        if (obj == null || builder == null)
        {
            return;
        }

        builder.canReplay(obj.optBoolean("canReplay"))
                .channelId(obj.optString("channelID"))
                .tvId(obj.optString("tvID"))
                .vodId(obj.optString("vodID"));
        long serverTime = obj.optLong("serverTime");
        long startFillerTime = obj.optLong("startFillerTime");
        long startTime = obj.optLong("startTime");
        long endTime = obj.optLong("endTime");
        // Example: startTime 100 and endTime 500 give liveDuration 400; with serverTime 300
        // isLiving is true, with serverTime 600 it is false. If endTime is missing (0) or not
        // after startTime, liveDuration is 0 and the program counts as living whatever the
        // serverTime.
        long liveDuration = (endTime > startTime) ? endTime - startTime : 0;
        boolean isLiving = (liveDuration <= 0) || (endTime >= serverTime);

        builder.serverTime(serverTime).startTime(startTime).startFillerTime(startFillerTime).endTime(endTime)
                .liveDuration(liveDuration).isLiving(isLiving);
    }

    private BossInfo parseBossInfo(JSONObject obj)
    {
        // A missing bossInfo block leaves the builder's bossInfo as null.
        if (obj == null)
        {
            return null;
        }

        return new BossInfo(obj.optInt("code"),
                obj.optInt("response_code"),
                obj.optString("server_code"),
                obj.optString("boss_info"));
    }
}
