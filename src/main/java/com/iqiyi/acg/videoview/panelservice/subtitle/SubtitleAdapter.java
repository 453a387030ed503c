/*
 * Supplies the rows of a subtitle list from a SubtitleInfo, which provides all subtitles as the
 * rows and the current one as the selected entry. Each row shows a known name for its subtitle
 * type, or its language otherwise. Rows other than the selected one carry the click listener and
 * their position as the plain view tag.
 */
package com.iqiyi.acg.videoview.panelservice.subtitle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iqiyi.acg.util.ContextHelper;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

import java.util.List;

import org.teldetix.video.common.PlayerResourceIds;
import org.teldetix.video.constants.PlayerStringMaps;
import org.velreren.android.corejar.debug.DebugLog;

public class SubtitleAdapter extends BaseAdapter {

    private Activity activity;
    private SubtitleInfo subtitleInfo;
    private Subtitle selectedSubtitle;

    private List<Subtitle> subtitles;
    private View.OnClickListener clickListener;

    public SubtitleAdapter(Activity activity, View.OnClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
    }

    /**
     * A null info is ignored, so the previous list and selection stay in place.
     */
    public void setSubtitleInfo(SubtitleInfo subtitleInfo) {
        this.subtitleInfo = subtitleInfo;
        if (subtitleInfo != null) {
            subtitles = subtitleInfo.getAllSubtitles();
            setSelectedSubtitle(subtitleInfo.getCurrentSubtitle());
        }
    }

    @Override
    public int getCount() {
        return subtitles != null ? subtitles.size() : 0;
    }

    @Override
    public Subtitle getItem(int position) {
        // Positions at or past the end yield null instead of throwing.
        if (subtitles != null && getCount() > position) {
            return subtitles.get(position);
        }
        return null;
    }

    public void setSelectedSubtitle(Subtitle selectedSubtitle) {
        this.selectedSubtitle = selectedSubtitle;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DebugLog.d("PlayerSubtitleAdapter", "getView position = ", position, " , view = ", convertView);
        Subtitle subtitle = getItem(position);
        if(subtitle==null) {
            return  convertView;
        }
            
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(ContextHelper.getBaseContext(activity), PlayerResourceIds.getLayoutId("player_right_area_subtitle_item"), null);
            viewHolder = new ViewHolder();
            viewHolder.textView = convertView.findViewById(PlayerResourceIds.getId("subtitle_item"));
            // The keyed tag keeps the holder apart from the plain position tag set on unselected
            // rows.
            convertView.setTag(PlayerResourceIds.getId("subtitle_tag"), viewHolder);
            convertView.setOnClickListener(this.clickListener);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(PlayerResourceIds.getId("subtitle_tag"));
        }

        // Example: a subtitle whose type is a key in subtitleNames shows that mapped name; any
        // other type shows subtitle.getLanguage().
        if (PlayerStringMaps.subtitleNames.containsKey(subtitle.getType())) {
            viewHolder.textView.setText(PlayerStringMaps.subtitleNames.get(subtitle.getType()));
        } else {
            viewHolder.textView.setText(subtitle.getLanguage());
        }

        // Selection matches on type, so every row sharing the selected subtitle's type is marked
        // selected and left without a listener.
        if (this.selectedSubtitle.getType() == subtitle.getType()) {
            convertView.setOnClickListener(null);
            viewHolder.textView.setSelected(true);
        } else {
            convertView.setOnClickListener(this.clickListener);
            // The list panel's click handler reads this Integer tag to find the chosen subtitle.
            convertView.setTag(position);
            viewHolder.textView.setSelected(false);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView textView;
    }
}
