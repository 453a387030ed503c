package org.teldetix.video.adapter.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.PlayRecordAdapter;

import org.velreren.video.module.playrecord.exbean.RC;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * PLAYER 和 播放记录 的对接类: the player's own play records (where an album or episode stopped),
 * kept for the process by album and by episode; the video pages keep the user's history in the
 * comic database themselves.
 */
public class PlayerStatAdapter implements PlayRecordAdapter {

    private static final Map<String, RC> byAlbum = new ConcurrentHashMap<>();
    private static final Map<String, RC> byTv = new ConcurrentHashMap<>();

    @Override
    public RC getRecord(int playType, String from, String albumId) {
        return TextUtils.isEmpty(albumId) ? null : byAlbum.get(albumId);
    }

    @Override
    public RC getRecordWithTvId(int playType, String from, String albumId, String tvId) {
        RC rc = TextUtils.isEmpty(tvId) ? null : byTv.get(tvId);
        return rc != null ? rc : getRecord(playType, from, albumId);
    }

    @Override
    public void saveRecord(RC rc, Context context) {
        if (rc == null) {
            return;
        }
        if (!TextUtils.isEmpty(rc.albumId)) {
            byAlbum.put(rc.albumId, rc);
        }
        if (!TextUtils.isEmpty(rc.tvId)) {
            byTv.put(rc.tvId, rc);
        }
    }
}
