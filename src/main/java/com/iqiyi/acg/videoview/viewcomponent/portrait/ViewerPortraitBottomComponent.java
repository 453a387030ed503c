/*
 * Builds and drives the bottom control bar of a portrait video player inside the given
 * RelativeLayout. initComponent inflates the bar, finds its child views by name, and shows or
 * hides each part from bit flags in a config long. A presenter given through setPresenter supplies
 * play state, position, duration and buffer length, and takes play/pause, seek and panel requests.
 * It must be set before show, clicks or seeking, because those paths call it without a null check.
 * Values passed to setData are cached in fields and reapplied on every show. An episode list
 * pushed through the host's control listener decides whether the episode selector appears.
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
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.videocomponent.listenerAux.ControlListener;
import com.iqiyi.acg.videocomponent.listenerAux.PlayLifecycleCallback;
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

/**
 * The component is its own click listener for every view it registers, and onClick picks the
 * branch by comparing view identity.
 */
public class ViewerPortraitBottomComponent implements IPortraitComponentContract.IPortraitBottomComponent<IPortraitComponentContract.IPortraitBottomPresenter>, View.OnClickListener {
    private final static String TAG = "{PortraitBaseBottomComponent}";

    protected View mBackground;
    protected ImageButton mPauseBtn;
    protected ImageView mChangeToLandscapeImg;
    protected TextView mCurrentPositionTxt;
    protected TextView mDurationTxt;
    protected QYVideoViewSeekBar mProgressSkBar;
    protected Context mContext;
    protected ViewGroup mComponentLayout;
    protected TextView tv_change_episode;//章节选择
    private IPortraitComponentContract.IPortraitBottomPresenter mBottomPresenter;
    /**
     * Holds the component bits returned by verifyConfig, and release resets it to 0. Each layout
     * method tests single flags in it with ComponentsHelper.isEnable.
     */
    private long mComponentConfig;
    private RelativeLayout mParent;
    private TextView content;
    private TextView comment_count;
    private TextView like_count;
    private View comment_action;
    private View like_action;
    private TextView title;
    private View to_detail_lay;
    private ImageView lick_ic;
    private View detail;
    private View content_input_layout;

    public ViewerPortraitBottomComponent(Context context, @NonNull RelativeLayout parent) {
        mContext = context;
        mParent = parent;
        // Field initializers run before the constructor body, so mIControlPanelChannel is already
        // set here. With a context that does not implement VideoDetailCallback, no listener is
        // added, mEpisodeModels stays null, and show keeps the episode selector hidden.
        if (null != context && context instanceof VideoDetailCallback) {
            ((VideoDetailCallback)context).addControlListener(mIControlPanelChannel);
        }
    }

    /**
     * Optional receiver for clicks on the content, like, comment, title and detail views; each
     * onClick branch checks it for null first.
     */
    private PlayLifecycleCallback mIViewerBottomComponent;

    public void setIViewerBottomComponent(PlayLifecycleCallback mIViewerBottomComponent) {
        this.mIViewerBottomComponent = mIViewerBottomComponent;
    }

    private void initBaseComponent() {
        initBottomComponentBackground();

        // Any bottomLayout already in the parent is removed before inflating, so calling
        // initialization again replaces the bar instead of adding a second copy.
        mComponentLayout = (ViewGroup) ViewHelper.findViewByName(mParent, "bottomLayout");
        if (mComponentLayout != null)
            mParent.removeView(mComponentLayout);
        // The layout is resolved by name and attached straight to mParent, so the child views are
        // afterwards looked up from mParent and not from a returned root.
        LayoutInflater.from(ContextUtils.getOriginalContext(mContext)).inflate(PlayerResourceIds.getLayoutId("player_viewer_portrait_bottom_view"), mParent, true);

        mComponentLayout = (ViewGroup) ViewHelper.findViewByName(mParent, "bottomLayout");
        // If the inflated layout has no bottomLayout, the method returns before any child view is
        // found or any listener is set.
        if (mComponentLayout == null)
            return;
        mPauseBtn = (ImageButton) ViewHelper.findViewByName(mParent, "btn_pause");
        mCurrentPositionTxt = (TextView) ViewHelper.findViewByName(mParent, "currentTime");
        mChangeToLandscapeImg = (ImageView) ViewHelper.findViewByName(mParent, "btn_tolandscape");
        // This listener is set regardless of config; whether the button is visible is decided from
        // toLandscapeEnable.
        mChangeToLandscapeImg.setOnClickListener(this);
        mDurationTxt = (TextView) ViewHelper.findViewByName(mParent, "durationTime");
        mProgressSkBar = (QYVideoViewSeekBar) ViewHelper.findViewByName(mParent, "play_progress");
        tv_change_episode = (TextView) ViewHelper.findViewByName(mParent, "tv_change_episode");

        detail = (View) ViewHelper.findViewByName(mParent, "detail");
        content_input_layout = (View) ViewHelper.findViewByName(mParent, "content_input_layout");
        to_detail_lay = (View) ViewHelper.findViewByName(mParent, "to_detail_lay");
        if (tv_change_episode != null) {
            tv_change_episode.setOnClickListener(this);
        }
        mProgressSkBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        // The handler wraps the seek bar and gets the delayed messages that the touch-tracking
        // callbacks send.
        mSeekBarHandler = new SeekBarHandler(mProgressSkBar);

        content = (TextView) ViewHelper.findViewByName(mParent, "content");
        comment_count = (TextView) ViewHelper.findViewByName(mParent, "comment_count");
        like_count = (TextView) ViewHelper.findViewByName(mParent, "like_count");
        comment_action = (View) ViewHelper.findViewByName(mParent, "comment_action");
        like_action = (View) ViewHelper.findViewByName(mParent, "like_action");

        lick_ic = (ImageView) ViewHelper.findViewByName(mParent, "lick_ic");

        like_action.setOnClickListener(this);
        content.setOnClickListener(this);
        comment_action.setOnClickListener(this);

        title = (TextView) ViewHelper.findViewByName(mParent, "title");

        to_detail_lay.setOnClickListener(this);

        // Subclass hook. It runs after every view is found and before layoutBaseComponent applies
        // the config visibility.
        onInitBaseComponent();

        layoutBaseComponent();
    }

    private SeekBarHandler mSeekBarHandler;

    protected void onInitBaseComponent() {
    }

    /**
     * Applies the config flags to the views. Both initComponent and modifyConfig call it, so it
     * must stay safe to run more than once.
     */
    private void layoutBaseComponent() {
        layoutPause();

        boolean enableLandscapeTxt = ComponentsHelper.isEnable(
                mComponentConfig,
                512L);
        // Flag 512L controls the current-position text, even though the local is named
        // enableLandscapeTxt.
        mCurrentPositionTxt.setVisibility(enableLandscapeTxt ? View.VISIBLE : View.GONE);
        // The landscape button follows the cached toLandscapeEnable field and not the config, so a
        // config change keeps the last value given to setData or setToLandscapeEnable; before
        // either call it is false.
        mChangeToLandscapeImg.setVisibility(toLandscapeEnable ? View.VISIBLE : View.GONE);

        boolean enableDurationTxt = ComponentsHelper.isEnable(
                mComponentConfig,
                1024L);
        mDurationTxt.setVisibility(enableDurationTxt ? View.VISIBLE : View.GONE);

        boolean enableSeekBar = ComponentsHelper.isEnable(
                mComponentConfig,
                8L);
        mProgressSkBar.setVisibility(enableSeekBar ? View.VISIBLE : View.GONE);

        if (tv_change_episode != null) {
            // The episode selector always starts hidden here; only show() reveals it, once more
            // than one episode is known.
            tv_change_episode.setVisibility(View.GONE);
        }


    }

    /**
     * The pause button gets its click listener only when flag 2L is set, so a disabled button is
     * both hidden and not wired.
     */
    private void layoutPause() {
        boolean enablePause = ComponentsHelper.isEnable(
                mComponentConfig,
                2L);

        if (enablePause) {
            mPauseBtn.setOnClickListener(this);
            mPauseBtn.setVisibility(View.VISIBLE);
        } else
            mPauseBtn.setVisibility(View.GONE);
    }


    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener
                                                        playerComponentClickListener) {
        mPlayerComponentClickListener = playerComponentClickListener;
    }

    /**
     * playState is the state being asked for. A click while paused gives true and asks the
     * presenter to play, and a click while playing gives false. The listener sees that value
     * before the presenter acts on it.
     */
    private void performPauseBtnClick() {
        boolean playState = !mBottomPresenter.isPlaying();

        if (null != mPlayerComponentClickListener)
            mPlayerComponentClickListener.onPlayerComponentClicked(ComponentSpec.makePortraitComponentSpec(2L), playState);

        mBottomPresenter.playOrPause(playState);
    }

    /**
     * Reads the type part of the config, then returns only the component bits of either the given
     * config or the portrait default. The debug dump is logged only when DebugLog reports a debug
     * build.
     */
    private long verifyConfig(long config) {
        boolean emptyType = (ComponentSpec.getType(config) == 0L);

        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(config));
        }
        // a config that already carries a type falls back to the default
        return ComponentSpec.getComponent(emptyType ? config : PortraitBottomConfigBuilder.DEFAULT);
    }

    public Object getPresenter() {
        return getBottomPresenter();
    }

    /**
     * The bar and its shadow background are always hidden together.
     */
    @Override
    public void hide() {
        mComponentLayout.setVisibility(View.GONE);
        mBackground.setVisibility(View.GONE);
    }

    /**
     * Reuses a background view named player_bottom_backgroud if the parent has one. Otherwise it
     * creates a 155dp tall view pinned to the parent bottom and gives it the view id resolved from
     * that same name.
     */
    protected void initBottomComponentBackground() {
        mBackground = (View) ViewHelper.findViewByName(mParent, "player_bottom_backgroud");
        if (mBackground != null)
            return;
        mBackground = new View(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.dp2px(mContext, 155.0F));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mParent.addView(mBackground, layoutParams);
        mBackground.setBackgroundDrawable(ResourceUtils.getDrawable2("buds_player_shadows_bottom"));
        mBackground.setId(PlayerResourceIds.getViewId("player_bottom_backgroud"));

    }

    /**
     * The config has to be verified first, because layoutBaseComponent inside initBaseComponent
     * reads it. The two subclass hooks then run in order after the base views exist.
     */
    @Override
    public void initComponent(long config) {
        mComponentConfig = verifyConfig(config);
        initBaseComponent();
        initCustomComponent();

        reLayoutComponent();
    }

    protected void initCustomComponent() {
    }

    protected void reLayoutComponent() {
    }

    @Override
    public boolean isShowing() {
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The comparison uses the verified value, so two raw configs that map to the same component
     * bits cause no relayout. The init hooks are not run again here, only the layout steps.
     */
    @Override
    public void modifyConfig(long config) {
        long currentConfig = verifyConfig(config);
        if (mComponentConfig == currentConfig)
            return;
        mComponentConfig = currentConfig;
        layoutBaseComponent();
        reLayoutComponent();
    }

    /**
     * The pause, landscape and episode views notify mPlayerComponentClickListener with a portrait
     * component spec and then call the presenter. The remaining views only forward to
     * mIViewerBottomComponent.
     */
    @Override
    public void onClick(View view) {
        if (view == mPauseBtn) {
            performPauseBtnClick();
        } else if (view == mChangeToLandscapeImg) {
            if (null != mPlayerComponentClickListener) {
                mPlayerComponentClickListener.onPlayerComponentClicked(ComponentSpec.makePortraitComponentSpec(2048L), null);
            }
            mBottomPresenter.changeToLandscape();
        } else if (view == tv_change_episode) {
            if (null != mPlayerComponentClickListener) {
                mPlayerComponentClickListener.onPlayerComponentClicked(ComponentSpec.makePortraitComponentSpec(4096L), null);
            }
            // The presenter opens the right panel with argument 0 after the listener has been told
            // about flag 4096L.
            mBottomPresenter.showRightPanel(0);
        } else if (view == content) {
            if (null != mIViewerBottomComponent)
                mIViewerBottomComponent.onPlayStart();
        } else if (view == like_action) {
            if (null != mIViewerBottomComponent)
                mIViewerBottomComponent.onPlayComplete();
        } else if (view == comment_action) {
            if (null != mIViewerBottomComponent)
                mIViewerBottomComponent.onPlayPause();
        } else if (view == detail) {
            if (null != mIViewerBottomComponent)
                mIViewerBottomComponent.onPlayStop();
        } else if (view == title) {
            if (null != mIViewerBottomComponent)
                mIViewerBottomComponent.onPlayResume();
        } else if (view == to_detail_lay) {
            if (null != mIViewerBottomComponent)
                mIViewerBottomComponent.onPlayStop();
        }
    }


    /**
     * Clears the context, presenter and config but keeps the views and listeners. After this,
     * show, onClick and seeking cannot run, because they call the presenter directly.
     */
    @Override
    public void release() {
        mContext = null;
        mBottomPresenter = null;
        mComponentConfig = 0L;
    }

    CloudConfigBean mCloudConfigBean;

    /**
     * content_input_layout is shown only when the bean is non-null and reports content display
     * enabled; a null bean hides it. The bean is stored, but show does not apply it again, so it
     * only affects views that already exist.
     */
    public void requestCloudSuccess(CloudConfigBean bean) {
        mCloudConfigBean = bean;
        if (mCloudConfigBean != null && mCloudConfigBean.isContentDisplayEnable()) {
            if (content_input_layout != null) {
                content_input_layout.setVisibility(View.VISIBLE);
            }
        } else {
            if (content_input_layout != null) {
                content_input_layout.setVisibility(View.GONE);
            }
        }
    }

    List<EpisodeModel> mEpisodeModels;
    /**
     * Any other type code is ignored. The stored list is read on the next show() to decide the
     * episode selector.
     */
    ControlListener mIControlPanelChannel = new ControlListener() {
        @Override
        public void updateControl(long type, Object value) {
            // episode list update
            if (type == 131072L) {
                mEpisodeModels = (List<EpisodeModel>) value;
            }
        }
    };

    /**
     * Every value is cached before the setters run. If the views do not exist yet, each setter
     * skips its view and show() later applies the cached value.
     */
    public void setData(String title, long commentCount, long likeCount, boolean liked, boolean toLandscapeEnable) {
        this.commentCount = commentCount;
        this.titleTxt = title;
        this.likeCount = likeCount;
        this.liked = liked;
        this.toLandscapeEnable = toLandscapeEnable;

        setCommentCount(commentCount);
        setLikeCount(likeCount);
        setLiked(liked);
        setToLandscapeEnable(this.toLandscapeEnable);

        setTitleTxt(title);

    }

    /**
     * The count is stored before the view check so show() can reapply it after initialization.
     */
    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
        if (comment_count != null) {
            // A zero count shows a text label in place of the number. Any other count is shortened
            // by NumberFormatter.
            comment_count.setText(this.commentCount == 0 ? "评论" : NumberFormatter.formatCountShort(this.commentCount));
        }
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
        if (like_count != null) {
            // Mirrors setCommentCount. A zero count shows a fixed label, and any other count goes
            // through NumberFormatter.formatCountShort.
            like_count.setText(this.likeCount == 0 ? "赞" : "" + NumberFormatter.formatCountShort(this.likeCount));
        }
    }

    /**
     * The selected state is set on both the icon and the count text, so both switch together when
     * the like state changes.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
        if (lick_ic != null) {
            lick_ic.setSelected(liked);
            like_count.setSelected(liked);
        }
    }

    /**
     * Last values passed in through setData or the setters; show() pushes them back into the views
     * each time the bar appears.
     */
    boolean liked;
    String titleTxt;
    long commentCount;
    long likeCount;
    boolean toLandscapeEnable;

    public void setTitleTxt(String title) {
        this.titleTxt = title;
        if (this.title != null) {
            this.title.setText(title);
        }
    }

    public void setToLandscapeEnable(boolean enable) {
        this.toLandscapeEnable = enable;
        if (mChangeToLandscapeImg != null) {
            mChangeToLandscapeImg.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Refreshes everything from the presenter each time the bar appears: the play icon, position,
     * duration text, seek bar max and the cached texts.
     */
    @Override
    public void show() {
        mComponentLayout.setVisibility(View.VISIBLE);
        mBackground.setVisibility(View.VISIBLE);

        updatePlayOrPauseStateDrawable(mBottomPresenter.isPlaying());

        updateProgress(mBottomPresenter.getCurrentPosition());

        int duration = (int) mBottomPresenter.getDuration();
        // A duration of 0 or less leaves the duration text as it was, but the seek bar max is
        // still set from it below.
        if (duration > 0)
            mDurationTxt.setText(StringUtils.formatTime(duration));

        if (tv_change_episode != null) {
            // Visible and enabled only for more than one episode. A list of one episode, or no
            // list at all, hides and disables the selector.
            tv_change_episode.setVisibility(mEpisodeModels != null && mEpisodeModels.size() > 1 ? View.VISIBLE : View.GONE);
            tv_change_episode.setEnabled(mEpisodeModels != null && mEpisodeModels.size() > 1);
        }

        mProgressSkBar.setMax(duration);

        setCommentCount(commentCount);
        setLikeCount(likeCount);
        setLiked(liked);
        setToLandscapeEnable(toLandscapeEnable);

        setTitleTxt(titleTxt);
    }

    @Override
    public void updatePlayBtnState(boolean isPlaying) {
        updatePlayOrPauseStateDrawable(isPlaying);
    }

    /**
     * The drawable is looked up by name: the pause icon while playing and the play icon while
     * paused, so the button shows the action a tap would take.
     */
    protected void updatePlayOrPauseStateDrawable(boolean isPlaying) {
        Drawable drawable = ResourceUtils.getDrawable2(isPlaying ? "btn_video_pause" : "btn_video_play");
        mPauseBtn.setImageDrawable(drawable);
    }

    /**
     * One position value drives both the time text and the seek bar progress, each cast to int.
     */
    @Override
    public void updateProgress(long currentPosition) {
        mCurrentPositionTxt.setText(StringUtils.formatTime((int) currentPosition));
        mProgressSkBar.setProgress((int) currentPosition);

        mBottomPresenter.getDuration();
    }

    /**
     * Connects drags on the seek bar to the presenter. Only changes marked as coming from the user
     * are forwarded, so progress set by updateProgress is not sent back as a seek.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (b) {
                mBottomPresenter.onChangeProgressFromUser(i);
            }
            // Secondary progress is the current position plus buffer length. For example, position
            // 30000 with 5000 buffered marks 35000.
            seekBar.setSecondaryProgress((int) mBottomPresenter.getCurrentPosition() + (int) mBottomPresenter.getBufferLength());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The start position is saved so onStopTrackingTouch can tell the direction of the
            // drag. Secondary progress is cleared while dragging.
            mStartSeekPostion = seekBar.getProgress();
            seekBar.setSecondaryProgress(0);
            mBottomPresenter.onStartToSeek(mStartSeekPostion);
            Message message = new Message();
            message.what = 0;
            message.arg1 = 1;
            // The delayed message is sent only on API levels above LOLLIPOP_MR1; on older devices
            // the handler gets nothing.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                mSeekBarHandler.sendMessageDelayed(message, 60);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int currentLen = seekBar.getProgress();
            seekBar.setSecondaryProgress(0);
            // The presenter gets the final progress as the seek target, and secondary progress
            // stays cleared until the next onProgressChanged.
            mBottomPresenter.onStopToSeek(currentLen);
            Message message = new Message();
            message.what = 1;
            message.arg1 = 4;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                mSeekBarHandler.sendMessageDelayed(message, 60);
            }
            if (mPlayerComponentClickListener != null) {
                int currentPosition = seekBar.getProgress();
                // An end equal to or past the start counts as forward (type 1), and anything
                // earlier counts as backward (type 2). For example, a start of 5000 and an end of
                // 3000 gives type 2, and the event is tagged with flag 8L.
                boolean forward = currentPosition < mStartSeekPostion ? false : true;
                SeekEvent event = new SeekEvent(forward ? 1 : 2, currentPosition);
                long spec = ComponentSpec.makePortraitComponentSpec(8L);
                mPlayerComponentClickListener.onPlayerComponentClicked(spec, event);
            }
        }
    };

    /**
     * Written when a drag starts and read only when that drag ends.
     */
    private int mStartSeekPostion;

    private IPlayerComponentClickListener mPlayerComponentClickListener;

    public IPortraitComponentContract.IPortraitBottomPresenter getBottomPresenter() {
        return mBottomPresenter;
    }

    /**
     * The presenter is stored without any call into it, so it can be set before or after
     * initComponent, but it must be set before show or any user input.
     */
    @Override
    public void setPresenter(@NonNull IPortraitComponentContract.IPortraitBottomPresenter presenter) {
        mBottomPresenter = presenter;
    }
}
