/*
 * Builds and drives the bottom control bar of the portrait player: it inflates a bar layout into
 * the given parent, finds its widgets by name, and shows or hides each one according to bits of a
 * config value. Taps and seek-bar drags become calls on the bottom presenter and reports to an
 * optional click listener. The presenter pushes progress and play state back through
 * updateProgress and updatePlayBtnState. The presenter must be set before show or a seek, since
 * those read it directly. The episode list comes from a host context that implements
 * VideoDetailCallback, both at construction and later through a control listener.
 */
package com.iqiyi.acg.videoview.viewcomponent.portrait;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.acg.util.ResourceUtils;
import com.iqiyi.acg.util.ViewHelper;
import com.iqiyi.acg.videocomponent.listenerAux.ControlListener;
import com.iqiyi.acg.videocomponent.listenerAux.FullScreenCallback;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewcomponent.clickevent.SeekEvent;
import com.iqiyi.acg.videoview.viewcomponent.portrait.IPortraitComponentContract.IPortraitBottomComponent;
import com.iqiyi.acg.videoview.viewcomponent.portrait.IPortraitComponentContract.IPortraitBottomPresenter;
import com.iqiyi.acg.videoview.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.viewconfig.PortraitBottomConfigBuilder;
import com.iqiyi.acg.videoview.widgets.QYVideoViewSeekBar;
import com.iqiyi.acg.videoview.widgets.SeekBarHandler;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.teldetix.video.common.PlayerResourceIds;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class PortraitBaseBottomComponent implements IPortraitBottomComponent<IPortraitBottomPresenter>, View.OnClickListener {
    private static final String TAG = "{PortraitBaseBottomComponent}";

    protected Context mContext;
    private IPortraitBottomPresenter mBottomPresenter;

    private RelativeLayout mParent;
    /**
     * Holds only the component bits left after verifyConfig; layoutBaseComponent tests single bits
     * of it.
     */
    private long mComponentConfig;
    // 底部组件的相关控件
    protected RelativeLayout mComponentLayout;
    protected View mBackground;
    protected ImageButton mPauseBtn;
    protected TextView mCurrentPositionTxt;
    protected QYVideoViewSeekBar mProgressSkBar;
    protected TextView mDurationTxt;
    protected ImageView mChangeToLandscapeImg;
    protected TextView tv_change_episode;
    /**
     * Progress at the moment a drag starts, compared with the end progress in onStopTrackingTouch
     * to tell forward from backward seeks.
     */
    private int mStartSeekPostion;
    /**
     * Episode list from the host; null means no list has arrived, and show displays the episode
     * button only when the list holds more than one entry.
     */
    List<EpisodeModel> mEpisodeModels;

    private IPlayerComponentClickListener mPlayerComponentClickListener;

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(fromUser){
                // Only drags by the user are forwarded, since setProgress calls from
                // updateProgress also land here with fromUser false.
                mBottomPresenter.onChangeProgressFromUser(progress);
            }
            // The buffered mark is the play position plus the buffered length, each cast to int
            // before adding: position 30000 and buffer 5000 give 35000. It is recomputed on every
            // progress change, whether from the user or not.
            seekBar.setSecondaryProgress((int)mBottomPresenter.getCurrentPosition()
                    + (int)mBottomPresenter.getBufferLength());
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            mStartSeekPostion = seekBar.getProgress();
            seekBar.setSecondaryProgress(0);
            if(mBottomPresenter != null) {
                mBottomPresenter.onStartToSeek(mStartSeekPostion);
            }

            // A message with what 0 and arg1 1 is posted to the seek bar handler 60 ms later, only
            // on API levels above 22; on older levels the handler gets nothing.
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = 1;
            if (Build.VERSION.SDK_INT > 22) {
                mSeekBarHandler.sendMessageDelayed(msg, 60);
            }
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            seekBar.setSecondaryProgress(0);
            if(mBottomPresenter != null) {
                mBottomPresenter.onStopToSeek(seekBar.getProgress());
            }

            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = 4;
            if (Build.VERSION.SDK_INT > 22) {
                mSeekBarHandler.sendMessageDelayed(msg, 60);
            }

            if(mPlayerComponentClickListener != null){
                int endPos = seekBar.getProgress();
                // An end equal to the start counts as forward. Start 5000 and end 5000 give type 1
                // and event code 1, while end 3000 gives type 0 and event code 2.
                int type = endPos >= mStartSeekPostion? 1 : 0;
                // 2: seek backward, 1: seek forward
                SeekEvent event = new SeekEvent(type == 0? 2 :
                        1
                        , endPos);
                // The seek is reported under the same spec bit, 8, that controls the seek bar's
                // visibility in layoutBaseComponent.
                long componentSpec = ComponentSpec.makePortraitComponentSpec(8L);
                mPlayerComponentClickListener.onPlayerComponentClicked(componentSpec, event);
            }
        }
    };

    // 控制关联通道
    ControlListener mIControlPanelChannel = new ControlListener() {
        @Override
        public void updateControl(long id, Object value) {
            // Only this id replaces the episode list, using an unchecked cast of the value; other
            // ids are ignored.
            if (id == 131072L) {
                mEpisodeModels = (List<EpisodeModel>) value;
            }
        }
    };

    public PortraitBaseBottomComponent(Context context, @NonNull RelativeLayout parent) {
        mContext = context;
        mParent = parent;
        // 控制关联通道
        if (context != null && context instanceof VideoDetailCallback) {
            ((VideoDetailCallback) context).addControlListener(mIControlPanelChannel);
            // the bar is made at the movie's first start, often after the list was sent: it takes
            // the host's list as it stands
            mEpisodeModels = ((VideoDetailCallback) context).getEpisodeList();
        }
    }

    private SeekBarHandler mSeekBarHandler;

    /**
     * Order matters here. The background goes in first, then any old bar layout is removed so a
     * second init does not leave two copies, and then the fresh layout is inflated straight into
     * the parent. If the inflated layout cannot be found by name, the method stops and leaves
     * every widget field null. The change-episode text is optional and is null-checked throughout;
     * the other widgets are expected to exist.
     */
    private void initBaseComponent() {
        initBottomComponentBackground();
        mComponentLayout = (RelativeLayout) ViewHelper.findViewByName(mParent, "bottomLayout");
        if(mComponentLayout != null) {
            mParent.removeView(mComponentLayout);
        }

        LayoutInflater.from(ContextUtils.getOriginalContext(mContext))
                .inflate(PlayerResourceIds.getLayoutId("player_portrait_bottom_view"), mParent, true);
        mComponentLayout = (RelativeLayout) ViewHelper.findViewByName(mParent, "bottomLayout");
        if(mComponentLayout == null) {
            return;
        }
        mPauseBtn = (ImageButton) ViewHelper.findViewByName(mParent, "btn_pause");
        mCurrentPositionTxt = (TextView) ViewHelper.findViewByName(mParent, "currentTime");
        mChangeToLandscapeImg = (ImageView) ViewHelper.findViewByName(mParent, "btn_tolandscape");
        mChangeToLandscapeImg.setOnClickListener(this);
        mDurationTxt = (TextView) ViewHelper.findViewByName(mParent, "durationTime");
        mProgressSkBar = (QYVideoViewSeekBar) ViewHelper.findViewByName(mParent, "play_progress");
        tv_change_episode = (TextView) ViewHelper.findViewByName(mParent, "tv_change_episode");
        if (tv_change_episode != null) {
            tv_change_episode.setOnClickListener(this);
        }
        mProgressSkBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        // The handler wraps this seek bar and receives the delayed messages posted when a drag
        // starts and stops.
        mSeekBarHandler = new SeekBarHandler(mProgressSkBar);
        // Subclass hook, called after the widgets are bound and before visibility is applied.
        onInitBaseComponent();
        layoutBaseComponent();
    }

    /**
     * Each widget is visible when its config bit is set and gone when it is clear. The
     * change-episode visibility set here is overridden by show, which looks at the episode count
     * instead.
     */
    private void layoutBaseComponent() {
        layoutPause();
        final boolean isCurrentTimeVisible = ComponentsHelper.isEnable(mComponentConfig, 512L);
        mCurrentPositionTxt.setVisibility(isCurrentTimeVisible ? View.VISIBLE : View.GONE);
        final boolean isChangeToLandscapeImgVisible = ComponentsHelper.isEnable(mComponentConfig, 2048L);
        mChangeToLandscapeImg.setVisibility(isChangeToLandscapeImgVisible ? View.VISIBLE : View.GONE);
        final boolean isDurationTxtVisible = ComponentsHelper.isEnable(mComponentConfig, 1024L);
        mDurationTxt.setVisibility(isDurationTxtVisible ? View.VISIBLE : View.GONE);
        final boolean isProgressSkBarVisible = ComponentsHelper.isEnable(mComponentConfig, 8L);
        mProgressSkBar.setVisibility(isProgressSkBarVisible ? View.VISIBLE : View.GONE);
        final boolean isTvChangeEpisodeVisible = ComponentsHelper.isEnable(mComponentConfig, 4096L);
        if (tv_change_episode != null) {
            tv_change_episode.setVisibility(isTvChangeEpisodeVisible ? View.VISIBLE : View.GONE);
        }
        final boolean isPauseBtnVisible = ComponentsHelper.isEnable(mComponentConfig, 2L);
        mPauseBtn.setVisibility(isPauseBtnVisible ? View.VISIBLE : View.GONE);
    }

    private void layoutPause() {
        // Attaches the pause click listener only when bit 2 is set, so while that bit is clear the
        // button never reaches onClick.
        final boolean isHasPause = ComponentsHelper.isEnable(mComponentConfig,
                2L);
        if (isHasPause) {
            mPauseBtn.setOnClickListener(this);
            mPauseBtn.setVisibility(View.VISIBLE);
        } else {
            mPauseBtn.setVisibility(View.GONE);
        }
    }

    private void performPauseBtnClick() {
        // Computes the state to switch to, not the current one. While playing, isPlaying becomes
        // false, so the listener gets false and the presenter pauses.
        final boolean isPlaying = !mBottomPresenter.isPlaying();
        if(mPlayerComponentClickListener != null){
            mPlayerComponentClickListener.onPlayerComponentClicked(ComponentSpec
                    .makePortraitComponentSpec(2L), isPlaying);
        }
        mBottomPresenter.playOrPause(isPlaying);
    }

    /**
     * Logs the raw config when debug logging is on. It then replaces the whole value with the
     * builder default when the value carries a non-zero type part, and finally keeps only its
     * component part.
     */
    private long verifyConfig(long config) {
        if(DebugLog.isDebug()) {
            DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(config));
        }
        final boolean hasSubType = ComponentSpec.getType(config) != 0L;
        if(hasSubType) {
            config = PortraitBottomConfigBuilder.DEFAULT;
        }
        return ComponentSpec.getComponent(config);
    }

    public boolean canVerticalFullScreen() {
        // Returns the host's isPlayingAd answer when the context implements FullScreenCallback,
        // and false otherwise; onClick skips the landscape switch when this returns true.
        if (mContext != null && mContext instanceof FullScreenCallback) {
            return ((FullScreenCallback) mContext).isPlayingAd();
        }
        return false;
    }

    public IPortraitBottomPresenter getPresenter() {
        return getBottomPresenter();
    }

    @Override
    public void hide() {
        mComponentLayout.setVisibility(View.GONE);
        mBackground.setVisibility(View.GONE);
    }

    protected void initBottomComponentBackground() {
        // An existing background view found by name is reused, so repeated inits add at most one.
        mBackground = (View)ViewHelper.findViewByName(mParent, "player_bottom_backgroud");
        if(mBackground != null) {
            return;
        }

        // Otherwise a new full-width view, as tall as the named dimension, is pinned to the
        // parent's bottom with a gradient drawable. It is given the id registered under the same
        // name that the lookup above uses.
        mBackground = new View(mContext);
        int height = ResourceUtils.getDimensionPixelSize("qiyi_player_portrait_bottom_tips_gradient_height");

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mParent.addView(mBackground, params);
        mBackground.setBackgroundDrawable(ResourceUtils.getDrawable2("player_bottom_gradient_bg"));
        mBackground.setId(PlayerResourceIds.getId("player_bottom_backgroud"));
    }

    @Override
    public void initComponent(long config) {
        // The config is verified and stored first because layoutBaseComponent, called inside
        // initBaseComponent, reads it; the subclass hooks then run in a fixed order.
        mComponentConfig = verifyConfig(config);
        initBaseComponent();
        initCustomComponent();
        reLayoutComponent();
    }

    public boolean isShowing() {
        // Requires initComponent to have bound the bar layout.
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void modifyConfig(long config) {
        config = verifyConfig(config);
        // Both sides are verified values, so a config that verifies to the stored one causes no
        // relayout.
        if(mComponentConfig == config) {
            return;
        }

        mComponentConfig = config;
        layoutBaseComponent();
        reLayoutComponent();
    }

    @Override
    public void onClick(View v) {
        if(v == mPauseBtn) {
            performPauseBtnClick();
        } else if (v == mChangeToLandscapeImg) {
            if(mPlayerComponentClickListener != null){
                mPlayerComponentClickListener.onPlayerComponentClicked(ComponentSpec
                        .makePortraitComponentSpec(2048L), null);
            }
            // The listener is told of the tap even when the switch is skipped.
            if(!canVerticalFullScreen()) {
                mBottomPresenter.changeToLandscape();
            }
        }else if(v == tv_change_episode){
            if(mPlayerComponentClickListener != null){
                mPlayerComponentClickListener.onPlayerComponentClicked(ComponentSpec
                        .makePortraitComponentSpec(4096L), null);
            }
            // 0 is the fromType passed up through the presenter to its parent panel listener.
            mBottomPresenter.showRightPanel(0);
        }
    }

    @Override
    public void release() {
        // Only the context, presenter and config are cleared; the views stay attached to the
        // parent.
        mContext = null;
        mBottomPresenter = null;
        mComponentConfig = 0L;
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        mPlayerComponentClickListener = listener;
    }

    @Override
    public void show() {
        mComponentLayout.setVisibility(View.VISIBLE);
        mBackground.setVisibility(View.VISIBLE);
        // Refreshes the icon, position and duration from the presenter each time the bar appears.
        updatePlayOrPauseStateDrawable(mBottomPresenter.isPlaying());
        updateProgress(mBottomPresenter.getCurrentPosition());
        final int duration = (int) mBottomPresenter.getDuration();
        // A zero duration, which the presenter reports after release, leaves the old duration text
        // in place but still sets the seek bar maximum to 0 below.
        if(duration > 0) {
            mDurationTxt.setText(StringUtils.formatTime(duration));
        }
        if (tv_change_episode != null) {
            // The button is shown and enabled only for two or more episodes; a null or
            // single-entry list hides it whatever config bit 4096 says.
            tv_change_episode.setVisibility(mEpisodeModels != null && mEpisodeModels.size() > 1 ?
                    View.VISIBLE : View.GONE);
            tv_change_episode.setEnabled(mEpisodeModels != null && mEpisodeModels.size() > 1);

        }

        mProgressSkBar.setMax(duration);
    }

    protected void initCustomComponent() {

    }

    protected void onInitBaseComponent() {

    }

    protected void reLayoutComponent() {

    }

    public void updatePlayBtnState(boolean isPlaying) {
        updatePlayOrPauseStateDrawable(isPlaying);
    }

    protected void updatePlayOrPauseStateDrawable(boolean isPlaying) {
        // Picks the pause icon while playing and the play icon otherwise.
        String icon_id = isPlaying? "btn_video_pause":"btn_video_play";
        Drawable drawable = ResourceUtils.getDrawable2(icon_id);
        mPauseBtn.setImageDrawable(drawable);
    }

    @Override
    public void updateProgress(long curTime) {
        // The position is cast to int for both the time text and the seek bar, matching the int
        // duration used as the seek bar maximum in show.
        mCurrentPositionTxt.setText(StringUtils.formatTime((int) curTime));
        mProgressSkBar.setProgress((int)curTime);
    }

    public IPortraitBottomPresenter getBottomPresenter() {
        return mBottomPresenter;
    }

    @Override
    public void setPresenter(@NonNull IPortraitBottomPresenter presenter) {
        mBottomPresenter = presenter;
    }
}
