/*
 * Keeps a comma-separated viewing history in shared preferences under one key, with each entry
 * written as "id_duration". record moves the given id to the end with its new duration, removes
 * its older entries, and reads at most the last 20 stored entries before appending.
 */
package org.teldetix.video.common;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class LiveHistoryRecorder {
    private static final String TYESEE_RECORDS = "LIVE_TYESEE_RC";
    private static final int MAX_RECORDS_LEN = 20;

    public LiveHistoryRecorder() {
    }

    /**
     * Returns without writing when the context is null or both ids are empty.
     */
    public static void record(Context context, String tvId, String albumId, long duration) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(tvId) && TextUtils.isEmpty(albumId)) {
            return;
        }
        // A negative duration is stored as 0.
        if (duration < 0) {
            duration = 0;
        }
        // When tvId is empty, albumId is used as the entry's id.
        if (TextUtils.isEmpty(tvId)) {
            tvId = albumId;
        }
        String mEncodeRecord = tvId;
        mEncodeRecord += "_"+duration;
        String oldRecords = SharedPreferencesFactory.get(context, TYESEE_RECORDS,"");
        StringBuffer newRecords = new StringBuffer("");
        if (TextUtils.isEmpty(oldRecords)) {
            SharedPreferencesFactory.set(context, TYESEE_RECORDS, tvId+"_"+duration);
        } else {
            String[] records = oldRecords.split(",");
            if (records != null && records.length > 0) {

                int readPos = 0;
                // With 25 stored entries readPos becomes 5, so only the last 20 are carried over
                // before the new entry is appended.
                if (records.length >= MAX_RECORDS_LEN) {
                    readPos = records.length - MAX_RECORDS_LEN;
                }
                for (int i = readPos; i < records.length; i++) {
                    String record = records[i];
                    if (record == null) {
                        continue;
                    }
                    String[] recordInfos = record.split("_");
                    // Entries with no underscore are skipped and dropped from the rewritten list.
                    if (recordInfos == null || recordInfos.length <= 1) {
                        continue;
                    }
                    // Drops earlier entries for the same id, so "a_5,b_7" recorded again for b
                    // with duration 9 becomes "a_5,b_9".
                    if (!tvId.equals(recordInfos[0])) {
                        if ("".equals(newRecords.toString())) {
                            newRecords.append(record);
                        } else {
                            newRecords.append(',');
                            newRecords.append(record);
                        }
                    }
                }
                // If every old entry was dropped, the new entry is stored on its own with no
                // leading comma.
                if ("".equals(newRecords.toString())) {
                    newRecords.append(mEncodeRecord);
                } else {
                    newRecords.append(',');
                    newRecords.append(mEncodeRecord);
                }
                SharedPreferencesFactory.set(context, TYESEE_RECORDS, newRecords.toString());
            } else {
                SharedPreferencesFactory.set(context, TYESEE_RECORDS, tvId+"_"+duration);
            }
        }
    }
}
