/*
 * Sends custom pingback events through Pingback2 builders. sendPageEvent puts some values into a
 * parameter map and passes others to builder setters; sendSimplePageEvent fills its last four
 * arguments with blanks. buildParams prepares a map that sendEvent sends as is, and
 * generateUniqueId hashes device, chapter and time into an id.
 */
package com.iqiyi.acg.comic;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.SignUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.tracking.RPageRegistry;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.userinfo.DeviceIdProvider;

import java.util.HashMap;
import java.util.Map;

public class ComicStatisticsUtils {
    public static void sendPageEvent(@NonNull String t, @NonNull String rpage, @NonNull String r, @NonNull String pageSource, String chapterId, String position, String block, String rseat, String sourceRpage, String reserved, String s2Value, String s3Value, String s4Value, String extra){
        HashMap<String, String> params = new HashMap<>();
        // The keys r, chapter_id, s2, s3 and s4 are added only when non-empty, so a null or empty
        // value leaves that key out of the event.
        if (!TextUtils.isEmpty(r)) {
            params.put("r", r);
        }
        if (!TextUtils.isEmpty(chapterId)) {
            params.put("chapter_id", chapterId);
        }
        if (!TextUtils.isEmpty(s2Value)) {
            params.put("s2", s2Value);
        }
        if (!TextUtils.isEmpty(s3Value)) {
            params.put("s3", s3Value);
        }
        if (!TextUtils.isEmpty(s4Value)) {
            params.put("s4", s4Value);
        }

        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        // The keys t, flag, channel and extra are always put; a missing extra is stored as an
        // empty value rather than omitted.
        params.put("t", t);
        builder.setRpage(rpage);
        builder.setBlock(block);
        params.put("flag", "0");
        builder.setRseat(rseat);
        params.put("channel", "" + AppState.channelId);
        builder.setPosition(position);
        params.put("extra", TextUtils.isEmpty(extra) ? "" : extra);
        // the builder of this version takes the type, flag, channel and extra as parameters and sends
        // them as a custom event
        builder.addParams(params);
        builder.sendCustom();
    }

    public static void sendSimplePageEvent(@NonNull String t, @NonNull String rpage, @NonNull String r, @NonNull String pageSource, String chapterId, String position, String block, String rseat, String sourceRpage, String reserved){
        // The blank s2, s3 and s4 arguments drop those keys in sendPageEvent, and the blank extra
        // is stored as an empty value.
        sendPageEvent(t, rpage, r, pageSource, chapterId, position, block, rseat, sourceRpage, reserved, "", "", "", "");
    }

    public static void sendEvent(Map<String, String> run_ver) {
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        // The caller's map is sent unchanged, with no rpage, block, flag or channel added here.
        builder.addParams(run_ver);
        builder.sendCustom();
    }

    public static HashMap<String, String> buildParams(@NonNull String t, @NonNull String r, @NonNull String rpage, String chapterId, String ye, String showTime) {
        HashMap<String, String> run_ver = new HashMap<>();
        run_ver.put("t", t);
        run_ver.put("r", r);
        // Concatenation turns a null chapterId into the text null, so chapter_id is always
        // present.
        run_ver.put("chapter_id", chapterId + "");
        run_ver.put("rid", AppInfo.getRid(AppState.context));
        run_ver.put("ye", ye);
        // tm is added only for a non-empty showTime, while ye is put even when it is null.
        if (!TextUtils.isEmpty(showTime)) {
            run_ver.put("tm", showTime);
        }
        RPageRegistry.fillEmptyValues(run_ver);
        return run_ver;
    }

    public static String generateUniqueId(Context context, String chapterId) {
        // Joins device id, chapter id, current milliseconds and a random integer from 0 to 999,
        // then MD5-hexes the text, so two calls in the same millisecond still differ unless their
        // random parts match.
        return SignUtils.md5Hex(DeviceIdProvider.getDeviceId(context) + chapterId + Long.toString(System.currentTimeMillis()) + String.valueOf((int) (Math.random()*1000)));
    }
}
