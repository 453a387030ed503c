/*
 * Builds and drives the landscape player's bottom control bar: a gradient background, a seek bar,
 * a play/pause button and current/duration time labels, all looked up by name inside the parent
 * layout. initComponent must run first. It filters the config bitmask, inflates the bar in place
 * of any earlier one, wires the seek listener and handler, then shows or hides parts by config
 * bits and adds a one-time bottom margin. Seek drags and pause clicks go to the presenter and,
 * when one is set, to the click listener as landscape component specs. show and updateProgress
 * pull duration, position and play state back from the presenter.
 */
package com.iqiyi.acg.videoview.viewcomponent.landscape;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.acg.util.ResourceUtils;
import com.iqiyi.acg.util.ViewHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewcomponent.clickevent.SeekEvent;
import com.iqiyi.acg.videoview.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.acg.videoview.widgets.QYVideoViewSeekBar;
import com.iqiyi.acg.videoview.widgets.SeekBarHandler;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.teldetix.video.common.PlayerResourceIds;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.pluginlibrary.utils.ContextUtils;

/**
 * Subclasses can extend setup through onInitBaseComponent, which runs before the config-driven
 * layout, and initCustomComponent, which runs after the base bar is built.
 */
public class LandscapeViewerBottomComponent implements ILandscapeComponentContract.ILandscapeBottomComponent<ILandscapeComponentContract.ILandscapeBottomPresenter>, View.OnClickListener {
    private static final String TAG = "{LandscapeViewerBottomComponent}";

    protected Context mContext;
    private RelativeLayout mParent;

    protected RelativeLayout mComponentLayout;
    protected TextView mCurrentPositionTxt;
    protected TextView mDurationTxt;
    protected ImageButton mPauseBtn;
    protected QYVideoViewSeekBar mProgressSkBar;
    protected View mBackground;
    /**
     * Progress value captured when a drag starts; onStopTrackingTouch compares the final progress
     * with it to decide the seek direction.
     */
    private int mStartSeekPostion;
    /**
     * The layout instance that has already received the extra bottom margin, so reLayoutComponent
     * adds it at most once per inflation.
     */
    private View mMarginAppliedLayout;

    private IPlayerComponentClickListener mComponentClickListener;
    /**
     * Filtered component bitmask: bit 8 shows the seek bar and bit 2 shows the pause button, as
     * read in layoutBaseComponent and layoutPause.
     */
    private long mComponentConfig = 0;

    private ILandscapeComponentContract.ILandscapeBottomPresenter mBottomPresenter;

    /**
     * Created in initBaseComponent, so it is null until initComponent has inflated the bar.
     */
    private SeekBarHandler mSeekBarHandler;

    public LandscapeViewerBottomComponent(Context context, @NonNull RelativeLayout parent) {
        mContext = context;
        mParent = parent;
    }

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic setProgress calls from updateProgress also arrive here; only user drags
            // are forwarded to the presenter.
            if (fromUser) {
                mBottomPresenter.onChangeProgressFromUser(progress);
            }

            // Secondary progress marks the buffered end. A position of 30000 with a buffer length
            // of 5000 gives 35000, in the same units the presenter reports.
            seekBar.setSecondaryProgress((int)mBottomPresenter.getCurrentPosition() + (int) mBottomPresenter.getBufferLength());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mStartSeekPostion = seekBar.getProgress();
            // Clears the buffer mark during the drag; the next onProgressChanged sets it again.
            seekBar.setSecondaryProgress(0);
            mBottomPresenter.onStartToSeek(mStartSeekPostion);
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = 1;
            // Posts a message to SeekBarHandler 60 ms later; that handler interprets its what and
            // arg1 values.
            mSeekBarHandler.sendMessageDelayed(msg, 60);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekBar.setSecondaryProgress(0);
            mBottomPresenter.onStopToSeek(seekBar.getProgress());

            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = 4;
            mSeekBarHandler.sendMessageDelayed(msg, 60);

            if (mComponentClickListener != null) {
                int seekTo = seekBar.getProgress();
                // 1 = forward, 0 = backward
                int playDirection = seekTo >= mStartSeekPostion ? 1 : 0;
                // Backward maps to event type 2 and forward to 1. A start of 10000 and a stop of
                // 4000 give playDirection 0, so the event is SeekEvent(2, 4000).
                SeekEvent seekEvent = new SeekEvent(playDirection == 0 ? 2 : 1, seekTo);
                // Reports with the same bit 8 that controls the seek bar's visibility.
                long action = ComponentSpec.makeLandscapeComponentSpec(8L);
                mComponentClickListener.onPlayerComponentClicked(action, seekEvent);
            }
        }
    };

    private void initBaseComponent() {
        initBottomComponentBackground();

        // Removes a bottom bar left by an earlier init before inflating again, so repeated calls
        // do not stack two copies under the parent.
        mComponentLayout = (RelativeLayout) ViewHelper.findViewByName(mParent, "bottomLayout");
        if(mComponentLayout != null){
            mParent.removeView(mComponentLayout);
        }
        // Inflation attaches the new layout directly to mParent; it is then found again by name.
        LayoutInflater.from(ContextUtils.getOriginalContext(mContext)).inflate(PlayerResourceIds.getLayoutId("player_viewer_landscape_bottom_view"), mParent, true);
        mComponentLayout = (RelativeLayout) ViewHelper.findViewByName(mParent, "bottomLayout");
        // If the inflated layout has no bottomLayout view, the remaining views stay unassigned and
        // no layout pass runs.
        if(null == mComponentLayout) return;

        mProgressSkBar = (QYVideoViewSeekBar) ViewHelper.findViewByName(mParent, "play_progress");
        mProgressSkBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mSeekBarHandler = new SeekBarHandler(mProgressSkBar);

        mPauseBtn = (ImageButton) ViewHelper.findViewByName(mParent, "btn_pause");
        mCurrentPositionTxt = (TextView) ViewHelper.findViewByName(mParent, "currentTime");
        mDurationTxt = (TextView) ViewHelper.findViewByName(mParent, "durationTime");

        onInitBaseComponent();

        // Runs after onInitBaseComponent so a subclass hook sees the views before visibility is
        // applied from mComponentConfig.
        layoutBaseComponent();
    }

    protected void onInitBaseComponent() {
        // do nothing
    }

    protected void initCustomComponent() {
        // do nothing
    }

    /**
     * Reuses a background already in the parent. Otherwise it creates a bottom-aligned, full-width
     * gradient view and assigns the id for the same name, so a later lookup can find it.
     */
    private void initBottomComponentBackground() {
        mBackground = (View) ViewHelper.findViewByName(mParent, "player_bottom_backgroud");
        if(mBackground != null){
            return;
        }
        mBackground = new View(mContext);
        int bottomBackGroundHeight = ResourceUtils.getDimensionPixelSize("qiyi_player_portrait_bottom_tips_gradient_height");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, bottomBackGroundHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mParent.addView(mBackground, params);
        mBackground.setBackgroundDrawable(ResourceUtils.getDrawable2("player_bottom_gradient_bg"));
        mBackground.setId(PlayerResourceIds.getViewId("player_bottom_backgroud"));
    }

    /**
     * The extra bottom margin is added to the current margin rather than replacing it, once per
     * inflated layout, so later calls from modifyConfig leave it as it is.
     */
    protected void reLayoutComponent() {
        if (mComponentLayout != null && mContext != null && mMarginAppliedLayout != mComponentLayout) {
            mMarginAppliedLayout = mComponentLayout;
            // getDimension returns pixels as a float; the cast truncates it.
            int marginBottom = (int) (mContext.getResources().getDimension(R.dimen.comic_video_landscape_bottom_component_bottom_margin));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mComponentLayout.getLayoutParams();
            // The margin is added to the inflated layout's existing bottom margin, keeping its
            // left, top and right margins.
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin + marginBottom);
            mComponentLayout.setLayoutParams(layoutParams);
        }
    }

    public ILandscapeComponentContract.ILandscapeBottomPresenter getPresenter() {
        return mBottomPresenter;
    }

    @Override
    public void setPresenter(@NonNull ILandscapeComponentContract.ILandscapeBottomPresenter presenter) {
        mBottomPresenter = presenter;
    }

    @Override
    public void initComponent(long config) {
        // The config must be filtered before initBaseComponent, because layoutBaseComponent reads
        // mComponentConfig.
        mComponentConfig = verifyConfig(config);

        initBaseComponent();
        initCustomComponent();

        // Runs last, after any custom components have been added.
        reLayoutComponent();
    }

    @Override
    public void updateComponentText(long textConfig) {
        // do nothing
    }

    @Override
    public void updatePlayBtnState(boolean isPlaying) {
        updatePlayOrPauseStateDrawable(isPlaying);
    }

    /**
     * True when any later track's language differs from the first track's; null entries are
     * skipped. Languages [1, 1, 2] give true, while [1, 1] or a single track give false.
     */
    private boolean isSupportAtLeastTwoLanguageAudioTrack() {
        boolean isSupport = false;
        AudioTrackInfo audioTrackInfo = mBottomPresenter.getAudioTrackInfo();
        if (audioTrackInfo != null) {
            List<AudioTrack> audioTrackList = audioTrackInfo.getAllAudioTracks();
            if (audioTrackList != null && !audioTrackList.isEmpty()) {
                int firstAudioTrackLang = audioTrackList.get(0).getLanguage();
                int audioTrackSize = audioTrackList.size();
                for (int i = 1; i < audioTrackSize; i++) {
                    AudioTrack audioTrack = audioTrackList.get(i);
                    if (audioTrack != null && audioTrack.getLanguage() != firstAudioTrackLang) {
                        isSupport = true;
                        break;
                    }
                }
            }
        }
        return isSupport;
    }

    /**
     * True as soon as the subtitle list has at least one entry; null info or a null list gives
     * false.
     */
    private boolean isSupportSubtite() {
        boolean isSupport = false;
        SubtitleInfo subtitleInfo = mBottomPresenter.getSubtitleInfo();
        if (subtitleInfo != null) {
            List<Subtitle> subTitles = subtitleInfo.getAllSubtitles();
            if (subTitles != null && !subTitles.isEmpty()) {
                isSupport = true;
            }
        }
        return isSupport;
    }

    @Override
    public void onDolbyStateChanged() {
        // do nothing
    }

    private void performAudioTrackClick() {
        if (mComponentClickListener != null) {
            // Notifies the listener with spec 8192 and no payload, then asks the presenter for
            // right panel 2 whether or not a listener is set.
            long action = ComponentSpec.makeLandscapeComponentSpec(8192L);
            mComponentClickListener.onPlayerComponentClicked(action, null);
        }
        mBottomPresenter.showRightPanel(2);
    }

    private void performPauseBtnClick() {
        // The state is read before toggling, so both the listener and playOrPause receive the
        // target state, not the current one.
        boolean isPlaying = mBottomPresenter.isPlaying();
        if (mComponentClickListener != null) {
            long action = ComponentSpec.makeLandscapeComponentSpec(2L);
            mComponentClickListener.onPlayerComponentClicked(action, !isPlaying);
        }

        //点击后 切换播放暂停状态
        mBottomPresenter.playOrPause(!isPlaying);
    }

    @Override
    public void show() {
        mComponentLayout.setVisibility(View.VISIBLE);
        mBackground.setVisibility(View.VISIBLE);

        int duration = (int) mBottomPresenter.getDuration();
        // The max is set before updateProgress below, so the new position is not clamped to an old
        // maximum.
        mProgressSkBar.setMax(duration);

        boolean isPlaying = mBottomPresenter.isPlaying();
        updatePlayOrPauseStateDrawable(isPlaying);
        updateProgress(mBottomPresenter.getCurrentPosition());
    }

    @Override
    public boolean isShowing() {
        // Checks only the bar's visibility, not the background's.
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hide() {
        mComponentLayout.setVisibility(View.GONE);
        mBackground.setVisibility(View.GONE);
    }

    @Override
    public void release() {
        // The views and the listeners stay attached; only the context, config and presenter are
        // dropped.
        mContext = null;
        mComponentConfig = 0;
        mBottomPresenter = null;
    }

    @Override
    public void modifyConfig(long config) {
        long verifyConfig = verifyConfig(config);
        // Compares after filtering, so two raw configs that filter to the same bits cause no
        // relayout.
        if (mComponentConfig == verifyConfig) {
            return;
        }

        mComponentConfig = verifyConfig;
        layoutBaseComponent();

        // 最后调用该函数进行重新适配
        reLayoutComponent();
    }

    private void layoutBaseComponent() {
        boolean visible = ComponentsHelper.isEnable(mComponentConfig, 8L);
        // GONE rather than INVISIBLE, so the bar's other children can take the freed space.
        mProgressSkBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        layoutPause();
    }

    private void layoutPause() {
        if (ComponentsHelper.isEnable(mComponentConfig, 2L)) {
            // The click listener is attached only when bit 2 is enabled; hiding the button later
            // leaves it attached.
            mPauseBtn.setOnClickListener(this);
            mPauseBtn.setVisibility(View.VISIBLE);
        } else {
            mPauseBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the pause button is handled; clicks from any other view are ignored.
        if (v == mPauseBtn) {
            performPauseBtnClick();
            return;
        }

    }

    private long verifyConfig(long config) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(config));
        }
        // A config whose type is not Long.MIN_VALUE is replaced by
        // LandscapeBottomConfigBuilder.DEFAULT. Either way, only the component part extracted by
        // getComponent is kept.
        return ComponentSpec.getComponent(ComponentSpec.getType(config) != Long.MIN_VALUE ? LandscapeBottomConfigBuilder.DEFAULT : config);
    }

    @Override
    public void updateProgress(long curProgress) {
        // Both times are cast to int before formatting, so values beyond int range wrap.
        String curTxt = StringUtils.formatTime((int) curProgress);
        String durTxt = StringUtils.formatTime((int) mBottomPresenter.getDuration());

        mCurrentPositionTxt.setText(curTxt);
        mDurationTxt.setText(durTxt);
        mProgressSkBar.setProgress((int) curProgress);
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        mComponentClickListener = listener;
    }

    protected void updatePlayOrPauseStateDrawable(boolean isPlay) {
        Drawable drawable = null;

        // While playing, the button shows the pause icon; while paused, it shows the play icon.
        if (isPlay) {
            drawable =  ResourceUtils.getDrawable2("btn_video_pause");
        } else {
            drawable = ResourceUtils.getDrawable2("btn_video_play");
        }

        mPauseBtn.setImageDrawable(drawable);
    }
}
