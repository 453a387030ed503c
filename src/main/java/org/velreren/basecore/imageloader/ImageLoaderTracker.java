/*
 * Measures per-loader image load times between paired onLoadStart and onLoadComplete calls for the
 * same URI. Start times sit in a bounded insertion-ordered map keyed by the URI or its MD5 hex; a
 * successful completion removes the entry and folds the elapsed time into that loader's running
 * average, which getAverageStatistic reports as JSON. The map is guarded by its own lock, while
 * the averages and counts are volatile fields read without it.
 */
package org.velreren.basecore.imageloader;

import android.os.SystemClock;
import android.util.Log;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageLoaderTracker {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static final String KEY_FOR_AVERAGE = "KEY_FOR_AVERAGE";

    /**
     * Values passed as from: legacy 256, Fresco 512, Glide 768; any other value drops the timing
     * without counting it.
     */
    public static final int LOADER_BY_FRESCO = 2 << 8;
    public static final int LOADER_BY_GLIDE = 3 << 8;
    public static final int LOADER_BY_LEGACY = 1 << 8;

    private boolean isloadSpeedTest = false;
    private boolean isNeedMD5Key = true;

    private final Map<String, Long> mTimeRecord = new LinkedHashMap<String, Long>() {
        private static final int MAX_ENTRIES = 1000;

        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            // Evicts the oldest start time once an insert brings the size to 1000, so at most 999
            // loads are tracked and long-unfinished ones are forgotten.
            return size() >= MAX_ENTRIES;
        }
    };

    private volatile float frescoAverageTime = 0.0f;
    private volatile float glideAverageTime = 0.0f;
    private volatile float legacyAverageTime = 0.0f;

    private volatile int frescoImageCount = 0;
    private volatile int glideImageCount = 0;
    private volatile int legacyImageCount = 0;

    /**
     * Hex-encodes the 16-byte digest high nibble first, giving a 32-character lowercase key; on
     * any failure the raw key is used, so start and complete still agree.
     */
    private static String md5(String key) {
        String cacheKey;

        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.reset();
            mDigest.update(key.getBytes("UTF-8"));

            byte[] digestBytes = mDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digestBytes.length; i++) {
                sb.append(HEX_DIGITS[(digestBytes[i] >> 4) & 0xf]);
                sb.append(HEX_DIGITS[digestBytes[i] & 0xf]);
            }
            cacheKey = sb.toString();
        } catch (Exception e) {
            cacheKey = key;
        }

        return cacheKey;
    }

    public ImageLoaderTracker() {
    }

    public String getAverageStatistic() {
        JSONObject json = new JSONObject();

        float totalTime = frescoAverageTime * frescoImageCount +
                glideAverageTime * glideImageCount +
                legacyAverageTime * legacyImageCount;
        float totalCount = frescoImageCount + glideImageCount + legacyImageCount;

        // Weights each loader's average by its count to get the overall mean; with no samples it
        // reports 0 instead of dividing by zero.
        float totalAverageTime = totalCount > 0 ? totalTime / totalCount : 0;
        try {
            json.put("totalAvgTime", totalAverageTime);
            json.put("totalImgCount", totalCount);

            json.put("frescoAvgTime", frescoAverageTime);
            json.put("frescoImgCount", frescoImageCount);

            json.put("glideAvgTime", glideAverageTime);
            json.put("glideImgCount", glideImageCount);

            json.put("legacyAvgTime", legacyAverageTime);
            json.put("legacyImgCount", legacyImageCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    public void onLoadComplete(String uri, boolean success, int from) {
        Long startTime;

        if (isNeedMD5Key) {
            uri = md5(uri);
        }

        synchronized (mTimeRecord) {
            startTime = mTimeRecord.get(uri);
            if (startTime != null) {
                mTimeRecord.remove(uri);
            }

            if (!success || startTime == null) {
                return;
            }

            long elapsedTime = SystemClock.elapsedRealtime() - startTime;
            if (from == LOADER_BY_FRESCO) {
                frescoImageCount += 1;
                // Incremental mean: with an average of 100 ms over 1 image and a new time of 200
                // ms, the count becomes 2 and the average 100*1/2 + 200/2 = 150.
                frescoAverageTime = frescoAverageTime * (frescoImageCount - 1) / frescoImageCount + elapsedTime * 1.0f / frescoImageCount;

                if (isloadSpeedTest && frescoImageCount % 50 == 0 ) {
                    Log.e("ImageLoaderTracker", "" + frescoAverageTime);
                }

            } else if (from == LOADER_BY_GLIDE) {
                glideImageCount += 1;
                glideAverageTime = glideAverageTime * (glideImageCount - 1) / glideImageCount + elapsedTime * 1.0f / glideImageCount;
            } else if (from == LOADER_BY_LEGACY) {
                legacyImageCount += 1;
                legacyAverageTime = legacyAverageTime * (legacyImageCount - 1) / legacyImageCount + elapsedTime * 1.0f / legacyImageCount;
            }
        }
    }

    public void onLoadStart(String uri, int from) {
        if (isNeedMD5Key) {
            uri = md5(uri);
        }

        synchronized (mTimeRecord) {
            // Repeated starts for the same key keep the first timestamp, so the measured time
            // covers the earliest request.
            if (!mTimeRecord.containsKey(uri)) {
                mTimeRecord.put(uri, SystemClock.elapsedRealtime());
            }
        }
    }

    /**
     * Toggling this between a start and its completion makes the two keys differ, so that load is
     * not recorded.
     */
    public void setNeedMD5Key(boolean isNeedMD5Key) {
        this.isNeedMD5Key = isNeedMD5Key;
    }
}
