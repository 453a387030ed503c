/*
 * Renders one episode as a cover image with a rounded border, an index label, a description and an
 * optional tag badge. setData binds an EpisodeModel, chooses the label format from the activity's
 * isCommentEnabled flag and outlines the cover when the episode is playing. It reloads the cover
 * only when the image URL changes. The isEpisodeStyle flag picks the text colour list.
 */
package com.iqiyi.acg.videoview.panelservice.episode;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

public class VerticalEpisodeItemView extends FrameLayout {

    private Context context;
    private View rootView;
    private SimpleDraweeView coverView;
    private SimpleDraweeView tagView;
    private TextView indexView;
    private TextView descView;
    private boolean isEpisodeStyle;

    /**
     * The flag is set after the chained constructors run, and only this constructor sets it; the
     * others leave it false.
     */
    public VerticalEpisodeItemView(@NonNull Context context, boolean isEpisodeStyle) {
        this(context, null);
        this.isEpisodeStyle = isEpisodeStyle;
    }


    public VerticalEpisodeItemView(@NonNull Context context) {
        this(context, null);
    }

    public VerticalEpisodeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalEpisodeItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // The layout is inflated into this view itself, so bindViews finds its children here.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.player_view_rightpanel_vertical_episode_item, this);
        bindViews();
    }

    private void bindViews() {
        rootView.findViewById(R.id.parent);
        indexView = (TextView) rootView.findViewById(R.id.episode_index);
        descView = (TextView) rootView.findViewById(R.id.description);
        coverView = (SimpleDraweeView) rootView.findViewById(R.id.image);
        tagView = (SimpleDraweeView) rootView.findViewById(R.id.tag);
    }

    private EpisodeModel episodeModel;

    /**
     * Returns the hosting VideoDetailCallback's isCommentEnabled value, or false when the context
     * is not one.
     */
    boolean isPlayerFullScreen(){
        if(context != null && context instanceof VideoDetailCallback){
            VideoDetailCallback videoDetailCallback = (VideoDetailCallback) context;
            return videoDetailCallback.isCommentEnabled();

        }
        return false;
    }

    public void setData(EpisodeModel episode) {
        // Computed before episodeModel is replaced: the cover is reloaded on the first bind, on a
        // null argument or when the image URL differs, so rebinding the same episode keeps the
        // loaded image.
        boolean changeCover = this.episodeModel == null || episode == null|| !TextUtils.equals(episode.getImage_url(),this.episodeModel.getImage_url());
        this.episodeModel =episode;
        // A null episode clears the stored model and leaves the views as they were; the next
        // non-null bind reloads the cover.
        if (null == episode) {
            return;
        }
        descView.setTextColor(getResources().getColorStateList(isEpisodeStyle ? R.color.player_right_episode_text_color : R.color.player_right_variety_episode_text_color));
        indexView.setTextColor(getResources().getColorStateList(isEpisodeStyle ? R.color.player_right_episode_text_color : R.color.player_right_variety_episode_text_color));
        descView.setText(episode.getDesc());
        // When isPlayerFullScreen is true the label uses the date with the 期 suffix, otherwise the
        // order number with 集.
        indexView.setText("第" + (isPlayerFullScreen() ? (episode.getDate() + "期") : (episode.getOrder() + "集")));
        RoundingParams roundingParams = new RoundingParams();
        // A playing episode gets a 3dp green border and others get none, with 5dp rounded corners
        // either way.
        roundingParams.setBorderWidth(episode.isPlay() ? ScreenUtils2.dp2px(context, 3.0F) : 0.0F);
        roundingParams.setBorderColor(Color.parseColor("#1cdd74"));
        roundingParams.setCornersRadius(ScreenUtils2.dp2px(context, 5.0F));
        coverView.getHierarchy().setRoundingParams(roundingParams);

        //显示预告，vip/付费样式设置
        if (episode.isPreview()) { //预热
            tagView.setVisibility(View.VISIBLE);
            tagView.setBackgroundResource(R.drawable.ca_details_tag_yugao);
        } else if (!episode.isIs_free()) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setBackgroundResource(R.drawable.ca_details_tag_fun);
        } else {
            tagView.setVisibility(View.INVISIBLE);
        }
        if(changeCover) {
            // The cover URL goes through BitmapUtils.readCachedValue with the "_320_180" suffix.
            coverView.setImageURI(BitmapUtils.readCachedValue(episode.getImage_url(), "_320_180"));
        }
    }

}
