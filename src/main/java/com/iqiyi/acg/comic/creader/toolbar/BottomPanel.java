/*
 * Drives the reader's bottom toolbar: two mode buttons, a brightness seek bar with dim and
 * brighten buttons, and three toggle switches whose new values go to a BottomPanelListener.
 * Brightness changes come from user drags on the seek bar or from a 300 ms ValueAnimator, and both
 * paths go through applyBrightness. applyBrightness writes through BrightnessManager only once
 * write-settings permission is held; otherwise it sends the user to the system settings screen.
 * onPause calls savePreference then restoreSystem, and onResume calls saveSystem then
 * restorePreference. permissionRequested and brightnessSaved steer onResume when the user returns
 * from that screen. After release, the click handlers return early because panelListener and
 * context are null.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.ReaderConfig;
import com.iqiyi.acg.runtime.baseutils.BrightnessManager;

class BottomPanel extends ReaderToolbarItem
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Set when the write-settings screen is launched. While it is true, requestWriteSettings
     * reports pending and applyBrightness does nothing, until onResume clears it.
     */
    private boolean permissionRequested = false;
    /**
     * In the normal resume path, saveSystem runs only once per panel. The permission-return path
     * in onResume calls saveSystem without checking or setting this flag.
     */
    private boolean brightnessSaved = false;

    /**
     * modeState starts at NONE and is set once by setModeVisible. PAGE_MODE and SCROLL_MODE only
     * record which layout was chosen, and modeState is read only by that guard.
     */
    private static final int NONE = 0;
    private static final int PAGE_MODE = 1;
    private static final int SCROLL_MODE = -1;
    private int modeState = NONE;

    private ViewGroup container; // 底部整体容器
    private TextView pageText; // 翻页模式文案
    private TextView scrollText; // 滚动模式文案
    private View pageZone; // 翻页模式按钮
    private View scrollZone; // 滚动模式按钮
    private View pageControl; // 翻页模式专属布局
    private View pageOnlyTip;

    private ImageView darkImage; // 亮度调节按钮
    private ImageView brightImage;

    private SeekBar brightSeekBar; // 亮度改变SeekBar

    private BottomPanelListener panelListener; // 事件回调
    private ValueAnimator animator; // 亮度调节动画

    private View scrollSwitch; //点击滚动开关
    private TextView scrollSwitchNotice; // 点击滚动提示文案
    private View danmakuAutoPlaySwitch;

    private BrightnessManager brightnessHelper;
    private View danmakuPlayTypeSwitch;

    /**
     * Every view is looked up in parent, so parent must contain all these ids. The casts and
     * setOnClickListener calls that follow assume each lookup found a view.
     */
    BottomPanel(String tag, Context context, ViewGroup parent, BottomPanelListener listener) {
        super(tag, context);
        container = (ViewGroup) parent.findViewById(R.id.read_bottom_bar_rl_mode);
        pageText = (TextView) parent.findViewById(R.id.read_bottom_bar_page);
        scrollText = (TextView) parent.findViewById(R.id.read_bottom_bar_scroll);
        pageZone = parent.findViewById(R.id.read_bottom_bar_page_zone);
        scrollZone = parent.findViewById(R.id.read_bottom_bar_scroll_zone);
        pageControl = parent.findViewById(R.id.page_control_lay);
        pageOnlyTip = parent.findViewById(R.id.page_only_tip);
        darkImage = (ImageView) parent.findViewById(R.id.reader_bottom_bar_dark_img);
        brightImage = (ImageView) parent.findViewById(R.id.reader_bottom_bar_bright_img);
        brightSeekBar = (SeekBar) parent.findViewById(R.id.read_bottom_bar_bright_seekbar);
        brightSeekBar.setOnSeekBarChangeListener(this);

        pageZone.setOnClickListener(this);
        scrollZone.setOnClickListener(this);
        darkImage.setOnClickListener(this);
        brightImage.setOnClickListener(this);
        // The container gets this listener too, but onClick has no branch for its id. A tap on the
        // bar's background is consumed by the now-clickable view and does nothing.
        container.setOnClickListener(this);

        panelListener = listener;
        initAnimator();

        brightnessHelper = new BrightnessManager("comic");

        scrollSwitch = parent.findViewById(R.id.reader_bottom_click_scroll_switch);
        // Each switch sets its own selected state to the negation of the current ReaderConfig
        // value and reports that value. ReaderConfig is only read here, so a repeated tap reports
        // a different value only if the listener changed the config.
        scrollSwitch.setOnClickListener(v -> {
            if (listener != null) {
                scrollSwitch.setSelected(!ReaderConfig.isStandardModeEnabled());
                listener.onClickScrollSwitchChanged(!ReaderConfig.isStandardModeEnabled());
            }
        });
        // The initial selected state mirrors the stored setting. onVisibilityChanged resyncs this
        // switch and the auto-play switch each time the panel is shown.
        scrollSwitch.setSelected(ReaderConfig.isStandardModeEnabled());

        scrollSwitchNotice = (TextView) parent.findViewById(R.id.reader_bottom_click_scroll_switch_notice);

        danmakuAutoPlaySwitch = parent.findViewById(R.id.reader_bottom_danmaku_auto_play_switch);
        danmakuAutoPlaySwitch.setOnClickListener(v -> {
            if(listener != null){
                danmakuAutoPlaySwitch.setSelected(!ReaderConfig.isDanmakuAutoPay());
                // The negated auto-play value is reported through onScrollSwitchChanged.
                listener.onScrollSwitchChanged(!ReaderConfig.isDanmakuAutoPay());
            }
        });
        danmakuAutoPlaySwitch.setSelected(ReaderConfig.isDanmakuAutoPay());

        danmakuPlayTypeSwitch = parent.findViewById(R.id.reader_bottom_danmaku_play_type_switch);
        danmakuPlayTypeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    danmakuPlayTypeSwitch.setSelected(!ReaderConfig.isDanmakuPayBubble());
                    listener.onDanmakuPlayTypeChanged(!ReaderConfig.isDanmakuPayBubble());
                }
            }
        });
        // Unlike the other two switches, this one is not resynced in onVisibilityChanged; its
        // state is set only here and on tap.
        danmakuPlayTypeSwitch.setSelected(ReaderConfig.isDanmakuPayBubble());

    }

    /**
     * Returns true when brightness must not be written yet. That is the case if the settings
     * screen was already launched and onResume has not cleared the flag, or if on Android M and
     * above the app lacks write-settings permission. In the second case it launches the
     * manage-write-settings screen for this package and returns true even if no activity handles
     * it. It returns false below M or when permission is held. The cast requires context to be an
     * Activity.
     */
    private boolean requestWriteSettings() {
        if (permissionRequested) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!BrightnessManager.canWriteSettings(context)) {
                permissionRequested = true;
                try {
                    Intent it = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                    it.setData(Uri.parse("package:" + context.getPackageName()));
                    ((Activity) context).startActivityForResult(it, 1870);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Only the duration and listener are set here; animateBrightness sets the int range before
     * each start. Each frame applies the value only while panelListener is set, so not after
     * release, and also moves the seek bar, whose callback ignores it because fromUser is false.
     */
    private void initAnimator() {
        animator = new ValueAnimator();
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (panelListener != null) {
                    applyBrightness((Integer) animation.getAnimatedValue());
                }
                if (brightSeekBar != null) {
                    brightSeekBar.setProgress((Integer) animation.getAnimatedValue());
                }
            }
        });
    }

    /**
     * In common scroll mode this calls onPageModeChanged(false). Otherwise it calls
     * onBrightnessModeChanged(true) and then refreshModeViews, which rereads ReaderConfig and so
     * shows whatever state the listener left there.
     */
    private void onPageZoneClick() {
        reportStat("500108", "page");
        if (ReaderConfig.isCommonComicScrollMode()) {
            if (panelListener != null) {
                panelListener.onPageModeChanged(false);
            }
        } else {
            if (panelListener != null) {
                panelListener.onBrightnessModeChanged(true);
            }
            refreshModeViews();
        }
    }

    /**
     * The mirror of onPageZoneClick with the condition negated. Outside common scroll mode it
     * calls onPageModeChanged(true); inside it, it calls onBrightnessModeChanged(false) and
     * refreshes.
     */
    private void onScrollZoneClick() {
        reportStat("500108", "scroll");
        if (!ReaderConfig.isCommonComicScrollMode()) {
            if (panelListener != null) {
                panelListener.onPageModeChanged(true);
            }
        } else {
            if (panelListener != null) {
                panelListener.onBrightnessModeChanged(false);
            }
            refreshModeViews();
        }
    }

    /**
     * When isCommonComicScrollMode is true, the page text and zone are selected; otherwise the
     * scroll ones are. The notice's direction word, left-right or up-down, is picked from the same
     * flag. If pageZone is null, nothing is touched.
     */
    private void refreshModeViews() {
        if (pageZone == null) {
            return;
        }
        pageText.setSelected(ReaderConfig.isCommonComicScrollMode());
        scrollText.setSelected(!ReaderConfig.isCommonComicScrollMode());
        pageZone.setSelected(ReaderConfig.isCommonComicScrollMode());
        scrollZone.setSelected(!ReaderConfig.isCommonComicScrollMode());

        scrollSwitchNotice.setText("打开后可点击屏幕" + (ReaderConfig.isCommonComicScrollMode() ? "左右" : "上下") + "区域翻页");
    }

    @Override
    void onResume() {
        if (permissionRequested) {
            if (BrightnessManager.canWriteSettings(context)) {
                brightnessHelper.saveSystem(context);
                brightnessHelper.restorePreference(context);
            }
            permissionRequested = false;
        } else {
            if (BrightnessManager.canWriteSettings(context)) {
                if (!brightnessSaved) {
                    brightnessHelper.saveSystem(context);
                    brightnessSaved = true;
                }
                brightnessHelper.restorePreference(context);
                setBrightnessProgress(brightnessHelper.getBrightness());
            }
        }
    }

    @Override
    void release() {
        if (animator != null) {
            animator.cancel();
        }
        panelListener = null;
        pageZone.setOnClickListener(null);
        scrollZone.setOnClickListener(null);
        darkImage.setOnClickListener(null);
        brightImage.setOnClickListener(null);
        brightSeekBar.setOnSeekBarChangeListener(null);
        context = null;
    }

    @Override
    void onPause() {
        if (BrightnessManager.canWriteSettings(context)) {
            brightnessHelper.savePreference(context);
            brightnessHelper.restoreSystem(context);
        }
    }

    @Override
    public void onClick(View v) {
        if (panelListener == null) {
            return;
        }
        if (context == null) {
            return;
        }
        final int i = v.getId();
        if (i == R.id.reader_bottom_bar_dark_img) {
            animateBrightness(true);
        } else if (i == R.id.reader_bottom_bar_bright_img) {
            animateBrightness(false);
        } else if (i == R.id.read_bottom_bar_page_zone) {
            onPageZoneClick();
        } else if (i == R.id.read_bottom_bar_scroll_zone) {
            onScrollZoneClick();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            applyBrightness(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    void hide() {
        super.hide();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Takes effect on the first call only, because modeState then blocks every later call. When
     * playMode is true, pageOnlyTip is shown and pageControl hidden; when false, the opposite.
     * Either view may be absent.
     */
    public void setModeVisible(boolean playMode) {
        if (modeState != NONE) {
            return;
        }
        modeState = playMode ? PAGE_MODE : SCROLL_MODE;

        if (pageControl != null) {
            pageControl.setVisibility(!playMode ? View.VISIBLE : View.GONE);
        }
        if (pageOnlyTip != null) {
            pageOnlyTip.setVisibility(playMode ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Ignored while an animation runs, so repeated taps do not restart it. It animates from
     * ReaderConfig's comic brightness to 0 when down is true, otherwise to 245. For example, from
     * 120 going down, frames step from 120 toward 0 over 300 ms, each one applied and shown on the
     * seek bar.
     */
    public void animateBrightness(boolean down) {
        if (animator.isRunning()) {
            return;
        }
        reportStat("500108", down ? "dusky" : "light");

        animator.setIntValues(ReaderConfig.getComicBrightness(), down ? 0 : 245);
        animator.start();
    }

    void onPageModeChanged(boolean isVertical) {
    }

    private void setBrightnessProgress(int brightness) {
        if (brightSeekBar == null) {
            return;
        }
        brightSeekBar.setProgress(brightness);
    }

    /**
     * Skips the write while requestWriteSettings reports permission missing or pending. The first
     * blocked call also opens the settings screen.
     */
    private void applyBrightness(int brightness) {
        if (requestWriteSettings()) {
            return;
        }
        brightnessHelper.setBrightness(context, brightness);
    }

    @Override
    void onVisibilityChanged(boolean visible) {
        if (visible) {
            refreshModeViews();
            int systemValue = brightnessHelper.getSystemBrightness(context);
            setBrightnessProgress(systemValue < 0 ? 0 : systemValue);
            scrollSwitch.setSelected(ReaderConfig.isStandardModeEnabled());
            danmakuAutoPlaySwitch.setSelected(ReaderConfig.isDanmakuAutoPay());
        }
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void reportStat(String block, String rseat) {
    }

    /**
     * Callbacks receive the new value the panel computed; the panel itself never writes
     * ReaderConfig.
     */
    interface BottomPanelListener {
        void onPageModeChanged(boolean toVertical);

        void onBrightnessModeChanged(boolean toDarker);

        void onScrollSwitchChanged(boolean isOpen);

        void onDanmakuPlayTypeChanged(boolean isPayDanmaku);

        void onClickScrollSwitchChanged(boolean isOpen);

    }
}
