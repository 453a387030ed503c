/*
 * Builds and drives the bottom control bar of a landscape video player: it inflates a layout into
 * the parent RelativeLayout, looks up the child views by name and shows or hides each one from bit
 * flags in a component config. A presenter set through setPresenter supplies playback state such
 * as position, duration, bit rate, audio tracks, subtitles and speed, and it receives user actions
 * such as play/pause, seeking and requests to open a right-hand panel by index. Each click is also
 * reported to an optional click listener as a landscape component spec with an optional payload.
 * When the host Context implements VideoDetailCallback, it pushes episode lists and capture images
 * through a ControlListener and answers the episode and Dolby queries. setPresenter has to come
 * before initComponent and show, because both read presenter state, and release clears the
 * context, config and presenter.
 */
package com.iqiyi.acg.videoview.viewcomponent.landscape;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.acg.util.PlayerUtils;
import com.iqiyi.acg.util.ResourceUtils;
import com.iqiyi.acg.util.ViewHelper;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.listenerAux.ControlListener;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager2;
import com.iqiyi.acg.videocomponent.model.UserVideoLocalConfigModel;
import com.iqiyi.acg.videocomponent.utils.UserVideoConfigManager;
import com.iqiyi.acg.videocomponent.widget.CaptureToastView;
import com.iqiyi.acg.videoview.panelservice.dolby.DolbyAnimator;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewcomponent.clickevent.SeekEvent;
import com.iqiyi.acg.videoview.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.acg.videoview.widgets.QYVideoViewSeekBar;
import com.iqiyi.acg.videoview.widgets.SeekBarHandler;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.ScreenUtils;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.teldetix.video.common.PlayerResourceIds;
import org.teldetix.video.constants.PlayerStringMaps;
import org.teldetix.video.mode.PlayerRate;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;

/**
 * Implements the landscape bottom-component contract and acts as its own click listener.
 * Subclasses hook in through initCustomComponent and onInitBaseComponent, and both of these run
 * during initComponent.
 */
public class LandscapeBaseBottomComponent implements ILandscapeComponentContract.ILandscapeBottomComponent<ILandscapeComponentContract.ILandscapeBottomPresenter>, View.OnClickListener {
    /**
     * Screenshot button, created lazily by configCaptureView and added directly to mParent rather
     * than to the inflated bottom layout, so show and hide toggle it separately; its id also
     * anchors the capture toast.
     */
    ImageView captureBtn;
    /**
     * Container that receives the bottom layout, the background, the capture views and the Dolby
     * animation; every view lookup by name searches within it.
     */
    private RelativeLayout mParent;
    protected Context mContext;
    protected RelativeLayout mComponentLayout;
    private ILandscapeComponentContract.ILandscapeBottomPresenter mBottomPresenter;
    /**
     * Component bit flags after verifyConfig has reduced the config to its component part; each
     * visibility decision tests one flag in it.
     */
    private long mComponentConfig;
    protected ImageButton mPauseBtn;
    protected View mBackground;
    protected RelativeLayout mBottom;
    protected TextView mCurrentPositionTxt;
    protected TextView mDurationTxt;
    protected QYVideoViewSeekBar mProgressSkBar;
    protected TextView mBitStreamTxt;
    protected TextView mDolbyTxt;
    protected ImageView mDolbyVipImg;
    protected TextView mSubtitleTxt;
    protected TextView mAudioTrackTxt;
    protected TextView mEpisodeTxt;
    protected TextView mPlaySpeedTxt;
    protected ImageView mNextImg;
    private IPlayerComponentClickListener mComponentClickListener;
    /**
     * Last bit rate read by updateBitStreamText; it is the payload of several click events and is
     * checked before the rate panel opens.
     */
    private PlayerRate mCurrentBitStream;
    private DolbyAnimator mDolbyAnimation;
    private RelativeLayout mDolbyOpeningView;
    /**
     * Screen position of the Dolby text, captured during a Dolby switch for VIP or trial users and
     * used by showDolbyDolbyAnimation as the animation origin.
     */
    private int[] mLocation;
    /**
     * Episode list, replaced either by a host push through mIControlPanelChannel or by
     * getEpisodesList during show; read to enable the next and episode buttons.
     */
    List<EpisodeModel> mEpisodeModels;
    private ImageView im_barrage_switch;
    private ImageView im_barrage_setting;
    private TextView tx_barrage;
    private View change_bit_tip;
    /**
     * Created together with the seek bar in initBaseComponent; both tracking callbacks post
     * delayed messages to it.
     */
    private SeekBarHandler mSeekBarHandler;
    /**
     * Progress at the moment a drag began, compared with the end progress to classify the seek as
     * forward or back.
     */
    private int mStartSeekPostion;
    /**
     * Layout instance that has already received the extra bottom margin, used by reLayoutComponent
     * to add the margin only once.
     */
    private View mMarginAppliedLayout;
    /**
     * 声明SeekBar进度改变的监听器
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        //触发操作，拖动
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Only user drags are forwarded to the presenter; setProgress from updateProgress also
            // triggers this callback but with fromUser false.
            if (fromUser) {
                // 进度改变，但是还没释放
                mBottomPresenter.onChangeProgressFromUser(progress);
            }
            // Secondary progress shows buffered content as current position plus buffer length,
            // each cast to int separately. Example: position 30000 and buffer 5000 give 35000.
            // This runs on every change, user or programmatic.
            seekBar.setSecondaryProgress((int) mBottomPresenter.getCurrentPosition() + (int) mBottomPresenter.getBufferLength());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // 开始拖动的时候增加任务
            mStartSeekPostion = seekBar.getProgress();
            // Clears the buffer indicator at drag start; the next onProgressChanged call sets it
            // again.
            seekBar.setSecondaryProgress(0);
            mBottomPresenter.onStartToSeek(mStartSeekPostion);

            // A new Message is built for each post, because a Message that is already queued
            // cannot be sent a second time.
            Message message = new Message();
            message.what = 0;
            message.arg1 = 1;
            mSeekBarHandler.sendMessageDelayed(message, 60);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The presenter receives the final progress first, then a delayed message with what 1
            // and arg1 4 goes to the seek bar handler.
            seekBar.setSecondaryProgress(0);
            mBottomPresenter.onStopToSeek(seekBar.getProgress());
            Message message = new Message();
            message.what = 1;
            message.arg1 = 4;
            mSeekBarHandler.sendMessageDelayed(message, 60);

            if (mComponentClickListener != null) {
                // Equal start and end positions count as forward. Example: a drag from 5000 back
                // to 5000 gives type 1, and a drag from 5000 to 3000 gives type 2.
                int endSeekPostion = seekBar.getProgress();
                // 1: forward, 2: back
                int seekType = endSeekPostion >= mStartSeekPostion ? 1 : 2;
                // The event carries the seek type and end position and is reported under flag 8,
                // the same flag that layoutBaseComponent uses for the progress bar.
                SeekEvent clickEvent = new SeekEvent(seekType, endSeekPostion);
                long component = ComponentSpec.makeLandscapeComponentSpec(8L);
                mComponentClickListener.onPlayerComponentClicked(component, clickEvent);
            }
        }
    };

    /**
     * Registers the channel listener with the host only when the context implements
     * VideoDetailCallback. Field initializers run before this body, so mIControlPanelChannel is
     * already built when it is passed.
     */
    public LandscapeBaseBottomComponent(Context context, @NonNull RelativeLayout parent) {
        mContext = context;
        mParent = parent;
        if (context != null && context instanceof VideoDetailCallback) {
            ((VideoDetailCallback) context).addControlListener(mIControlPanelChannel);
        }
    }

    /**
     * Empty hook for subclasses; initComponent calls it after the base views are set up and before
     * the margin is applied.
     */
    protected void initCustomComponent() {
    }

    /**
     * Empty hook that initBaseComponent calls after every view lookup and before visibility is
     * applied, so overrides can use the found views. It is skipped when no bottomLayout is found.
     */
    protected void onInitBaseComponent() {
    }

    /**
     * Receives pushed updates from the host. Key 131072 replaces the episode list, key 65536 is
     * ignored, and key 8388608 shows a capture toast. The extraData passed in is cast to the type
     * each key expects.
     */
    ControlListener mIControlPanelChannel = new ControlListener() {
        @Override
        public void updateControl(long key, Object extraData) {
            if (key == 131072L) {
                // The cast is unchecked, so a wrong element type only shows up when hasNextEpisode
                // reads an element.
                mEpisodeModels = (List<EpisodeModel>) extraData;
            } else if (key == 65536L) {
                // nothing to update here
            } else if (key == 8388608L) {
                // The pushed string goes to the toast's setBitMap.
                addCaptureToastView((String) extraData);
            }
        }
    };

    /**
     * Creates the capture toast on first use, vertically centred in mParent and placed left of the
     * capture button with a 16 dp right margin; later calls only make it visible again. Needs
     * captureBtn to be set, because the LEFT_OF rule reads its id.
     */
    void addCaptureToastView(String bitmap) {
        if (mCaptureToastView == null) {
            mCaptureToastView = new CaptureToastView(mContext);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.LEFT_OF, captureBtn.getId());
            lp.setMargins(0, 0, ScreenUtils2.dp2px(mContext, 16), 0);
            mCaptureToastView.setLayoutParams(lp);
            mParent.addView(mCaptureToastView);
        } else {
            mCaptureToastView.setVisibility(View.VISIBLE);
        }
        // Runs for both a new and a reused toast, so the image is replaced on every push.
        mCaptureToastView.setBitMap(bitmap);
    }

    /**
     * Created lazily by addCaptureToastView; hide sets it to GONE, and show does not make it
     * visible again.
     */
    CaptureToastView mCaptureToastView;

    /**
     * Adds the screenshot button only when flag 8388608 is set in mComponentConfig, and only once,
     * at the right edge of mParent with a 16 dp right margin. It has to run after the config is
     * set.
     */
    void configCaptureView() {
        if (!ComponentsHelper.isEnable(mComponentConfig, 8388608L)) {
            return;
        }
        if (captureBtn == null) {
            captureBtn = new ImageView(mContext);
            // The id lets the toast's LEFT_OF rule refer to this button.
            captureBtn.setId(PlayerResourceIds.getId("player_capture_view"));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.setMargins(0, 0, ScreenUtils2.dp2px(mContext, 16), 0);
            captureBtn.setBackgroundResource(PlayerResourceIds.getDrawableId("ca_player_screenshot"));
            mParent.addView(captureBtn, lp);
            captureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performCaputerClick();
                }
            });
        }
    }

    /**
     * Pulls the episode list from the host; when the context is not a VideoDetailCallback,
     * mEpisodeModels keeps its current value.
     */
    void getEpisodesList() {
        if (mContext != null && mContext instanceof VideoDetailCallback) {
            mEpisodeModels = ((VideoDetailCallback) mContext).getEpisodeList();
        }
    }

    /**
     * Order matters: the config is verified before the base views read it, custom parts are built
     * after the base views exist, and the margin is applied last to the freshly inflated layout.
     */
    @Override
    public void initComponent(long componentConfig) {
        mComponentConfig = verifyConfig(componentConfig);
        initBaseComponent();
        initCustomComponent();

        reLayoutComponent();
    }

    private void initBaseComponent() {
        initBottomComponentBackground();
        mComponentLayout = ViewHelper.findViewByName(mParent, "bottomLayout");

        // Removes an earlier bottom layout, so repeated initComponent calls do not leave two
        // copies in mParent.
        if (mComponentLayout != null) {
            mParent.removeView(mComponentLayout);
        }

        // Inflates with attachToRoot true, so the views go straight into mParent and are then
        // found by name; the inflater uses the original context.
        LayoutInflater.from(ContextUtils.getOriginalContext(mContext)).inflate(PlayerResourceIds.getLayoutId("player_landscape_bottom_view"),
                mParent, true);
        mComponentLayout = ViewHelper.findViewByName(mParent, "bottomLayout");
        // Without a bottomLayout view, every lookup and listener setup below is skipped, and the
        // view fields keep their previous values.
        if (mComponentLayout == null) {
            return;
        }

        // The seek bar listener and a handler bound to this bar are set up together, because the
        // tracking callbacks use both.
        mProgressSkBar = ViewHelper.findViewByName(mParent, "play_progress");
        mProgressSkBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mSeekBarHandler = new SeekBarHandler(mProgressSkBar);

        mBottom = ViewHelper.findViewByName(mParent, "bottom");
        mPauseBtn = ViewHelper.findViewByName(mParent, "btn_pause");
        mNextImg = ViewHelper.findViewByName(mParent, "im_play_next");
        mNextImg.setOnClickListener(this);
        mCurrentPositionTxt = ViewHelper.findViewByName(mParent, "currentTime");
        mDurationTxt = ViewHelper.findViewByName(mParent, "durationTime");
        mEpisodeTxt = ViewHelper.findViewByName(mParent, "tv_change_episode");
        mEpisodeTxt.setOnClickListener(this);
        mPlaySpeedTxt = ViewHelper.findViewByName(mParent, "tv_play_speed");
        mPlaySpeedTxt.setOnClickListener(this);
        mBitStreamTxt = ViewHelper.findViewByName(mParent, "tv_play_rate");
        mBitStreamTxt.setOnClickListener(this);
        mDolbyTxt = ViewHelper.findViewByName(mParent, "tv_dolby");
        mDolbyTxt.setOnClickListener(this);
        mDolbyVipImg = ViewHelper.findViewByName(mParent, "dolby_vip_img");
        mSubtitleTxt = ViewHelper.findViewByName(mParent, "tv_subtitle");
        mSubtitleTxt.setOnClickListener(this);
        mAudioTrackTxt = ViewHelper.findViewByName(mParent, "tv_audio_track");
        mAudioTrackTxt.setOnClickListener(this);

        im_barrage_switch = ViewHelper.findViewByName(mParent, "im_barrage_switch");
        im_barrage_switch.setOnClickListener(this);
        im_barrage_setting = ViewHelper.findViewByName(mParent, "im_barrage_setting");
        im_barrage_setting.setOnClickListener(this);
        tx_barrage = ViewHelper.findViewByName(mParent, "tx_barrage");
        change_bit_tip = ViewHelper.findViewByName(mParent, "change_bit_tip");
        tx_barrage.setOnClickListener(this);

        // The hook runs before layoutBaseComponent, so for the views that method touches, its
        // visibility choices replace any set by the hook.
        onInitBaseComponent();

        layoutBaseComponent();
    }

    /**
     * Shows or hides each base view from its flag. The Dolby, subtitle and audio-track views also
     * need support from the current media. Example: with flag 4096 set but an empty subtitle list,
     * the subtitle text is GONE.
     */
    private void layoutBaseComponent() {
        boolean isResonable = false;
        // 进度条
        isResonable = ComponentsHelper.isEnable(mComponentConfig, 8L);
        mProgressSkBar.setVisibility(isResonable ? View.VISIBLE : View.GONE);

        // 播放/暂停
        layoutPause();

        // 选集
        isResonable = ComponentsHelper.isEnable(mComponentConfig, 16384L);
        // Only the next-episode image follows this flag; mEpisodeTxt keeps the visibility from the
        // inflated layout.
        mNextImg.setVisibility(isResonable ? View.VISIBLE : View.GONE);

        // 时间
        isResonable = ComponentsHelper.isEnable(mComponentConfig, 512L);
        mCurrentPositionTxt.setVisibility(isResonable ? View.VISIBLE : View.GONE);
        // One flag controls both time labels.
        mDurationTxt.setVisibility(isResonable ? View.VISIBLE : View.GONE);

        // 码流切换
        isResonable = ComponentsHelper.isEnable(mComponentConfig, 1024L);
        mBitStreamTxt.setVisibility(isResonable ? View.VISIBLE : View.GONE);

        // 杜比音效
        isResonable = ComponentsHelper.isEnable(mComponentConfig, 2048L);
        // Because && short-circuits, the presenter is asked about Dolby only when the flag is set;
        // the same holds for the subtitle and audio checks below.
        isResonable = isResonable && mBottomPresenter.isSupportDolby();
        mDolbyTxt.setVisibility(isResonable ? View.VISIBLE : View.GONE);
        mDolbyVipImg.setVisibility(isResonable ? View.VISIBLE : View.GONE);

        // 字幕语言
        isResonable = ComponentsHelper.isEnable(mComponentConfig, 4096L);
        isResonable = isResonable && isSupportSubtite();
        mSubtitleTxt.setVisibility(isResonable ? View.VISIBLE : View.GONE);

        // 其他语言，声音语言
        isResonable = ComponentsHelper.isEnable(mComponentConfig, 8192L);
        isResonable = isResonable && isSupportAtLeastTwoLanguageAudioTrack();
        mAudioTrackTxt.setVisibility(isResonable ? View.VISIBLE : View.GONE);
    }

    /**
     * The click listener is attached only when flag 2 is set, and it stays attached if a later
     * config hides the button.
     */
    private void layoutPause() {
        boolean isResonable = false;
        isResonable = ComponentsHelper.isEnable(mComponentConfig, 2L);
        if (isResonable) {
            mPauseBtn.setOnClickListener(this);
            mPauseBtn.setVisibility(View.VISIBLE);
        } else {
            mPauseBtn.setVisibility(View.GONE);
        }
    }


    /**
     * Reuses a background view already found by name, so repeated initialisation adds only one.
     * Otherwise it adds a gradient strip of the configured height, pinned to the bottom of
     * mParent, with an id resolved from the same name used by the lookup.
     */
    private void initBottomComponentBackground() {
        mBackground = ViewHelper.findViewByName(mParent, "player_bottom_backgroud");
        if(mBackground != null) return;

        mBackground = new View(mContext);
        int bottomHeight = ResourceUtils.getDimensionPixelSize("qiyi_player_portrait_bottom_tips_gradient_height");
        RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomHeight);
        rlParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mParent.addView(mBackground, rlParam);
        mBackground.setBackgroundDrawable(ResourceUtils.getDrawable2("player_bottom_gradient_bg"));
        mBackground.setId(PlayerResourceIds.getId("player_bottom_backgroud"));
    }

    /**
     * Adds the landscape bottom margin to the current bottom margin. It is added only once per
     * inflated layout, so the repeated calls from modifyConfig leave the margin as it is.
     */
    protected void reLayoutComponent() {
        if (mComponentLayout == null || mContext == null) return;
        if (mMarginAppliedLayout == mComponentLayout) return;
        mMarginAppliedLayout = mComponentLayout;
        int bottomMargin = (int) mContext.getResources().getDimension(R.dimen.comic_video_landscape_bottom_component_bottom_margin);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mComponentLayout.getLayoutParams();
        // Example: an existing bottom margin of 10 px plus a dimension of 20 px gives 30 px. A
        // second call on the same layout keeps 30 px.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin + bottomMargin);
        mComponentLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void modifyConfig(long componentConfig) {
        // Returns without work when the verified config equals the current one. Otherwise it
        // applies visibility again; reLayoutComponent is also called, but it adds no margin unless
        // the layout instance has changed.
        long config = verifyConfig(componentConfig);
        if (this.mComponentConfig == config) {
            return;
        }

        this.mComponentConfig = config;
        layoutBaseComponent();

        reLayoutComponent();
    }

    @Override
    public void updateComponentText(long type) {
        // Accepts only specs whose type part equals Long.MIN_VALUE, the same custom type that
        // verifyConfig checks, then refreshes the one label named by the component part; any other
        // component is ignored.
        boolean isMatch = (ComponentSpec.getType(type) == Long.MIN_VALUE);
        if (!isMatch) {
            return;
        }

        long newType = ComponentSpec.getComponent(type);
        if (newType == 1024L) {
            updateBitStreamText();
        } else if (newType == 4096L) {
            updateSubtitleText();
        } else if (newType == 8192L) {
            updateAudioTrackText();
        } else if (newType == 2048L) {
            // The Dolby case refreshes the Dolby state through onDolbyStateChanged instead of
            // setting a text.
            onDolbyStateChanged();
        }
    }

    @Override
    public boolean isShowing() {
        // Reads mComponentLayout directly, so initComponent must have found the layout first.
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Makes the bar visible and refreshes it from the presenter: seek bar max from duration, play
     * icon, progress, bit-rate and speed labels, and episode buttons after fetching the list from
     * the host. It also posts EventBus message 63 with text show, which hide matches with hide.
     */
    @Override
    public void show() {
        AcgLog.logNetMessage("LandscapeViewerBottomComponent show");
        EventBus.getDefault().post(new EventMessage(63, "show"));
        if (captureBtn != null) {
            captureBtn.setVisibility(View.VISIBLE);
        }
        mComponentLayout.setVisibility(View.VISIBLE);
        mBackground.setVisibility(View.VISIBLE);
        int duration = (int)mBottomPresenter.getDuration();
        // Max is set before updateProgress, so the progress value is checked against the current
        // duration.
        mProgressSkBar.setMax(duration);
        updatePlayOrPauseStateDrawable(mBottomPresenter.isPlaying());
        updateProgress(mBottomPresenter.getCurrentPosition());
        updateBitStreamText();
        updateSpeedText();
        getEpisodesList();
        // Next is enabled only when an episode follows the playing one; the episode picker is
        // enabled only when the list has more than one entry.
        mNextImg.setEnabled(hasNextEpisode());
        mEpisodeTxt.setEnabled(mEpisodeModels != null && mEpisodeModels.size() > 1);
        im_barrage_switch.setVisibility(BarrageConfigManager2.getInstance().isContentDisplayEnabled() ? View.GONE : View.GONE);
        if(im_barrage_switch.getVisibility() == View.VISIBLE) {
            im_barrage_switch.setImageLevel(BarrageConfigManager.getInstance().getConfig(mContext).isSystemSwitch()?0:1);
        }

        im_barrage_setting.setVisibility(BarrageConfigManager2.getInstance().isContentDisplayEnabled() ? (BarrageConfigManager.getInstance().getConfig(mContext).isSystemSwitch() ? View.GONE : View.GONE) : View.GONE);
        tx_barrage.setVisibility(BarrageConfigManager2.getInstance().isInputBoxEnabled() ? (BarrageConfigManager.getInstance().getConfig(mContext).isSystemSwitch() ? View.GONE : View.GONE) : View.GONE);

        // A tip state of 1 shows the bit-rate tip and immediately saves state 2 through the config
        // model. A missing stored model is replaced by a new one before saving.
        int change_tip = UserVideoConfigManager.getInstance().getChangeRateTipState();
        if (change_tip == 1) {
            change_bit_tip.setVisibility(View.VISIBLE);
            UserVideoLocalConfigModel model = UserVideoConfigManager.getInstance().getConfig();
            if (model == null) {
                model = new UserVideoLocalConfigModel();
            }
            model.setChangeRateTipShowedState(2);
            UserVideoConfigManager.getInstance().saveConfig(model);
        } else {
            change_bit_tip.setVisibility(View.GONE);
        }
    }

    /**
     * Finds an episode flagged as playing and reports whether any entry follows it. Example: with
     * three episodes and the second playing, the result is true; with the third playing it is
     * false. If no episode is flagged, the result is false.
     */
    private boolean hasNextEpisode() {
        if (mEpisodeModels == null || mEpisodeModels.size() == 0) {
            return false;
        }

        if (mEpisodeModels != null && mEpisodeModels.size() > 0) {
            for (int index = 0; index < mEpisodeModels.size(); ++index) {
                EpisodeModel episode = mEpisodeModels.get(index);
                if (episode.isPlay() && (index + 1) < mEpisodeModels.size()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void hide() {
        AcgLog.logNetMessage("LandscapeViewerBottomComponent hide");
        EventBus.getDefault().post(new EventMessage(63, "hide"));
        mComponentLayout.setVisibility(View.GONE);
        mBackground.setVisibility(View.GONE);
        if(captureBtn != null){
            captureBtn.setVisibility(View.GONE);
        }
        if(mCaptureToastView != null){
            mCaptureToastView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updatePlayBtnState(boolean isPlaying) {
        updatePlayOrPauseStateDrawable(isPlaying);
    }

    @Override
    public void updateProgress(long positionIn) {
        // Position is truncated to int for both the label and the seek bar. Both labels are
        // rewritten on each call, with the duration read again from the presenter, and setProgress
        // triggers onProgressChanged with fromUser false.
        int position = (int) positionIn;
        String currentTimeFormat = StringUtils.formatTime(position);
        String durationFormat = StringUtils.formatTime((int) mBottomPresenter.getDuration());

        mCurrentPositionTxt.setText(currentTimeFormat);
        mDurationTxt.setText(durationFormat);
        mProgressSkBar.setProgress(position);
    }

    @Override
    public void onDolbyStateChanged() {
        // Returns before touching any view when there is no track info or no current track. Type 1
        // refreshes the Dolby view from the current track, and the host's comment visibility
        // follows whether the type is 1.
        AudioTrackInfo audioTrackInfo = mBottomPresenter.getAudioTrackInfo();
        if (audioTrackInfo == null) {
            return;
        }

        AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
        if (currentAudioTrack == null) {
            return;
        }

        int type = currentAudioTrack.getType();
        if (type == 1) {
            setDolbyTxtState(0);
        }
        if (mContext != null && !((Activity) mContext).isFinishing()
                && (mContext instanceof VideoDetailCallback)) {
            ((VideoDetailCallback) mContext).setCommentVisible(type == 1);
        }
    }

    /**
     * State 0 chooses the look from the current track, state 1 forces selected and hides the VIP
     * badge, and state 2 forces unselected and shows the badge. When a user is logged in, both
     * Dolby views are hidden and nothing else runs; when Dolby is unsupported, both are hidden.
     */
    private void setDolbyTxtState(int state) {
        // 登录状态
        boolean isLogin = UserInfoHelper.isLogin();

        if (isLogin) {
            if (mDolbyTxt != null && mDolbyVipImg != null) {
                mDolbyTxt.setVisibility(View.GONE);
                mDolbyVipImg.setVisibility(View.GONE);
            }
            return;
        }

        AudioTrackInfo audioTrackInfo = mBottomPresenter.getAudioTrackInfo();

        if (!mBottomPresenter.isSupportDolby()) {
            mDolbyTxt.setVisibility(View.GONE);
            mDolbyVipImg.setVisibility(View.GONE);
        } else {
            mDolbyTxt.setVisibility(View.VISIBLE);
            boolean isDolbyDisabled = !mBottomPresenter.isSupportDolby();
            DebugLog.v("dolby"," isDolbyDisabled="+isDolbyDisabled);
            if (isDolbyDisabled) {
                mDolbyTxt.setAlpha(0.5f);
            } else {
                mDolbyTxt.setAlpha(1.0f);
                if(state == 0){
                    AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
                    if (currentAudioTrack != null && currentAudioTrack.getType() == 1) {

                        mDolbyTxt.setSelected(true);
                        if(mDolbyVipImg != null) mDolbyVipImg.setVisibility(View.GONE);
                        DebugLog.v("dolby","setDulbySwitchState AudioTrackLanguageType = DUBI");
                    } else {

                        mDolbyTxt.setSelected(false);
                        if(mDolbyVipImg != null) mDolbyVipImg.setVisibility(View.VISIBLE);
                        DebugLog.v("dolby","setDulbySwitchState AudioTrackLanguageType = ACC");
                    }
                }else if(state == 1){
                    mDolbyTxt.setSelected(true);
                    if(mDolbyVipImg != null) mDolbyVipImg.setVisibility(View.GONE);
                }else if(state == 2){
                    mDolbyTxt.setSelected(false);
                    if(mDolbyVipImg != null) mDolbyVipImg.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Inflates the animation layout into mParent, builds one DolbyAnimator on the first found view
     * and reuses it, chooses Atmos mode from the presenter and starts the animation. With a saved
     * mLocation, the origin sits one 42 dp icon height above the Dolby text.
     */
    private void showDolbyDolbyAnimation() {
        if (mBottomPresenter == null) {
            return;
        }
        LayoutInflater
                .from(ContextUtils.getOriginalContext(mContext))
                .inflate(PlayerResourceIds.getLayoutId("player_landscape_dolby_animation"),
                        mParent, true);
        mDolbyOpeningView = (RelativeLayout) ViewHelper.findViewByName(mParent, "player_landscape_dolby_opening_animation");
        AudioTrackInfo audioTrackInfo = mBottomPresenter.getAudioTrackInfo();
        if (mDolbyAnimation == null) {
            mDolbyAnimation = new DolbyAnimator(mDolbyOpeningView);
        }
        if (mBottomPresenter.isSupportAtmos(audioTrackInfo)) {
            mDolbyAnimation.setAtmosMode(true);
        } else {
            mDolbyAnimation.setAtmosMode(false);
        }
        int iconHeight = PlayerUtils.dpToPx(42);
        if (mLocation != null && mLocation.length == 2) {
            int length = 0;
            int screenWidth = com.velreren.baselib.utils.display.ScreenUtils2.getCachedScreenWidth(mContext);
            length = screenWidth - mLocation[0];
            mDolbyAnimation.setOrigin(mLocation[0], mLocation[1] - iconHeight);
            // Segment widths are fractions of the distance from the Dolby text to the right edge
            // of the screen. Example: screen width 1920 and x 1500 give length 420, so the widths
            // are 140, 70 and 52 after integer division.
            mDolbyAnimation.setSegmentWidths(length / 3, length / 6, length / 8);
            mDolbyAnimation.setUpHeight(PlayerUtils.dpToPx(40));
            DebugLog.d("dolby", "location X = " + mLocation[0], " ; location Y = ", mLocation[1], " ; iconHeight = ", iconHeight, " ; length = ", length);
        }
        mDolbyAnimation.startAnimation();
    }

    @Override
    public void onClick(View v) {
        if (v == mPauseBtn) {
            performPauseBtnClick();
        } else if (v == mBitStreamTxt) {
            performRateClick();
        } else if (v == mDolbyTxt) {
            performDolbyClick();
        } else if (v == mSubtitleTxt) {
            performSubtitleClick();
        } else if (v == mAudioTrackTxt) {
            performAudioTrackClick();
        } else if (v == mEpisodeTxt) {
            performEpisodeBtnclick();
        } else if (v == mNextImg) {
            performNextEpisodeBtnclick();
        } else if (v == im_barrage_switch) {
            performBarrageSwitchBtnclick();
        } else if (v == im_barrage_setting) {
            performBarrageSettingBtnclick();
        } else if (v == tx_barrage) {
            performBarrageSendBtnclick();
        } else if (v == mPlaySpeedTxt) {
            performPlaySpeedBtnClick();
        }
    }

    /**
     * Reports the click without a payload under the same flag that enables the button, then asks
     * the presenter to take the capture.
     */
    private void performCaputerClick() {
        if (mComponentClickListener != null) {
            long component = ComponentSpec.makeLandscapeComponentSpec(8388608L);
            mComponentClickListener.onPlayerComponentClicked(component, null);
        }
        if(mBottomPresenter != null){
            mBottomPresenter.captureClick();
        }
    }

    private void performPauseBtnClick() {
        // The playing state is read once, so the reported payload and the presenter call agree;
        // both receive the opposite of the current state.
        boolean isPlaying = mBottomPresenter.isPlaying();
        if (mComponentClickListener != null) {
            long component = ComponentSpec.makeLandscapeComponentSpec(2L);
            mComponentClickListener.onPlayerComponentClicked(component, !isPlaying);
        }
        mBottomPresenter.playOrPause(!isPlaying);
    }

    /**
     * The click is reported whenever a listener is set, but right panel 1 opens only when the
     * presenter has bit-rate info with a rate list and the last read rate is non-zero.
     */
    private void performRateClick() {
        if (mComponentClickListener != null) {
            long component = ComponentSpec.makeLandscapeComponentSpec(1024L);
            mComponentClickListener.onPlayerComponentClicked(component, mCurrentBitStream);
        }
        if(mBottomPresenter != null && mBottomPresenter.getCurrentBitStreamInfo() != null
                && mBottomPresenter.getCurrentBitStreamInfo().getAllBitRates() != null
                && mCurrentBitStream != null
                && mCurrentBitStream.getRate() != 0) {
            mBottomPresenter.showRightPanel(1);
        }
    }

    /**
     * When the host reports neither fun VIP nor a next episode, resumePlayback is called and no
     * switch happens. Otherwise, if the current type is 1, a non-Dolby track is requested and the
     * unselected state is shown; if not, a Dolby track is requested.
     */
    private void performDolbyClick() {
        if (mBottomPresenter == null || mContext == null || !(mContext instanceof VideoDetailCallback)) {
            return;
        }
        if (!((VideoDetailCallback) mContext).isFunVip() && !((VideoDetailCallback) mContext).hasNextEpisode()) {
            ((VideoDetailCallback) mContext).resumePlayback();
            return;
        }
        if (!mBottomPresenter.isSupportDolby()) {
            return;
        }
        AudioTrackInfo audioTrackInfo = mBottomPresenter.getAudioTrackInfo();
        if (audioTrackInfo == null) {
            return;
        }
        int currentType = audioTrackInfo.getCurrentAudioTrack().getType();
        AudioTrack audioTrack;
        if (currentType == 1) {
            audioTrack = mBottomPresenter.getOneAudioTrack(false);
            setDolbyTxtState(2);
        } else {
            boolean isTryWatchingDolby = false;
            audioTrack = mBottomPresenter.getOneAudioTrack(true);
            long dolbyTrialWatchingEndTime = mBottomPresenter.getDolbyTrialWatchingEndTime();
            boolean isVipUser = PlayerPassportUtils.isVip();
            //试看状态
            isTryWatchingDolby = dolbyTrialWatchingEndTime != 0 && mBottomPresenter.getCurrentPosition() < dolbyTrialWatchingEndTime - 5 * 1000;
            // A trial counts only until 5 seconds before its end time. Example: an end time of
            // 60000 gives a cut-off of 55000, so a position of 54000 qualifies and 56000 does not;
            // an end time of 0 means no trial.
            if (isVipUser || isTryWatchingDolby) {
                int[] location = new int[2];
                mDolbyTxt.getLocationOnScreen(location);
                mLocation = location;
            }
        }
        // The switch is requested in both branches, including when no screen location was stored.
        mBottomPresenter.switchAudioStream(audioTrack);
    }

    /**
     * Reports the click without a payload, then opens right panel 4.
     */
    private void performSubtitleClick() {
        if (mComponentClickListener != null) {
            long component = ComponentSpec.makeLandscapeComponentSpec(4096L);
            mComponentClickListener.onPlayerComponentClicked(component, null);
        }
        mBottomPresenter.showRightPanel(4);
    }

    /**
     * Reports the click with the current bit rate as payload, then opens right panel 0.
     */
    private void performEpisodeBtnclick() {
        if (mComponentClickListener != null) {
            long component = ComponentSpec.makeLandscapeComponentSpec(131072L);
            mComponentClickListener.onPlayerComponentClicked(component, mCurrentBitStream);
        }
        mBottomPresenter.showRightPanel(0);
    }

    /**
     * Reports the click without a payload, then opens right panel 2.
     */
    private void performAudioTrackClick() {
        if (mComponentClickListener != null) {
            long component = ComponentSpec.makeLandscapeComponentSpec(8192L);
            mComponentClickListener.onPlayerComponentClicked(component, null);
        }
        mBottomPresenter.showRightPanel(2);
    }

    /**
     * Only reports the click; afterwards the button's enabled state is recomputed from the episode
     * list as it stands.
     */
    private void performNextEpisodeBtnclick() {
        if (mComponentClickListener != null) {
            long component = ComponentSpec.makeLandscapeComponentSpec(16384L);
            mComponentClickListener.onPlayerComponentClicked(component, mCurrentBitStream);
        }
        mNextImg.setEnabled(hasNextEpisode());
    }

    /**
     * Toggles the drawable level between 0 and 1 and derives the other views from the new level.
     * Level 0 shows the setting button and, if the input box is enabled, the send text; level 1
     * hides both. The payload is true for level 1. Example: a level of 0 becomes 1, both views are
     * hidden and true is reported.
     */
    private void performBarrageSwitchBtnclick() {
        int level = im_barrage_switch.getDrawable().getLevel();
        im_barrage_switch.setImageLevel(level == 0 ? 1 : 0);
        im_barrage_setting.setVisibility(im_barrage_switch.getDrawable().getLevel() == 0 ? View.VISIBLE : View.GONE);
        tx_barrage.setVisibility(im_barrage_switch.getDrawable().getLevel() == 0 && BarrageConfigManager2.getInstance().isInputBoxEnabled() ? View.VISIBLE : View.GONE);
        if (mComponentClickListener != null) {
            long component = ComponentSpec.makeLandscapeComponentSpec(262144L);
            mComponentClickListener.onPlayerComponentClicked(component, im_barrage_switch.getDrawable().getLevel() == 1 ? true : false);
        }
    }

    /**
     * Reports the click without a payload, then opens right panel 7.
     */
    private void performBarrageSettingBtnclick() {
        if (mComponentClickListener != null) {
            long component = ComponentSpec.makeLandscapeComponentSpec(524288L);
            mComponentClickListener.onPlayerComponentClicked(component, null);
        }
        mBottomPresenter.showRightPanel(7);
    }

    /**
     * Only reports the click; the presenter is not called.
     */
    private void performBarrageSendBtnclick() {
        if (mComponentClickListener != null) {
            long component = ComponentSpec.makeLandscapeComponentSpec(1048576L);
            mComponentClickListener.onPlayerComponentClicked(component, null);
        }
    }

    /**
     * Reports the click with the current bit rate as payload, then opens right panel 8.
     */
    private void performPlaySpeedBtnClick() {
        if (mComponentClickListener != null) {
            long component = ComponentSpec.makeLandscapeComponentSpec(2097152L);
            mComponentClickListener.onPlayerComponentClicked(component, mCurrentBitStream);
        }
        mBottomPresenter.showRightPanel(8);
    }

    /**
     * Shows the pause icon while playing and the play icon while paused, so the icon matches the
     * action a tap performs.
     */
    protected void updatePlayOrPauseStateDrawable(boolean isPlaying) {
        Drawable drawable;
        if (isPlaying) {
            drawable = ResourceUtils.getDrawable2("btn_video_pause");
        } else {
            drawable = ResourceUtils.getDrawable2("btn_video_play");
        }

        mPauseBtn.setImageDrawable(drawable);
    }

    /**
     * When there is no bit-rate info, both the label and mCurrentBitStream keep their values;
     * otherwise the current rate is cached for click payloads and the label is set.
     */
    private void updateBitStreamText() {
        BitRateInfo bitStreams = mBottomPresenter.getCurrentBitStreamInfo();
        if (bitStreams != null) {
            mCurrentBitStream = bitStreams.getCurrentBitRate();
            mBitStreamTxt.setText(getBitShowText(mCurrentBitStream));
        }
    }

    /**
     * Expects a current subtitle whenever subtitle info is present, since its language is read
     * without a check.
     */
    private void updateSubtitleText() {
        SubtitleInfo subtitleInfo = mBottomPresenter.getSubtitleInfo();
        if (subtitleInfo != null) {
            Subtitle currentSubtitle = subtitleInfo.getCurrentSubtitle();
            mSubtitleTxt.setText(currentSubtitle.getLanguage());
        }
    }

    private void updateAudioTrackText() {
        AudioTrackInfo audioTrackInfo = mBottomPresenter.getAudioTrackInfo();
        if (audioTrackInfo != null) {
            AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();

            // The language code is looked up in PlayerStringMaps.audioNames; a code missing from
            // the map gives no name.
            mAudioTrackTxt.setText(PlayerStringMaps.audioNames.get(currentAudioTrack.getLanguage()));
        }
    }

    /**
     * The label keeps its inflated text until the presenter reports a speed change. Speeds are in
     * hundredths, so 125 becomes 1.25倍速, and any value not listed sets an empty label.
     */
    private void updateSpeedText() {
        if(!mBottomPresenter.speedHasChanged()) return;
        int speed = mBottomPresenter.getCurrentSpeed();
        String desc = "";
        switch (speed) {
            case 200:
                desc = "2.0倍速";
                break;
            case 150:
                desc = "1.5倍速";
                break;
            case 125:
                desc = "1.25倍速";
                break;
            case 100:
                desc = "1.0倍速";
                break;
            case 75:
                desc = "0.75倍速";
                break;
        }
        mPlaySpeedTxt.setText(desc);
    }

    /**
     * Maps the known rate codes to quality names; a null rate or an unlisted code gives an empty
     * string.
     */
    private String getBitShowText(PlayerRate mBitStream) {
        String showText = "";
        if (mBitStream == null) {
            return showText;
        }

        if (mBitStream.getRate() == 4) {
            showText = "流畅";
        } else if (mBitStream.getRate() == 8) {
            showText = "高清";
        } else if (mBitStream.getRate() == 16) {
            showText = "超清";
        } else if (mBitStream.getRate() == 128) {
            showText = "省流";
        } else if (mBitStream.getRate() == 512) {
            showText = "蓝光";
        } else if (mBitStream.getRate() == 522) {
            showText = "1080P+";
        } else if (mBitStream.getRate() == 1024) {
            showText = "蓝光2K";
        } else if (mBitStream.getRate() == 2048) {
            showText = "蓝光4K";
        }
        return showText;
    }

    private long verifyConfig(long componentConfig) {
        // Debug builds log the decoded config; the method returns ComponentSpec.getComponent of
        // the chosen value.
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(componentConfig));
        }
        // only configs of the custom type are taken as given, others fall back to the default
        boolean isCustomType = ComponentSpec.getType(componentConfig) == Long.MIN_VALUE;
        return ComponentSpec.getComponent(isCustomType ? componentConfig : LandscapeBottomConfigBuilder.DEFAULT);
    }

    /**
     * True only when subtitle info exists and its list is non-empty.
     */
    private boolean isSupportSubtite() {
        SubtitleInfo subtitleInfo = mBottomPresenter.getSubtitleInfo();
        if (subtitleInfo == null) {
            return false;
        }

        List<Subtitle> subtitles = subtitleInfo.getAllSubtitles();
        return subtitles != null && !subtitles.isEmpty();
    }

    /**
     * Compares each track's language with the first track's and returns true once any non-null
     * track differs. Example: languages 1, 1, 2 give true; 1, 1 give false; a single track gives
     * false.
     */
    private boolean isSupportAtLeastTwoLanguageAudioTrack() {
        AudioTrackInfo audioTrackInfo = mBottomPresenter.getAudioTrackInfo();
        if (audioTrackInfo == null) {
            return false;
        }
        List<AudioTrack> allAudioTracks = audioTrackInfo.getAllAudioTracks();
        if (allAudioTracks == null || allAudioTracks.isEmpty()) {
            return false;
        }
        int language = allAudioTracks.get(0).getLanguage();
        int size = allAudioTracks.size();
        for (int i = 1; i < size; ++i) {
            AudioTrack audioTrack = allAudioTracks.get(i);
            if (audioTrack == null) {
                continue;
            }
            if (audioTrack.getLanguage() != language) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void release() {
        mContext = null;
        mComponentConfig = 0;
        mBottomPresenter = null;
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        mComponentClickListener = listener;
    }

    public ILandscapeComponentContract.ILandscapeBottomPresenter getPresenter() {
        return mBottomPresenter;
    }

    @Override
    public void setPresenter(@NonNull ILandscapeComponentContract.ILandscapeBottomPresenter presenter) {
        mBottomPresenter = presenter;
    }

    /**
     * Used as the tag argument in the debug log from verifyConfig.
     */
    private static final String TAG = "{LandscapeBaseBottomComponent}";

}
