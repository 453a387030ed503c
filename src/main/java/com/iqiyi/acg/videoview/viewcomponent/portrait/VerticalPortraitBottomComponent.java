/*
 * Builds and drives the bottom control bar of a vertical portrait player: play/pause button,
 * current time, seek bar, duration, landscape switch and episode button. initComponent must run
 * first: it filters the config bitmask, reuses or creates a gradient background, inflates the bar,
 * binds its views and sets each one's visibility from the config bits. Seeks and clicks go both to
 * an optional click listener, tagged with a portrait component spec, and to the presenter, which
 * also supplies position, duration, buffer length and playing state. The episode list comes
 * through a ControlListener registered on the context, and show() uses it to decide whether the
 * episode button appears. setPresenter must be called before show or any seek or click, because
 * those paths use the presenter without a null check.
 */
package com.iqiyi.acg.videoview.viewcomponent.portrait;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.acg.util.ResourceUtils;
import com.iqiyi.acg.util.ViewHelper;
import com.iqiyi.acg.videocomponent.listenerAux.ControlListener;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewcomponent.clickevent.SeekEvent;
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

public class VerticalPortraitBottomComponent implements IPortraitComponentContract.IPortraitBottomComponent<IPortraitComponentContract.IPortraitBottomPresenter>, View.OnClickListener {

    private static final String TAG = "{VerticalPortraitBottomComponent}";

    protected Context mContext;

    private RelativeLayout mParent;

    protected RelativeLayout mComponentLayout;

    protected ImageButton mPauseBtn;

    protected TextView mCurrentPositionTxt;

    protected QYVideoViewSeekBar mProgressSkBar;

    protected TextView mDurationTxt;

    protected ImageView mChangeToLandscapeImg;

    protected TextView tv_change_episode;

    protected View mBackground;

    private SeekBarHandler mSeekBarHandler;

    /**
     * Bitmask of enabled sub-views after verifyConfig. Bits read by layoutBaseComponent: 2 pause,
     * 8 seek bar, 512 current time, 1024 duration, 2048 landscape switch, 4096 episode button.
     */
    private long mComponentConfig;

    /**
     * Progress when the touch starts, compared with the final progress in onStopTrackingTouch to
     * get the seek direction.
     */
    private int mStartSeekPostion;

    private IPlayerComponentClickListener mPlayerComponentClickListener;

    private IPortraitComponentContract.IPortraitBottomPresenter mBottomPresenter;

    /**
     * Stays null until the control channel delivers a type 131072 update.
     */
    List<EpisodeModel> mEpisodeModels;

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener =  new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // updateProgress calls setProgress, which also fires this callback with fromUser
            // false, so only real drags reach the presenter.
            if(fromUser){
                mBottomPresenter.onChangeProgressFromUser(progress);
            }

            // The buffered region is drawn as position plus buffer length. For example, position
            // 30000 and buffer 5000 give a secondary progress of 35000, in the same units as the
            // seek bar's max.
            int secondaryProgress = (int)mBottomPresenter.getCurrentPosition()
                    + (int)mBottomPresenter.getBufferLength();
            seekBar.setSecondaryProgress(secondaryProgress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mStartSeekPostion = seekBar.getProgress();
            // Hides the buffered bar during the drag; the next onProgressChanged draws it again.
            seekBar.setSecondaryProgress(0);


            mBottomPresenter.onStartToSeek(mStartSeekPostion);

            // A message with what 0 and arg1 1 goes to the seek bar handler after 60 ms, but only
            // on API levels above 22; on older levels nothing is sent.
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = 1;

            if (Build.VERSION.SDK_INT > 22) {
                mSeekBarHandler.sendMessageDelayed(msg, 60);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekBar.setSecondaryProgress(0);
            // The presenter receives the final position before the handler message and the
            // listener event.
            mBottomPresenter.onStopToSeek(seekBar.getProgress());

            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = 4;

            if (Build.VERSION.SDK_INT > 22) {
                mSeekBarHandler.sendMessageDelayed(msg, 60);
            }

            if(mPlayerComponentClickListener != null){
                int seekPosition = seekBar.getProgress();

                // 1 when seeking forward from the start position, 0 when seeking backward
                int seekDirection;
                // Equal start and end positions count as forward.
                if(seekPosition >= mStartSeekPostion){
                    seekDirection = 1;
                }else{
                    seekDirection = 0;
                }

                // The SeekEvent code is 1 for forward and 2 for backward. For example, start 10000
                // and end 4000 give direction 0, so code 2.
                SeekEvent seekEvent = new SeekEvent(seekDirection == 0 ? 2 : 1, seekPosition);
                // Spec 8 is the same bit that enables the seek bar in the config.
                mPlayerComponentClickListener.onPlayerComponentClicked(ComponentSpec.makePortraitComponentSpec(8L), seekEvent);
            }

        }
    };
    ControlListener mIControlPanelChannel = new ControlListener() {
        @Override
        public void updateControl(long type, Object extraData) {
            // 131072 carries the episode list
            if (type == 131072L) {
                // Unchecked cast that stores the passed list reference; updates of any other type
                // are ignored.
                mEpisodeModels = (List<EpisodeModel>) extraData;
            }
        }
    };

    /**
     * Only sets fields and registers for control updates, and only when the context implements
     * VideoDetailCallback; no views exist until initComponent runs.
     */
    public VerticalPortraitBottomComponent(Context context, @NonNull RelativeLayout parentView){
        mContext = context;
        mParent = parentView;

        if (context != null && context instanceof VideoDetailCallback) {
            ((VideoDetailCallback) context).addControlListener(mIControlPanelChannel);
        }
    }

    private void initBaseComponent(){

        initBottomComponentBackground();

        // Any bar from an earlier initialisation is removed first, so repeated calls replace it
        // instead of stacking copies.
        mComponentLayout = (RelativeLayout) ViewHelper.findViewByName(mParent, "bottomLayout");

        if(mComponentLayout != null){
            mParent.removeView(mComponentLayout);
        }

        // The layout is resolved by name through PlayerResourceIds and inflated with the context
        // returned by ContextUtils, attached directly to the parent.
        LayoutInflater inflater = LayoutInflater.from(ContextUtils.getOriginalContext(mContext));
        inflater.inflate(PlayerResourceIds.getLayoutId("player_vertical_bottom_view"), mParent, true);

        mComponentLayout = (RelativeLayout) ViewHelper.findViewByName(mParent, "bottomLayout");

        // If the inflated layout has no bottomLayout, binding, listeners and the visibility pass
        // are all skipped.
        if(mComponentLayout == null){
            return;
        }

        mPauseBtn = (ImageButton) ViewHelper.findViewByName(mParent, "btn_pause");
        mCurrentPositionTxt = (TextView) ViewHelper.findViewByName(mParent, "currentTime");
        mChangeToLandscapeImg = (ImageView) ViewHelper.findViewByName(mParent, "btn_tolandscape");
        mChangeToLandscapeImg.setOnClickListener(this);
        mDurationTxt = (TextView) ViewHelper.findViewByName(mParent, "durationTime");
        mProgressSkBar = (QYVideoViewSeekBar) ViewHelper.findViewByName(mParent, "play_progress");
        tv_change_episode = (TextView) ViewHelper.findViewByName(mParent, "tv_change_episode");
        // Only the episode button is treated as optional in the layout; the other views are used
        // without null checks.
        if (tv_change_episode != null) {
            tv_change_episode.setOnClickListener(this);
        }

        mProgressSkBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        // The handler wraps this seek bar, and the seek listener posts its delayed messages to it.
        mSeekBarHandler = new SeekBarHandler(mProgressSkBar);


        // The subclass hook runs after the views are bound but before the config visibility is
        // applied.
        onInitBaseComponent();
        layoutBaseComponent();
    }

    /**
     * Reuses an existing background view if the parent has one. Otherwise it adds a full-width
     * gradient view aligned to the parent bottom, with its height taken from a dimension resource.
     */
    protected void initBottomComponentBackground(){
        mBackground = (View) ViewHelper.findViewByName(mParent, "player_bottom_backgroud");

        if(mBackground != null){
            return;
        }

        mBackground = new View(mContext);

        int gradientHeight = ResourceUtils.getDimensionPixelSize("qiyi_player_portrait_bottom_tips_gradient_height");

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, gradientHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mParent.addView(mBackground, layoutParams);

        mBackground.setBackgroundDrawable(ResourceUtils.getDrawable2("player_bottom_gradient_bg"));

        // Gives the view the id that the lookup at the top of this method searches for by the same
        // name, so a later call reuses it.
        mBackground.setId(PlayerResourceIds.getId("player_bottom_backgroud"));
    }

    /**
     * Hooks for subclasses. initComponent calls them in this order: onInitBaseComponent (inside
     * initBaseComponent), then initCustomComponent, then reLayoutComponent; modifyConfig calls
     * only reLayoutComponent.
     */
    protected void onInitBaseComponent(){

    }

    protected void reLayoutComponent(){

    }

    protected void initCustomComponent(){

    }

    /**
     * Each view is shown or hidden by one config bit. For example, config 10 (2 | 8) shows only
     * the pause button and the seek bar.
     */
    private void layoutBaseComponent(){
        layoutPause();

        boolean isEnable = ComponentsHelper.isEnable(mComponentConfig, 512L);
        mCurrentPositionTxt.setVisibility(isEnable ? View.VISIBLE : View.GONE);

        isEnable = ComponentsHelper.isEnable(mComponentConfig, 2048L);
        mChangeToLandscapeImg.setVisibility(isEnable ? View.VISIBLE : View.GONE);

        isEnable = ComponentsHelper.isEnable(mComponentConfig, 1024L);
        mDurationTxt.setVisibility(isEnable ? View.VISIBLE : View.GONE);

        isEnable = ComponentsHelper.isEnable(mComponentConfig, 8L);
        mProgressSkBar.setVisibility(isEnable ? View.VISIBLE : View.GONE);

        isEnable = ComponentsHelper.isEnable(mComponentConfig, 4096L);
        if (tv_change_episode != null) {
            tv_change_episode.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        }

        isEnable = ComponentsHelper.isEnable(mComponentConfig, 2L);
        mPauseBtn.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    private void layoutPause(){
        if(ComponentsHelper.isEnable(mComponentConfig, 2L)){
            // The click listener is attached only when bit 2 is enabled, so a disabled pause
            // button never triggers performPauseBtnClick.
            mPauseBtn.setOnClickListener(this);
            mPauseBtn.setVisibility(View.VISIBLE);
        }else{
            mPauseBtn.setVisibility(View.GONE);
        }
    }

    private void performPauseBtnClick(){
        // The requested state is the opposite of the current one. The listener is told the target
        // state before the presenter acts on it.
        final boolean currentState = mBottomPresenter.isPlaying();

        final boolean wantState = !currentState;

        if(mPlayerComponentClickListener != null){
            mPlayerComponentClickListener.onPlayerComponentClicked(ComponentSpec.makePortraitComponentSpec(2L),
                    wantState);
        }

        mBottomPresenter.playOrPause(wantState);
    }

    @Override
    public boolean isShowing() {
        // Reflects only the bar's own visibility, not the background's.
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        mComponentLayout.setVisibility(View.VISIBLE);
        mBackground.setVisibility(View.VISIBLE);

        updatePlayOrPauseStateDrawable(mBottomPresenter.isPlaying());

        long current = mBottomPresenter.getCurrentPosition();
        updateProgress(current);

        int duration = (int)mBottomPresenter.getDuration();

        // When the duration is zero or less, the old duration text stays, but the max below is
        // still set to that value.
        if(duration >0){
            String durationTime = StringUtils.formatTime(duration);
            mDurationTxt.setText(durationTime);
        }

        if (tv_change_episode != null) {
            // Shown and enabled only when there are more than one episode, whatever bit 4096 set
            // in layoutBaseComponent. A null list hides it.
            tv_change_episode.setVisibility((mEpisodeModels != null && mEpisodeModels.size() > 1) ? View.VISIBLE : View.GONE);
            tv_change_episode.setEnabled(mEpisodeModels != null && mEpisodeModels.size() > 1);
        }
        mProgressSkBar.setMax(duration);
    }

    @Override
    public void hide() {
        mComponentLayout.setVisibility(View.GONE);
        mBackground.setVisibility(View.GONE);
    }

    @Override
    public void initComponent(long config) {
        mComponentConfig = verifyConfig(config);

        initBaseComponent();

        initCustomComponent();

        reLayoutComponent();
    }

    @Override
    public void release() {
        // Views and the click listener are kept; a presenter must be set again before show, any
        // seek or any click.
        mContext = null;
        mBottomPresenter = null;
        mComponentConfig = 0;
    }

    @Override
    public void updateProgress(long position) {
        // The position is cast to int for both the label and the bar, in the same units as the
        // duration used as the bar's max.
        mCurrentPositionTxt.setText(StringUtils.formatTime((int)position));
        mProgressSkBar.setProgress((int)position);
    }

    @Override
    public void updatePlayBtnState(boolean isPlaying) {
        updatePlayOrPauseStateDrawable(isPlaying);
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        mPlayerComponentClickListener = listener;
    }

    @Override
    public void modifyConfig(long config) {
        final long validConfig = verifyConfig(config);

        // Unchanged configs do nothing, and changes only reapply visibility; the layout is not
        // inflated again.
        if(mComponentConfig == validConfig){
            return;
        }

        mComponentConfig = validConfig;
        layoutBaseComponent();
        reLayoutComponent();
    }

    private long verifyConfig(long config){


        if(DebugLog.isDebug()){
            DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(config));
        }

        // A non-zero type part means the value is not a plain portrait bottom config, so
        // PortraitBottomConfigBuilder.DEFAULT is used. Either way, only the component bits are
        // returned.
        long type = ComponentSpec.getType(config);

        // a config carrying a non-zero type falls back to the default portrait bottom config
        boolean isError = type != 0;

        return ComponentSpec.getComponent(isError ? PortraitBottomConfigBuilder.DEFAULT : config);
    }

    protected void updatePlayOrPauseStateDrawable(boolean isPlaying){
        // While playing, the button shows the pause icon; while paused, it shows the play icon.
        String state = isPlaying ? "btn_video_pause" : "btn_video_play";

        Drawable drawable = ResourceUtils.getDrawable2(state);

        mPauseBtn.setImageDrawable(drawable);
    }

    public Object getPresenter() {
        return getBottomPresenter();
    }

    public IPortraitComponentContract.IPortraitBottomPresenter getBottomPresenter() {
        return mBottomPresenter;
    }

    /**
     * 初始化IPortraitBottomPresenter
     *
     * @param presenter IPortraitBottomPresenter
     */
    @Override
    public void setPresenter(@NonNull IPortraitComponentContract.IPortraitBottomPresenter presenter) {
        mBottomPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // Each click reports a spec matching its config bit (2, 2048 or 4096) and then calls the
        // presenter. The episode button opens the right panel with argument 0.
        if(v == mPauseBtn){
            performPauseBtnClick();
        }else if(v == mChangeToLandscapeImg){
            if(mPlayerComponentClickListener != null){
                mPlayerComponentClickListener.onPlayerComponentClicked(ComponentSpec.makePortraitComponentSpec(2048L),
                        null);
            }

            mBottomPresenter.changeToLandscape();
        } else if(v == tv_change_episode){
            if(mPlayerComponentClickListener != null){
                mPlayerComponentClickListener.onPlayerComponentClicked(ComponentSpec.makePortraitComponentSpec(4096L),
                        null);
            }

            mBottomPresenter.showRightPanel(0);
        }
    }
}
