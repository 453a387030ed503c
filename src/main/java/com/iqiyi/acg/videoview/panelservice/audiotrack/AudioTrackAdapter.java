/*
 * Lists an AudioTrackInfo's audio tracks in a ListView, one row per distinct language, and reports
 * taps to an OnPanelItemSelectedListener. The constructor stores the info and listener, then calls
 * updateTrackInfo, which fills tracks through rebuildTrackList and records the playing track's
 * language in currentLanguage. getView marks the row with that language as selected and leaves it
 * without a click handler. Every other row gets onClick, which turns the row's position tag back
 * into a track for the listener.
 */
package com.iqiyi.acg.videoview.panelservice.audiotrack;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iqiyi.acg.util.ContextHelper;
import com.iqiyi.acg.videoview.panelservice.OnPanelItemSelectedListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ResourceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.teldetix.video.common.PlayerResourceIds;
import org.teldetix.video.constants.PlayerStringMaps;
import org.velreren.android.corejar.debug.DebugLog;

public class AudioTrackAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity activity;
    private AudioTrackInfo trackInfo;
    /**
     * Deduplicated track list. It stays null until rebuildTrackList sees a non-null list, and
     * getCount and getItem treat null as empty.
     */
    private List<AudioTrack> tracks;

    private OnPanelItemSelectedListener<AudioTrack> listener;

    /**
     * Language of the playing track, compared with each row's language to pick the selected row.
     * It keeps its previous value, initially 0, when no current track is reported.
     */
    private int currentLanguage;

    public AudioTrackAdapter(Activity activity, AudioTrackInfo trackInfo, OnPanelItemSelectedListener listener) {
        this.activity = activity;
        this.trackInfo = trackInfo;
        this.listener = listener;
        updateTrackInfo(trackInfo);
    }

    /**
     * Null input returns with no change. The rebuild reads the trackInfo field set in the
     * constructor, not this argument, while currentLanguage comes from the argument.
     */
    public void updateTrackInfo(AudioTrackInfo trackInfo) {
        if (trackInfo == null) {
            return;
        }
        rebuildTrackList();
        AudioTrack currentAudioTrack = trackInfo.getCurrentAudioTrack();
        if (currentAudioTrack != null) {
            currentLanguage = currentAudioTrack.getLanguage();
        }
    }

    @Override
    public int getCount() {
        return tracks != null ? tracks.size() : 0;
    }

    @Override
    public AudioTrack getItem(int position) {
        return tracks != null ? tracks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DebugLog.d("PlayerAudioTrackAdapter", "getView position ", position, " , view = ", convertView);
        AudioTrack item = getItem(position);
        if (item == null) {
            return convertView;
        }
        View retView = convertView;
        ViewHolder holder;
        if (retView == null) {
            // The row is inflated without a parent. The holder is stored under a keyed tag so the
            // plain tag stays free for the row position.
            retView = View.inflate(ContextHelper.getBaseContext(activity), PlayerResourceIds.getLayoutId("player_right_area_audio_track_item"), null);
            holder = new ViewHolder();
            holder.label = (TextView) retView.findViewById(PlayerResourceIds.getId("audio_track_item"));
            retView.setTag(ResourceUtils.getIdResId("audio_track_tag"), holder);
        } else {
            holder = (ViewHolder) retView.getTag(PlayerResourceIds.getId("audio_track_tag"));
        }
        // The label is the language's name from PlayerStringMaps.audioNames, with "" passed as the
        // fallback when the language has no entry.
        String key = StringUtils.toStr((Object) PlayerStringMaps.audioNames.get(item.getLanguage()), "");
        holder.label.setText(key);
        // The current language's row gets a null click listener, so tapping the playing track does
        // nothing, and a recycled view drops any listener it carried.
        if (currentLanguage == item.getLanguage()) {
            retView.setOnClickListener(null);
            holder.label.setSelected(true);
        } else {
            retView.setOnClickListener(this);
            retView.setTag(position);
            holder.label.setSelected(false);
        }

        return retView;
    }

    @Override
    public void onClick(View v) {
        // Position comes from the plain tag set in getView and is looked up in tracks, so tracks
        // must not change between binding a row and the tap.
        if (listener != null) {
            int position = (Integer) v.getTag();
            AudioTrack audioTrack = tracks.get(position);
            listener.onItemSelected(audioTrack);
        }
    }

    private void rebuildTrackList() {
        List<AudioTrack> trackList = trackInfo.getAllAudioTracks();
        // A null track list leaves the previous tracks in place.
        if (trackList == null) {
            return;
        }
        // Keeps only the first track per language, in source order. For example, languages [1, 1,
        // 2] yield two rows: the first language-1 track and the language-2 track.
        HashSet<Integer> addedTypes = new HashSet<>();
        if (tracks == null) {
            tracks = new ArrayList<AudioTrack>();
        } else {
            tracks.clear();
        }
        for (AudioTrack track : trackList) {
            boolean added = addedTypes.add(track.getLanguage());
            if (added) {
                tracks.add(track);
            }
        }
    }

    static class ViewHolder {
        TextView label;
    }
}
