/*
 * Host access to stored play records (RC): lookup by play type, source and album, optionally
 * narrowed by tvId, and saving.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import org.velreren.video.module.playrecord.exbean.RC;

public interface PlayRecordAdapter {
	RC getRecord(int playType, String from, String albumId);

	RC getRecordWithTvId(int playType, String from, String albumId, String tvId);

	void saveRecord(RC rc, Context context);
}
