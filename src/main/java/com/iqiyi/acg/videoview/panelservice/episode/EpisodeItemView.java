/*
 * Compound view for one numbered episode cell. It inflates its layout into itself, and setData
 * fills the order number and a tag icon from an EpisodeModel, with the root's selected state taken
 * from isPlay.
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
import com.iqiyi.dataloader.beans.video.EpisodeModel;

public class EpisodeItemView extends FrameLayout {
    private TextView orderText;
    private ImageView tagIcon;

    private View rootView;

    private Context context;

    public EpisodeItemView(@NonNull Context context) {
        this(context, null);
    }

    public EpisodeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this as the root attaches the layout to this FrameLayout and returns
        // this, so rootView is the view itself.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.player_view_rightpanel_episode_item, this);
        initViews();
    }

    private void initViews() {
        orderText = rootView.findViewById(R.id.txt);
        tagIcon = rootView.findViewById(R.id.icon_fun);
    }

    public void setData(EpisodeModel episodeModel) {
        // A null model returns early and leaves whatever the view showed before, so a recycled
        // view keeps its previous episode.
        if (episodeModel == null) {
            return;
        }
        rootView.setSelected(episodeModel.isPlay());

        // Appending to "" turns the number into text.
        orderText.setText(episodeModel.getOrder() + "");

        //当前集数为预告期的集数时：显示“预告”icon
        if (episodeModel.isPreview()) {
            // The preview check comes first, so a preview episode that is also not free shows only
            // the preview tag.
            tagIcon.setVisibility(View.VISIBLE);
            tagIcon.setBackgroundResource(R.drawable.ca_details_tag_yugao);
            orderText.setText(String.valueOf(episodeModel.order));

        } else if (!episodeModel.isIs_free()) {
            tagIcon.setVisibility(View.VISIBLE);
            tagIcon.setBackgroundResource(R.drawable.video_vip_small);

        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the number stays in the same
            // place in every cell.
            tagIcon.setVisibility(View.INVISIBLE);
        }

    }
}
