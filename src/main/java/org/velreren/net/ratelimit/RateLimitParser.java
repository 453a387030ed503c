/*
 * Turns encrypted rate-limit payloads into a sorted list of RateLimitCmd objects. The header
 * payload is decrypted first, and the fallback is tried only when that yields nothing; either
 * plaintext must begin with the magic marker followed by JSON. Version "3" JSON holds groups under
 * "ul", and each inner entry expands into one command per element of its "gd" array. Null comes
 * back when decryption, the version check, the outer array or JSON parsing fails, and an empty
 * list when isLegalCmd rejects every command.
 */
package org.velreren.net.ratelimit;

import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateLimitParser {
    private static final String MAGIC_NUMBER = "QYRLMT";

    private static String decodeByBase64(String base64String) {
        byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
        // Bytes are turned into text with the platform default charset.
        return new String(bytes);
    }

    /**
     * Returns the plaintext only when it carries the magic marker, so any other decrypt output
     * counts as failure.
     */
    private static String decryptRlmtData(IDecryptModule decryptModule, String data) {
        if(decryptModule != null) {
            String tmpString = decryptModule.decrypt(data);
            if (tmpString != null && tmpString.startsWith(MAGIC_NUMBER)) {
                return tmpString;
            }
        }
        return null;
    }

    /**
     * Uses the same marker test as decryptRlmtData, but goes through decryptFallback and guards
     * against empty input.
     */
    private static String decryptRlmtFallbackData(IDecryptModule decryptModule, String data) {
        if(decryptModule == null) {
            return null;
        }
        if(TextUtils.isEmpty(data)) {
            return null;
        }

        String tmpString = decryptModule.decryptFallback(data);
        if(tmpString != null && tmpString.startsWith(MAGIC_NUMBER)) {
            return tmpString;
        }

        return null;
    }

    /**
     * 根据endTime随机推算一个新的endTime
     */
    private static long parseRandomEndTime(long endTime) {
        try {
            final int maxDelay = 30;
            int randomDelayInS = new Random().nextInt(maxDelay);
            // 偏移范围[-14s, +15s]
            long randomOffset = 0;
            // nextInt(30) gives 0 to 29. A draw of 20 becomes (20 - 15) * -1000 = -5000 ms, while
            // a draw of 7 becomes +7000 ms. An endTime of 0 is still shifted.
            if(randomDelayInS > maxDelay / 2) {
                randomOffset = (randomDelayInS - maxDelay / 2) * -1 * 1000;
            } else {
                randomOffset = randomDelayInS * 1000;
            }
            long randomEndTime = endTime + randomOffset;
            return randomEndTime;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 解析返回的rlmt命令
     *
     * @param decryptModule 解密模块
     * @param rlmtHeaderCmdData 服务器返回的加密包头的rate limit命令
     * @param rlmtHeaderCmdMd5 SDK根据包头的rate limit命令计算得到的md5值
     * @param rlmtFallbackCmdData 服务器返回的加密包尾的rate limit命令
     * @return 返回rate limit命令列表
     */
    public static List<RateLimitCmd> parseRateLimitCmd(
        IDecryptModule decryptModule,
        String rlmtHeaderCmdData,
        String rlmtHeaderCmdMd5,
        String rlmtFallbackCmdData) {

        if((TextUtils.isEmpty(rlmtHeaderCmdData) && TextUtils.isEmpty(rlmtFallbackCmdData))
            || decryptModule == null) {
            return null;
        }

        // 优先使用rlmt命令，去掉前缀QY后是加密数据
        String rlmtHeaderData = null, rlmtFooterData = null;
        if (!TextUtils.isEmpty(rlmtHeaderCmdData)) {
            // substring(2) strips the prefix. RateLimitManager only forwards values that start
            // with the two-character prefix, so the cut stays in range.
            rlmtHeaderData = decryptRlmtData(decryptModule, rlmtHeaderCmdData.substring(2));
        }

        // The fallback is used only when the header is absent or failed to decrypt. A fallback
        // that fails as well ends parsing at once with null.
        if(TextUtils.isEmpty(rlmtHeaderData) && !TextUtils.isEmpty(rlmtFallbackCmdData)) {
            rlmtFooterData = decryptRlmtFallbackData(decryptModule, rlmtFallbackCmdData.substring(2));
            if(rlmtFooterData == null) {
                return null;
            }
        }
        String rlmtData = rlmtHeaderData != null ? rlmtHeaderData : rlmtFooterData;
        if (rlmtData == null) {
            return null;
        }

        // 去掉魔数后是JSON数据
        String jsonData = rlmtData.substring(MAGIC_NUMBER.length());

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String version = jsonObject.optString("v");
            // 只解析版本号为"3"的命令
            if (!"3".equals(version)) {
                return null;
            }
            JSONArray outerUlArray = jsonObject.optJSONArray("ul");
            if(outerUlArray == null || outerUlArray.length() <= 0) {
                return null;
            }

            List<RateLimitCmd> list = new ArrayList<>();
            for(int i = 0; i < outerUlArray.length(); i++) {
                JSONObject outerUlArrayObject = outerUlArray.getJSONObject(i);
                JSONArray ul = outerUlArrayObject.optJSONArray("ul");
                if (ul == null || ul.length() <= 0) {
                    continue;
                }

                String startTimeInString = outerUlArrayObject.optString("st");
                String endTimeInString = outerUlArrayObject.optString("et");

                // "st" and "et" are read as seconds and scaled to milliseconds, so "60" becomes
                // 60000. A missing or non-numeric value gives 0.
                long startTime = parseTime(startTimeInString, true);
                long endTime = parseTime(endTimeInString, true);
                // One random end time is drawn per group and shared by all its commands, alongside
                // the unshifted endTime.
                long randomEndTime = parseRandomEndTime(endTime);

                JSONArray pt = outerUlArrayObject.optJSONArray("pt");
                JSONArray pd = outerUlArrayObject.optJSONArray("pd");
                JSONArray ar = outerUlArrayObject.optJSONArray("ar");
                // "rt" must be "a-b" in seconds; for example, "10-20" gives [10000, 20000].
                // Anything else gives null and leaves run times unset.
                long[] time = parseRunTime(outerUlArrayObject.optString("rt"));
                String coldTimeInString = outerUlArrayObject.optString("ct");
                // Unlike the start and end times, "ct" is used as given, without the ×1000
                // scaling.
                long coldTime = parseTime(coldTimeInString, false);

                for(int j = 0; j < ul.length(); j++) {
                    JSONObject innerUlObject = ul.getJSONObject(j);
                    String t = innerUlObject.optString("t");
                    if(TextUtils.isEmpty(t)) {
                        continue;
                    }

                    JSONArray gd = innerUlObject.optJSONArray("gd");
                    // An entry without a "gd" array is skipped.
                    if (gd == null) {
                        continue;
                    }
                    // Each element of the array yields its own command, so an entry with three
                    // elements produces three commands that share every other field.
                    for(int k = 0; k < gd.length(); k++) {
                        RateLimitCmd cmd = new RateLimitCmd();
                        cmd.setVersion(version);
                        cmd.setType(t);
                        cmd.setGrade(gd.optString(k));
                        cmd.setStartTime(startTime);
                        cmd.setEndTime(endTime);
                        cmd.setRandomEndTime(randomEndTime);
                        cmd.setPlatformList(pt);
                        cmd.setIspList(pd);
                        cmd.setAreaList(ar);
                        if (time != null) {
                            cmd.setRunTimeStart(time[0]);
                            cmd.setRunTimeEnd(time[1]);
                        }
                        cmd.setColdTime(coldTime);
                        // The per-request send map is initialised only for type "2" with a
                        // positive cold time.
                        if(coldTime > 0 && "2".equals(t)) {
                            cmd.initRequestLastSendMap();
                        }
                        if(!cmd.isLegalCmd()) {
                            continue;
                        }
                        list.add(cmd);
                    }
                }
            }

            // 对列表进行排序
            Collections.sort(list);
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static long[] parseRunTime(String timeRange) {
        if (!TextUtils.isEmpty(timeRange) && timeRange.contains("-")) {
            String[] split = timeRange.split("-");
            // A value with extra dashes, such as "1-2-3", or a trailing dash, such as "10-", does
            // not split into exactly two parts and gives null.
            if (split.length == 2) {
                try {
                    long[] result = new long[2];
                    result[0] = Long.parseLong(split[0].trim()) * 1000;
                    result[1] = Long.parseLong(split[1].trim()) * 1000;
                    return result;
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }


    /**
     * With ms true, the input is taken as seconds and multiplied by 1000. Empty or unparsable
     * input gives 0.
     */
    private static long parseTime(String s, boolean ms) {
        if(TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            long startTime = Long.parseLong(s);
            if(ms) {
                startTime *= 1000;
            }
            return startTime;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
