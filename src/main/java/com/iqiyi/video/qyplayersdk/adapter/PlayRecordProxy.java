/*
 * Forwards play-record lookups and saves to one static PlayRecordAdapter set through setProvider.
 * With no provider, both query methods return null and saveRecord drops the record without any
 * error.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import org.velreren.video.module.playrecord.exbean.RC;

public class PlayRecordProxy {
    private static PlayRecordAdapter provider;

    /**
     * A later call replaces the earlier provider, and because the field is static, one provider
     * serves every caller in the process.
     */
    public static void setProvider(@NonNull PlayRecordAdapter adapter) {
        provider = adapter;
    }

    public static RC queryRecord(int type, String albumId, String entityId) {
        if (provider == null) {
            return null;
        }
        return provider.getRecord(type, albumId, entityId);
    }

    public static void saveRecord(RC record, Context context) {
        if (provider == null) {
            return;
        }
        provider.saveRecord(record, context);
    }

    public static RC queryRecordExtended(int type, String tvId, String albumId, String entityId) {
        if (provider == null) {
            return null;
        }
        return provider.getRecordWithTvId(type, tvId, albumId, entityId);
    }
}
