/*
 * Shows one short-video page inside a pager: it reads a serialized feed item from its arguments,
 * fills in title and author, and borrows the single player view owned by the host
 * SmallVideoActivity. When the adapter marks the page visible through setUserVisibleHint,
 * attachVideoView moves that shared player into contentLayout and starts playback, and when the
 * page is hidden it removes the player and cancels pending work. Public methods let the caller
 * push progress and duration in, while the progress bar's stop-tracking callback seeks the player.
 * Taps switch overlay controls, and 5-second delayed tasks on one Handler hide or restore them.
 * The orientation field, updated in onConfigurationChanged, chooses between the portrait info
 * layout and the full-screen controls.
 */
package com.iqiyi.acg.smallvideo;

import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.purevideo.VideoPlayerView;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.dataflow.FreeFlowManager;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.widgets.QYVideoViewSeekBar;
import com.iqiyi.dataloader.beans.purecomic.comic.SmallVideoBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.velreren.baselib.utils.StringUtils;
import org.teldetix.video.network.FlowDataChecker;

public class SmallVideoFragment extends Fragment implements View.OnClickListener {
    private ViewGroup contentLayout;
    private ImageView continueButton;
    private LinearLayout seekLayout;
    private TextView currentTimeText;
    private TextView durationText;
    private ImageView backButton;
    private View bottomLayout;
    private View filamentSeekView;
    private View introduceLayout;
    private TextView introduceText;
    private TextView introduceNameText;
    private ImageView avatarImage;
    private TextView nameText;
    private QYVideoViewSeekBar playProgressBar;
    private ImageView shareButton;
    private AnimationDrawable waitAnimation;
    private ImageView waitImage;
    private SeekBar smallSeekBar;

    private LinearLayout fullScreenLayout;
    private ImageView fullScreenContinueButton;
    private ImageView fullScreenChangeButton;
    private ImageView toLandscapeButton;

    private LinearLayout titleBar;

    private ImageView operatorIcon;
    private View freeDataView;

    /**
     * Landscape overlay state read by toggleControlsVisibility: true means the seek layout and
     * title bar were last set invisible. It starts false, so the first toggle hides them.
     */
    private boolean controlsHidden;

    private SmallVideoBean.FeedsBean videoBean;

    private SmallVideoActivity videoActivity;

    private QYVideoView videoView;

    /**
     * Last value from videoView.getDuration(), cached by updateProgressMax and used, cast to int,
     * as the max of both seek bars. It stays 0 until that call finds a player.
     */
    private long duration;

    /**
     * The bean id as text, or null when no bean came in the arguments. It is passed to
     * playIfCurrent, play and the share link.
     */
    private String videoId;

    /**
     * Starts true, and togglePlayPause, the full-screen button and the delayed hide tasks all read
     * and flip this one flag.
     */
    private boolean playing = true;

    /**
     * Delay in ms for the next auto-hide in showPauseAndAutoHide. It starts at 0, so the first tap
     * switches it to 5000.
     */
    private int hideDelay;

    /**
     * All delayed overlay tasks go through this one Handler, so removeCallbacksAndMessages(null)
     * cancels every pending hide or restore at once.
     */
    private Handler handler = new Handler();

    /**
     * Starts as portrait, so clicks and back behave as in portrait until onConfigurationChanged
     * reports otherwise.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Attached only to playProgressBar, so the player seeks once when the drag ends, not on every
     * progress change.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (playProgressBar == null || videoView == null)
                return;
            // Copies the released position into the secondary progress and the bar's own progress,
            // then seeks the player to that same value.
            seekBar.setSecondaryProgress(seekBar.getProgress());
            playProgressBar.setProgress(seekBar.getProgress());
            videoView.seekTo(seekBar.getProgress());
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_small_video, container, false);
        // Must run before initViews, which reads videoBean, videoActivity and videoId.
        initVideoData();
        initViews(view);
        return view;
    }

    private void initVideoData() {
        // Requires arguments; the adapter sets them under the key VideoBean whenever its list is
        // non-empty.
        videoBean = (SmallVideoBean.FeedsBean) getArguments().getSerializable("VideoBean");
        if (videoBean == null) {
            return;
        }
        // The cast assumes the host is SmallVideoActivity. It is skipped when no bean was found,
        // which leaves videoActivity null.
        videoActivity = (SmallVideoActivity) getActivity();
        // Concatenating with an empty string turns the id into text whatever its type.
        videoId = ""+videoBean.getId();
    }

    /**
     * Reads videoActivity, which stays null when initVideoData found no bean.
     */
    private void bindVideoView() {
        // Binds only once, so later calls keep the first player view found.
        if (videoView == null && videoActivity != null)
            videoView = videoActivity.getVideoPlayer().getQiyiVideoView();
    }

    private void updateFreeDataView() {
        // Free-data badges only apply on a mobile network, and on any other network both views are
        // hidden.
        if (FlowDataChecker.isMobileNetwork(getActivity())) {
            if (FreeFlowManager.getInstance().isFreeFlowActive()) {
                operatorIcon.setVisibility(View.VISIBLE);
                freeDataView.setVisibility(View.VISIBLE);
                // The icon resource is whatever FreeFlowManager reports for the active free-flow
                // plan.
                operatorIcon.setBackgroundResource(FreeFlowManager.getInstance().getOperatorIconRes());
            } else {
                operatorIcon.setVisibility(View.GONE);
                freeDataView.setVisibility(View.GONE);
            }
        } else {
            operatorIcon.setVisibility(View.GONE);
            freeDataView.setVisibility(View.GONE);
        }
    }

    private void bindVideoInfo() {
        if (videoBean == null) {
            return;
        }
        introduceText.setText("" + videoBean.getTitle());
        if (videoBean.getUser() != null) {
            // The nickname appears twice: once with an @ prefix in the introduction and once
            // plainly beside the avatar.
            introduceNameText.setText("@" + videoBean.getUser().getNickname());
            avatarImage.setImageURI(Uri.parse(videoBean.getUser().getIcon()));
            nameText.setText(videoBean.getUser().getNickname());
        }
        if (videoBean.getVideo_info() != null) {
            // Defaults to 1, which keeps the landscape button visible. For example, a play_mode of
            // 2 sets it INVISIBLE, so it still keeps its layout space.
            int playMode = 1;
            if (videoBean.getVideo_info() != null) {
                playMode = videoBean.getVideo_info().getPlay_mode();
            }
            //play_mode 1竖屏，else横屏
            toLandscapeButton.setVisibility((playMode==1)?View.VISIBLE:View.INVISIBLE);
        }
    }

    protected void initViews(View view) {
        contentLayout = (ViewGroup) view.findViewById(R.id.contentLayout);
        continueButton = (ImageView) view.findViewById(R.id.viewContinue);
        playProgressBar = (QYVideoViewSeekBar) view.findViewById(R.id.play_progress);
        currentTimeText = (TextView) view.findViewById(R.id.currentTime);
        durationText = (TextView) view.findViewById(R.id.durationTime);
        backButton = (ImageView) view.findViewById(R.id.viewBack);
        seekLayout = (LinearLayout) view.findViewById(R.id.viewSeekLayout);
        bottomLayout = view.findViewById(R.id.viewBottomLayout);
        filamentSeekView = view.findViewById(R.id.viewFilamentSeek);
        introduceLayout = view.findViewById(R.id.viewIntroduceLayout);
        toLandscapeButton = (ImageView) view.findViewById(R.id.btn_tolandscape);
        introduceText = (TextView) view.findViewById(R.id.viewIntroduce);
        introduceNameText = (TextView) view.findViewById(R.id.viewIntroduceName);
        avatarImage = (ImageView) view.findViewById(R.id.viewAvatar);
        nameText = (TextView) view.findViewById(R.id.viewName);
        shareButton = (ImageView) view.findViewById(R.id.viewShare);
        smallSeekBar = (SeekBar) view.findViewById(R.id.viewSmallSeekbar);
        waitImage = (ImageView) view.findViewById(R.id.viewWait);
        fullScreenLayout = (LinearLayout) view.findViewById(R.id.viewFSLayout);
        // The full-screen controls start hidden, and only the landscape path through
        // showControlsTemporarily shows them.
        fullScreenLayout.setVisibility(View.GONE);
        fullScreenContinueButton = (ImageView) view.findViewById(R.id.viewFSContinue);
        fullScreenChangeButton = (ImageView) view.findViewById(R.id.viewFSChange);
        titleBar = (LinearLayout) view.findViewById(R.id.viewTitleBar);
        operatorIcon = (ImageView) view.findViewById(R.id.view_icon_operator);
        freeDataView = view.findViewById(R.id.viewFreeData);

        // The wait image's background must be an AnimationDrawable. Its animation runs until
        // updateProgressMax stops it and hides the image.
        animateWaitIcon(waitImage, true);
        bindVideoView();
        bindVideoInfo();
        // Reads the network state once here, and updateOperatorVisibility adjusts the badges
        // later.
        updateFreeDataView();

        // The fragment is the single click listener, and onClick dispatches on the view id.
        contentLayout.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        toLandscapeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        fullScreenContinueButton.setOnClickListener(this);
        fullScreenChangeButton.setOnClickListener(this);

        // Passes this page's id to the host through playIfCurrent. It needs videoActivity, which
        // is set only when a bean was found.
        videoActivity.playIfCurrent(videoId);

        // Only this bar seeks, while smallSeekBar just mirrors progress in updateProgress.
        playProgressBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * With start true, runs the background animation unless it is already running and leaves
     * visibility alone. With start false, sets the icon INVISIBLE and stops the animation. Both
     * paths store the drawable in waitAnimation.
     */
    private void animateWaitIcon(ImageView waitIcon, boolean start) {
        if (waitIcon == null)
            return;
        // The cast throws ClassCastException for any other drawable type, while a null background
        // gives null, which the checks below handle.
        waitAnimation = (AnimationDrawable) waitIcon.getBackground();
        if (start) {
            if (waitAnimation != null && !waitAnimation.isRunning())
                waitAnimation.start();
        } else {
            waitIcon.setVisibility(View.INVISIBLE);
            if (waitAnimation != null) {
                waitAnimation.stop();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView has run, videoActivity is still null, so the call only updates the
        // hint.
        if (videoActivity == null || isDetached()) {
            return;
        }

        if (videoBean != null) {
            attachVideoView(isVisibleToUser);
        }
        // The resume icon is cleared on every visibility change, whether the page is shown or
        // hidden.
        if (continueButton != null)
            continueButton.setVisibility(View.GONE);
    }

    /**
     * Formats the position and the player's current duration with StringUtils.formatTime and moves
     * both bars to the position. It does nothing until a player is bound.
     */
    public void updateProgress(long msec) {
        if (playProgressBar == null || videoView == null)
            return;
        // Both bars hold int progress, so msec must fit in an int.
        int position = (int) msec;
        String positionText = StringUtils.formatTime(position);
        String durationText = StringUtils.formatTime((int) videoView.getDuration());
        currentTimeText.setText(positionText);
        this.durationText.setText(durationText);
        playProgressBar.setProgress(position);
        smallSeekBar.setProgress(position);
    }

    /**
     * Does nothing until bindVideoView has found a player.
     */
    public void seekToStart() {
        if (videoView != null)
            videoView.seekTo(0);
    }

    /**
     * Stops and hides the wait animation, caches the player's duration and sets it as the max of
     * both bars. Without a player, the bars get the previously cached duration, which is 0 at
     * first.
     */
    public void updateProgressMax() {
        if (waitImage != null) {
            animateWaitIcon(waitImage, false);
        }
        if (videoView != null) {
            duration = videoView.getDuration();
        }
        if (playProgressBar != null) {
            playProgressBar.setMax((int) duration);
        }
        if (smallSeekBar != null) {
            smallSeekBar.setMax((int) duration);
        }
    }

    /**
     * true hides both free-data views, and false shows them only when free flow is active. Unlike
     * updateFreeDataView, it does not check for a mobile network.
     */
    public void updateOperatorVisibility(boolean visibility) {
        if (operatorIcon == null) {
            return;
        }
        if (visibility) {
            operatorIcon.setVisibility(View.GONE);
            freeDataView.setVisibility(View.GONE);
        } else {
            if (FreeFlowManager.getInstance().isFreeFlowActive()) {
                operatorIcon.setVisibility(View.VISIBLE);
                freeDataView.setVisibility(View.VISIBLE);
            } else {
                operatorIcon.setVisibility(View.GONE);
                freeDataView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Moves the one shared player between pages. With true, it reparents the player into this
     * page, plays this id, resets the layout and sends a page view. With false, it cancels this
     * page's pending tasks and removes the player.
     */
    public void attachVideoView(boolean isVideoFragment) {
        if (videoActivity == null || isDetached())
            return;
        VideoPlayerView videoPlayer = videoActivity.getVideoPlayer();
        if (isVideoFragment) {
            contentLayout.removeView(videoPlayer);
            // The player must already be out of any other page. The adapter calls
            // setUserVisibleHint(false) on the old page before true on the new one, so the old
            // page removes it first.
            contentLayout.addView(videoPlayer);
            videoPlayer.play(videoId);
            showNormalLayout();
            reportPageView();
        } else {
            // Cancels this page's delayed overlay tasks so they do not run after the page leaves
            // the screen.
            handler.removeCallbacksAndMessages(null);
            contentLayout.removeView(videoPlayer);
            if (continueButton != null) {
                continueButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends one page-view pingback per attach, using the fragment tag as the position. Adapter
     * tags are the page index, so the third page reports "2".
     */
    private void reportPageView() {
        if (videoBean == null) {
            return;
        }
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("short_video_detail_page");
        builder.setBlock("bt_svdp_xiaoshipin");
        builder.setTitle("36");
        builder.setPosition("" + getTag());
        builder.setChapterId("" + videoBean.getId());
        builder.sendPage();
    }

    /**
     * Portrait layout: the seek controls and full-screen layout are gone, and the info views and
     * small bar are shown. When playback is paused, the play icon is shown so the user can resume.
     */
    private void showNormalLayout() {
        seekLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        filamentSeekView.setVisibility(View.VISIBLE);
        introduceLayout.setVisibility(View.VISIBLE);
        avatarImage.setVisibility(View.VISIBLE);
        nameText.setVisibility(View.VISIBLE);
        smallSeekBar.setVisibility(View.VISIBLE);
        fullScreenLayout.setVisibility(View.GONE);
        titleBar.setVisibility(View.VISIBLE);
        if (!playing) {
            continueButton.setImageResource(R.drawable.slide_video_play);
            continueButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pausing shows the play icon and posts a 5000 ms task that restores the portrait info layout.
     * Resuming starts the player and hides the icon.
     */
    private void togglePlayPause() {
        if (videoView == null)
            return;
        if (playing) {
            playing = false;
            videoView.pause();
            continueButton.setImageResource(R.drawable.slide_video_play);
            continueButton.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the task runs, because the user may have rotated or
                    // resumed during the wait.
                    if (orientation == Configuration.ORIENTATION_PORTRAIT && !playing) {
                        seekLayout.setVisibility(View.INVISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        filamentSeekView.setVisibility(View.VISIBLE);
                        introduceLayout.setVisibility(View.VISIBLE);
                        avatarImage.setVisibility(View.VISIBLE);
                        nameText.setVisibility(View.VISIBLE);
                        smallSeekBar.setVisibility(View.VISIBLE);
                    }
                }
            }, 5000);
        } else {
            playing = true;
            videoView.start();
            continueButton.setVisibility(View.GONE);
        }
    }

    /**
     * Back in portrait finishes the whole activity, while in landscape it only asks the activity
     * to flip orientation.
     */
    private void handleBack() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().finish();
        } else {
            exitFullScreen();
        }
    }

    /**
     * Shared by handleBack in landscape and by both orientation buttons in onClick. It does
     * nothing once the page is detached.
     */
    private void exitFullScreen() {
        if (videoActivity != null && !isDetached())
            videoActivity.toggleOrientation();
    }

    /**
     * Landscape entry state: the seek layout and full-screen controls are shown and the portrait
     * info is hidden. After 5000 ms, toggleControlsVisibility runs with controlsHidden false, so
     * it hides the seek layout and title bar.
     */
    private void showControlsTemporarily() {
        controlsHidden = false;
        seekLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.INVISIBLE);
        filamentSeekView.setVisibility(View.INVISIBLE);
        introduceLayout.setVisibility(View.INVISIBLE);
        avatarImage.setVisibility(View.INVISIBLE);
        nameText.setVisibility(View.INVISIBLE);
        smallSeekBar.setVisibility(View.INVISIBLE);
        continueButton.setVisibility(View.INVISIBLE);
        fullScreenLayout.setVisibility(View.VISIBLE);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleControlsVisibility();
            }
        }, 5000);
    }

    /**
     * When the controls are shown, the else branch hides the seek layout and title bar at once
     * with no timer. The delayed call posted from the hidden branch therefore ends in that hide.
     */
    public void toggleControlsVisibility() {
        // shows the controls and hides them again after 5s
        if (controlsHidden) {
            controlsHidden = false;
            seekLayout.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toggleControlsVisibility();
                }
            }, 5000);
        } else {
            controlsHidden = true;
            seekLayout.setVisibility(View.INVISIBLE);
            titleBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * true shows the seek controls and hides the info views, and false does the reverse. The
     * continue button is made VISIBLE either way, so callers hide it afterwards when needed.
     */
    private void setControlsVisible(boolean visible) {
        seekLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        bottomLayout.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        filamentSeekView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        introduceLayout.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        avatarImage.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        nameText.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        continueButton.setVisibility(View.VISIBLE);
    }

    /**
     * Portrait tap handler: it shows the seek controls with the pause icon, then after hideDelay
     * returns to the info layout. For example, the first tap waits 5000 ms, the second hides on
     * the next message-loop pass, and the third waits 5000 ms again.
     */
    private void showPauseAndAutoHide() {
        if (videoView == null) {
            return;
        }
        showControls();
        continueButton.setImageResource(R.drawable.slide_video_pause);
        // alternate between hiding right away and after 5s on successive taps
        if (hideDelay > 0) {
            hideDelay = 0;
        } else {
            hideDelay = 5000;
        }
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If playback was paused meanwhile, the controls and continue button stay up so
                // the user can resume.
                if (playing) {
                    setControlsVisible(false);
                    continueButton.setVisibility(View.GONE);
                }
            }
        }, hideDelay);
    }

    private void showControls() {
        setControlsVisible(true);
    }

    /**
     * The content tap depends on orientation: portrait shows the controls and then auto-hides
     * them, while landscape toggles the overlay.
     */
    @Override
    public void onClick(View v) {
        if (R.id.viewShare == v.getId()) {
            if (videoBean != null)
                shareVideo(videoBean.getTitle(), videoBean.getDescription());
        } else if (R.id.contentLayout == v.getId()) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                showPauseAndAutoHide();
            } else {
                toggleControlsVisibility();
            }
        } else if (R.id.viewContinue == v.getId()) {
            togglePlayPause();
        } else if (R.id.viewBack == v.getId()) {
            handleBack();
        } else if (R.id.btn_tolandscape == v.getId() || R.id.viewFSChange == v.getId()) {
            exitFullScreen();
        } else if (R.id.viewFSContinue == v.getId()) {
            // The full-screen button has its own icons but shares the playing flag with
            // togglePlayPause.
            if (playing) {
                videoView.pause();
                playing = false;
                fullScreenContinueButton.setImageResource(R.drawable.sf_video_play);
            } else {
                playing = true;
                videoView.start();
                fullScreenContinueButton.setImageResource(R.drawable.sf_video_pause);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            toLandscapeButton.setImageResource(R.drawable.btn_video_full);
            // In portrait, the landscape button follows play_mode as in bindVideoInfo, and it also
            // shows when the bean or its video info is missing.
            toLandscapeButton.setVisibility((videoBean == null || videoBean.getVideo_info() == null
                    || videoBean.getVideo_info().getPlay_mode() == 1) ? View.VISIBLE : View.INVISIBLE);
            showNormalLayout();
        } else {
            toLandscapeButton.setImageResource(R.drawable.btn_video_narrow);
            toLandscapeButton.setVisibility(View.GONE);
            // Clears portrait timers first, and showControlsTemporarily then posts its own 5000 ms
            // hide.
            handler.removeCallbacksAndMessages(null);
            showControlsTemporarily();
        }
        if (videoView == null) {
            return;
        }
        // Resizes the player's video to the current screen width and height after rotation.
        videoView.doChangeVideoSize(ScreenUtils2.getScreenWidth(getActivity()), ScreenUtils2.getScreenHeight(getActivity()), 2, 0);
    }

    @Override
    public void onPause() {
        // Cancels every pending overlay task so none fires while the page is paused.
        super.onPause();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Puts videoId and the title into the share link and wraps the link with the title and
     * subtitle in a CommonShareBean. It then asks the share component to show its dialog. Only a
     * successful share gets feedback, a toast that is skipped once the page is detached.
     */
    private void shareVideo(String title, String subTitle) {
        // title is encoded so characters such as & or spaces do not change the query.
        String url = "https://share.example/ulink/comic?target=short_player&videoId=" + videoId +"&title="+Uri.encode(title);
        CommonShareBean commonShareBean = new CommonShareBean(title, subTitle, url);
        commonShareBean.setOnShareResultListener(new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareSuccess(@NonNull String platform) {
                if (getActivity() != null && !isDetached())
                    ToastUtils2.showToast(getActivity(), "分享成功");
            }

            @Override
            public void onShareFailed(String platform) {

            }

            @Override
            public void onShareCancel(String platform) {

            }
        });
        // The component and action are found by these string names, and the bean is passed in the
        // EXTRA_COMMON_SHARE_BEAN extra.
        MarchManager.RequestBuilder builder = MarchManager.createRequest("ShareComponent", getContext(), "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN");
        builder.putSerializable("EXTRA_COMMON_SHARE_BEAN", commonShareBean);
        builder.build().run();
    }
}
