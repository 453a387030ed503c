/*
 * Row view for one variety-style episode, showing a publish date, a description, a thumbnail and a
 * preview or paid tag. setData fills these from an EpisodeModel and remembers the last bound
 * model, so a recycled row reloads its image only when the URL changes. The highlighted flag,
 * fixed at construction, decides whether the playing episode gets a selected background.
 */
package com.iqiyi.acg.videoview.panelservice.episode;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

public class VarietyEpisodeItemView extends FrameLayout {
    private TextView timeText;  //显示日期
    private TextView descriptionText; //剧集描述
    private SimpleDraweeView imageView; //剧集图像
    private View parentView;

    private SimpleDraweeView tagImage;

    private View rootView;

    private Context context;
    /**
     * Set only by the two-argument constructor. It is read in setData, so it is in place before
     * any binding even though inflation runs first.
     */
    private boolean highlighted; // 是否高亮当前剧集 item

    /**
     * Last bound model, kept to compare image URLs on the next bind.
     */
    private EpisodeModel episode;

    public VarietyEpisodeItemView(@NonNull Context context, boolean highlighted) {
        // Chains to the full constructor, which inflates the layout before highlighted is stored.
        this(context, null);
        this.highlighted = highlighted;
    }

    public VarietyEpisodeItemView(@NonNull Context context) {
        this(context, null);
    }

    public VarietyEpisodeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VarietyEpisodeItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.player_view_rightpanel_variety_episode_item, this);
        initViews();
    }

    private void initViews() {
        parentView = rootView.findViewById(R.id.parent);
        timeText = rootView.findViewById(R.id.time);
        descriptionText = rootView.findViewById(R.id.description);
        imageView = rootView.findViewById(R.id.image);

        tagImage = rootView.findViewById(R.id.tag);
    }

    public void setData(EpisodeModel episodeModel) {
        // Starts as true, so the first bind, and a bind after a null model, always load the image.
        // TextUtils.equals treats two null URLs as equal, so that case skips the reload too.
        boolean imageUrlChanged = true;
        if (episode != null && episodeModel != null) {
            if(TextUtils.equals(episodeModel.getImage_url(), episode.getImage_url())) {
                imageUrlChanged = false;
            }
        }

        episode = episodeModel;
        // A null model clears the remembered episode and leaves the views as they were.
        if (episode == null) {
            return;
        }

        // Chooses between two color state lists; with highlighted off the text uses the variety
        // colors.
        descriptionText.setTextColor(this.getResources().getColorStateList(
                highlighted ? R.color.player_right_episode_text_color : R.color.player_right_variety_episode_text_color));

        if(episode.getGlobal_publish_date() != null) {
            // Shows the month and day joined by "-".
            timeText.setText(episode.getGlobal_publish_date().month + "-" + episode.getGlobal_publish_date().day);
        }

        // GONE when there is no date, so the view takes no space; any old text stays but is not
        // shown.
        timeText.setVisibility(episode.getGlobal_publish_date() == null ? GONE : VISIBLE);

        descriptionText.setText(episode.getDesc());
        // The selected state lets the color state list mark the playing episode's text.
        descriptionText.setSelected(episode.isPlay());

        // When highlighting, the background selector follows isPlay. Otherwise the background is
        // removed and the row is never selected, so a recycled row cannot keep an old selection.
        if (highlighted) {
            parentView.setBackgroundResource(R.drawable.player_right_episode_bg_selector);
            parentView.setSelected(episode.isPlay());
        } else {
            parentView.setBackgroundResource(0);
            parentView.setSelected(false);
        }

        //当前集数为预告期的集数时：显示“预告”icon
        if (episode.isPreview()) {
            // The preview check comes before the paid check, and INVISIBLE in the last branch
            // keeps the tag's space reserved.
            this.tagImage.setVisibility(VISIBLE);
            this.tagImage.setBackgroundResource(R.drawable.ca_details_tag_yugao);

        } else if (!episode.isIs_free()) {
            this.tagImage.setVisibility(VISIBLE);
            this.tagImage.setBackgroundResource(R.drawable.ca_details_tag_fun);

        } else {
            this.tagImage.setVisibility(View.INVISIBLE);
        }

        // Skipped when the URL matches the previous bind, so rebinding the same episode does not
        // start the image request again.
        if (imageUrlChanged) {
            imageView.setImageURI(BitmapUtils.readCachedValue(episode.getImage_url(), "_320_180"));
        }

    }
}
