/*
 * Header row for a block of episodes. It shows a range label, an up or down arrow depending on
 * whether the block is selected, and a divider line on every row except the first. Its views are
 * inflated into this FrameLayout once and filled by setData.
 */
package com.iqiyi.acg.videoview.panelservice.episode;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;

public class EpisodeSelectionView extends FrameLayout {

    private TextView rangeText;
    private ImageView arrowIcon;
    private View lineView;

    private View rootView;

    private Context context;

    public EpisodeSelectionView(@NonNull Context context) {
        this(context, null);
    }

    public EpisodeSelectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeSelectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.player_view_rightpanel_episode_selection, this);
        initViews();
    }

    private void initViews() {
        rangeText = rootView.findViewById(R.id.episodeRange);
        arrowIcon = rootView.findViewById(R.id.arrow);
        lineView = rootView.findViewById(R.id.line);
    }

    /**
     * pos is the adapter position. At 0 the divider is made INVISIBLE, which hides it but keeps
     * its space. When selected is true the arrow-up drawable is used, and otherwise the arrow-down
     * drawable.
     */
    public void setData(String range, boolean selected, int pos) {
        lineView.setVisibility(pos == 0 ? View.INVISIBLE : View.VISIBLE);
        rangeText.setText(range);
        arrowIcon.setBackgroundResource(selected ? R.drawable.icon_comic_player_episode_arrowup : R.drawable.icon_comic_player_episode_arrowdown);
    }
}
