/*
 * Builds a session tag of the form platform_id_time. The platform part is a short code chosen from
 * the device's platform code, the id is QyContext's V2 id, and the time is the current local time
 * as MMddHHmmssSSS.
 */
package com.iqiyi.video.qyplayersdk.util;

import java.util.Calendar;

import org.teldetix.video.mode.PlayerSettings;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

public class PlayerTimeUtils
{
    private static String resolvePlatformCode() {
        String platformCode = "";

        platformCode = PlatformUtil.getPlatformCode(PlayerSettings.appContext);
        String resPlatFormCode = "10";
        // Two listed codes map to "5" and two to "11"; the first two listed codes and every
        // unlisted code give "10".
        if (!"02022001010000000000".equals(platformCode) && !"02022001010010000000".equals(platformCode)) {
            if ("02022001020000000000".equals(platformCode) || "02022001020010000000".equals(platformCode)) {
                resPlatFormCode = "5";
            } else {
                if ("03022001010010000000".equals(platformCode) || "03022001010000000000".equals(platformCode)) {
                    resPlatFormCode = "11";
                }
            }
        } else {
            resPlatFormCode = "10";
        }
        return resPlatFormCode;
    }

    public static String buildSessionTag() {
        String platformCode = resolvePlatformCode();
        String qiyiId = QyContext.getQiyiIdV2(PlayerSettings.appContext);
        Calendar calendar = Calendar.getInstance();
        String time = "";
        // Calendar.MONTH (field 2) counts from 0, so 1 is added. The "> 8" test means month
        // numbers 10 to 12 need no zero, so March gives "03".
        time = time + ((calendar.get(2) > 8) ? ("" + (calendar.get(2) + 1)) : ("0" + (calendar.get(2) + 1)));
        // Fields 5, 11, 12 and 13 are day of month, hour of day, minute and second, each padded to
        // two digits.
        time = time + ((calendar.get(5) > 9) ? (calendar.get(5)) : ("0" + calendar.get(5)));
        time = time + ((calendar.get(11) > 9) ? (calendar.get(11)) : ("0" + calendar.get(11)));
        time = time + ((calendar.get(12) > 9) ? (calendar.get(12)) : ("0" + calendar.get(12)));
        time = time + ((calendar.get(13) > 9) ? (calendar.get(13)) : ("0" + calendar.get(13)));
        // Milliseconds are padded to three digits: 7 gives "007" and 45 gives "045". So 5 March
        // 09:04:07.045 gives "0305090407045".
        time = time + ((calendar.get(14) < 10) ? ("00" + calendar.get(14)) : ((calendar.get(14) < 100) ? ("0" + calendar.get(14)) : calendar.get(14)));

        if (DebugLog.isDebug()) {
            DebugLog.d("PLAY_SDK", "init sgti----->：" + platformCode + "_" + qiyiId + "_" + time);
        }
        return (platformCode + "_" + qiyiId + "_" + time);
    }
}
