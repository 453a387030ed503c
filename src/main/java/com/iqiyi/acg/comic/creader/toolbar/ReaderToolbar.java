/*
 * Drives the comic reader's overlay of panels: the top info bar, the bottom toolbar, the mode
 * panel, the catalog list, the collect and info panels, and two seek controls (horizontal or
 * vertical, depending on the scroll mode). The constructor finds each container and sets slide
 * transitions on them, then builds the panel objects that report back through the listener
 * interfaces. showToolbar brings up the main bars, and hideToolbarImmediately takes them down; the
 * visible flag connects the two calls. toggleToolbar shows only a seek control, and a two-second
 * timer clears it through refreshToolbar. release nulls the panels and the callback, so calls that
 * use them without a null check must come before it.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.AcgCReaderActivity;
import com.iqiyi.acg.comic.creader.ReaderConfig;
import com.iqiyi.acg.comic.creader.ReaderScreenInfo;
import com.iqiyi.acg.comic.creader.core.ReaderPopupWindow;
import com.iqiyi.acg.comic.creader.guide.GuideCallback;
import com.iqiyi.acg.componentmodel.adview.ContainerHandler;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils2;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.dataloader.beans.ReaderItemData;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.comic.ComicFileCache;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the listener for every child panel and routes their events on to the ToolbarCallback or
 * the reader-core listener.
 */
public class ReaderToolbar implements BottomToolbar.BottomBarListener, BottomPanel.BottomPanelListener, TopToolbar.TopBarListener, ToolbarDataCallback, CatalogPanel.OnEpisodeClickListener, CollectPanel.OnCollectChangeListener {
    private static final String TAG = "Reader/" + ReaderToolbar.class.getSimpleName();

    private View rootView;

    private TopToolbar pageInfoPanel;
    private FrameLayout modeBar;
    private FrameLayout catalogBar;
    private FrameLayout seekBarContainer;
    private FrameLayout rightSeekBarContainer;
    private FrameLayout collectBar;
    private FrameLayout infoBar;
    private LinearLayout topBar;
    private FrameLayout bottomBar;

    /**
     * The vertical seek bar view, which the VerticalSeekPanel built in the constructor controls.
     */
    VerticalSeekBar rightSeekBar;

    private BottomToolbar bottomPanel;

    private BottomPanel catalogPanel;
    private PortraitSeekPanel seekBarPanel;
    private VerticalSeekPanel rightSeekController;
    private CatalogPanel catalogListPanel;
    private CollectPanel collectPanel;
    private InfoPanel infoPanel;

    private View translucentView;
    private ToolbarCallback callback;

    /**
     * True from showToolbar until hideToolbarImmediately. It stops showToolbar from running twice
     * and makes onPageModeChanged and toggleOrHide hide the toolbar.
     */
    private boolean visible = false;
    /**
     * Recorded by showToolbar. When true, the top info panel stays hidden, and chapter changes and
     * hideIfShown close the toolbar.
     */
    private boolean userTriggered = false;
    /**
     * Set when toggleToolbar shows a seek control and cleared by refreshToolbar. While it is set,
     * another toggle only restarts the timer.
     */
    private boolean toggleActive = false;
    /**
     * Makes showToolbar set the root view's alpha to 1 on the first show only.
     */
    private boolean alphaInitialized = false;
    /**
     * Chooses the info panel (true) or the collect panel (false) when the toolbar shows. onEvent
     * also reads it.
     */
    private boolean collected = false;

    private Context activityContext;

    private Disposable animDisposable;
    private Disposable hideDisposable;
    /**
     * Holds the two-second auto-hide timer from scheduleAutoHide. onSubscribe captures it so a
     * later call or release can cancel it.
     */
    private Disposable delayDisposable;

    private ReaderItemData itemData;

    /**
     * isPopupShowing tests this reference for null, so dismissPopup clears it.
     */
    private ReaderPopupWindow popupWindow;

    /**
     * Receives reading-mode switches from the bottom panels. Every forwarding method does nothing
     * while this is unset.
     */
    private ReaderPopupWindow.PopupOptionListener readerCoreListener;

    public ReaderToolbar(AcgCReaderActivity context, ToolbarCallback callback, View rootView, String source) {
        this.activityContext = context;
        this.callback = callback;
        this.rootView = rootView;

        // This view's background switches between fully transparent (#00FFFFFF) and half-opaque
        // black (#80000000) to dim the page behind an open panel.
        translucentView = rootView.findViewById(R.id.translucent_view);

        topBar = (LinearLayout) rootView.findViewById(R.id.top_bar_container);
        // Returning true consumes every touch on the bar, so taps on it never reach the reader
        // page underneath. The other bars below use the same pattern.
        topBar.setOnTouchListener((v, m) -> true);

        bottomBar = (FrameLayout) rootView.findViewById(R.id.bottom_bar_container);
        bottomBar.setOnTouchListener((v, m) -> true);

        modeBar = (FrameLayout) rootView.findViewById(R.id.mode_bar_container);

        modeBar.setOnTouchListener((v, m) -> true);
        catalogBar = (FrameLayout) rootView.findViewById(R.id.catalog_bar_container);
        catalogBar.setOnTouchListener((v, m) -> true);
        collectBar = (FrameLayout) rootView.findViewById(R.id.collect_bar_container);

        collectBar.setOnTouchListener((v, m) -> true);
        infoBar = (FrameLayout) rootView.findViewById(R.id.reader_info_container);
        infoBar.setOnTouchListener((v, m) -> true);

        seekBarContainer = (FrameLayout) rootView.findViewById(R.id.seek_bar_container);
        if (seekBarContainer != null) {
            // On notch screens, the seek container is replaced with a full-width strip 18dp tall,
            // anchored to the bottom 30dp above the edge.
            if (ReaderScreenInfo.isNotchScreen(rootView)) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.bottomMargin = ScreenUtils2.dp2px(activityContext, 30);
                layoutParams.height = ScreenUtils2.dp2px(activityContext, 18);
                layoutParams.gravity = Gravity.BOTTOM;
                seekBarContainer.setLayoutParams(layoutParams);
            }
            // The seek bar starts hidden whether or not the notch layout applied. toggleToolbar
            // reveals it later.
            seekBarContainer.setVisibility(View.INVISIBLE);
        }

        rightSeekBarContainer = (FrameLayout) rootView.findViewById(R.id.right_seek_bar_container);
        if (rightSeekBarContainer != null && ReaderScreenInfo.isNotchScreen(rootView)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rightSeekBarContainer.getLayoutParams();
            // Moves the right seek bar up by the notch height. For example, a 100px top margin
            // with an 80px notch becomes 20px.
            layoutParams.topMargin = layoutParams.topMargin - ReaderScreenInfo.notchHeight;
            rightSeekBarContainer.setLayoutParams(layoutParams);
        }
        rightSeekBar = (VerticalSeekBar) rootView.findViewById(R.id.right_seek_bar);
        if (rightSeekBar != null) {
            rightSeekBar.setVisibility(View.INVISIBLE);
        }

        // The slide transitions are installed only on API 21 and up. On older versions the bars
        // appear and vanish without animation.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            animateVertical(modeBar, true);
            animateVertical(bottomBar, false);
            animateVertical(catalogBar, false);
            animateTopBar(topBar);
            animateHorizontal(collectBar, false);
            animateHorizontal(infoBar, false);
        }

        // The panels are built after the containers are set up. Both seek panels receive views
        // that may be null when the layout lacks them.
        pageInfoPanel = new TopToolbar(source, context, (ViewGroup) rootView, this);
        bottomPanel = new BottomToolbar(source, context, (ViewGroup) rootView, this);
        catalogPanel = new BottomPanel(source, context, (ViewGroup) rootView, this);
        seekBarPanel = new PortraitSeekPanel(source, context, seekBarContainer, this);
        rightSeekController = new VerticalSeekPanel(source, context, rightSeekBar, this);
        catalogListPanel = new CatalogPanel(source, context, catalogBar, this);
        collectPanel = new CollectPanel(source, context, collectBar, this);
        infoPanel = new InfoPanel(source, context, infoBar);

        // Starts the mode panel and the bottom toolbar with page mode off, and the top bar's menu
        // untoggled.
        resetPanels(false);
    }

    private void resetPanels(boolean shouldShow) {
        catalogPanel.onPageModeChanged(false);
        bottomPanel.onPageModeChanged(false);
        pageInfoPanel.onMenuToggled(false);
    }

    /**
     * Hides the top, bottom, mode, collect and info panels, but leaves the catalog list and the
     * seek controls as they are. It then clears visible so the next showToolbar proceeds, and
     * removes the dimming.
     */
    private void hideToolbarImmediately(boolean animate) {
        userTriggered = false;
        if (pageInfoPanel != null) {
            pageInfoPanel.hide();
        }
        if (bottomPanel != null) {
            bottomPanel.hide();
        }

        if (catalogPanel != null) {
            catalogPanel.hide();
        }

        if (collectPanel != null) {
            collectPanel.hide();
        }
        if (infoPanel != null) {
            infoPanel.hide();
        }
        visible = false;
        translucentView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
    }

    /**
     * Cancels a pending hide subscription and drops the reference, so later checks see null.
     */
    private void disposeHideTimer() {
        if (hideDisposable != null && !hideDisposable.isDisposed()) {
            hideDisposable.dispose();
            hideDisposable = null;
        }
    }

    private void disposeAnimTimer() {
        if (animDisposable != null && !animDisposable.isDisposed()) {
            animDisposable.dispose();
        }
    }

    private void hideToolbarNow() {
        hideToolbarImmediately(true);
    }

    /**
     * Dismisses the popup only if it is showing, but clears the reference in every case so
     * isPopupShowing reports false afterwards.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = null;
    }

    // Hides the seek bar again after two seconds.
    private void scheduleAutoHide() {
        // Cancels any earlier timer first, so repeated toggles restart the two-second window
        // instead of stacking several hides.
        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
            delayDisposable = null;
        }

        // The single tick is delivered on the main thread because refreshToolbar changes view
        // visibility.
        Observable.timer(2000L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long value) {
                        // Hides whichever seek control the current mode uses and clears
                        // toggleActive.
                        refreshToolbar();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (delayDisposable != null && !delayDisposable.isDisposed()) {
                            delayDisposable.dispose();
                            delayDisposable = null;
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Once the timer finishes, the reference is dropped so the next
                        // scheduleAutoHide finds nothing to cancel.
                        if (delayDisposable != null && !delayDisposable.isDisposed()) {
                            delayDisposable.dispose();
                            delayDisposable = null;
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stores the subscription as soon as it starts, so release or the next
                        // scheduleAutoHide can dispose it before the tick.
                        delayDisposable = d;
                    }
                });
    }

    /**
     * Closes the toolbar only when the user opened it, then calls the callback with an empty
     * string and false. onPreviousChapter passes true instead.
     */
    @Override
    public void onNextChapter() {
        if (userTriggered) {
            hideToolbarNow();
        }
        if (callback != null) {
            callback.hasFeatureOrDefault("", false);
        }
    }

    /**
     * Swaps the bottom, collect and info panels for the catalog list and dims the page to
     * half-black behind it.
     */
    @Override
    public void onCatalogueClick() {
        bottomPanel.hide();
        collectPanel.hide();
        infoPanel.hide();
        catalogListPanel.show();
        translucentView.setBackgroundColor(Color.parseColor("#80000000"));
    }

    @Override
    public void onPreviousChapter() {
        if (userTriggered) {
            hideToolbarNow();
        }
        if (callback != null) {
            callback.hasFeatureOrDefault("", true);
        }
    }

    /**
     * Forwards the flag to the bottom toolbar's danmaku switch visibility. Ignored after release.
     */
    public void setCatalogVisible(boolean shouldShow) {
        if (bottomPanel != null) {
            bottomPanel.setDanmakuSwitchVisible(shouldShow);
        }
    }

    public void setProgressVisible(boolean shouldShow) {
        if (bottomPanel != null) {
            bottomPanel.setDanmakuOn(shouldShow);
        }
    }

    /**
     * Reports whether a popup reference is held, without checking whether the window is actually
     * on screen.
     */
    public boolean isPopupShowing() {
        return popupWindow != null;
    }

    /**
     * Forwards the switch state to the reader-core listener, if one is set. The next two switch
     * handlers follow the same pattern with other settings.
     */
    @Override
    public void onDanmakuPlayTypeChanged(boolean isOn) {
        if (readerCoreListener != null) {
            readerCoreListener.setVolumeEnabled(isOn);
        }
    }

    @Override
    public void onClickScrollSwitchChanged(boolean isOn) {
        if (readerCoreListener != null) {
            readerCoreListener.setAutoScroll(isOn);
        }
    }

    public void setCatalogShown(boolean shouldShow) {
        if (catalogPanel != null) {
            catalogPanel.setModeVisible(shouldShow);
        }
    }

    public void showToolbar(boolean userTriggered) {
        // The early return keeps a second call from overwriting userTriggered or reshowing panels
        // while the toolbar is already up.
        if (visible) {
            return;
        }
        this.userTriggered = userTriggered;
        disposeHideTimer();
        rootView.setVisibility(View.VISIBLE);
        visible = true;

        // Hides any seek control that toggleToolbar left up and clears toggleActive before the
        // full bars show.
        refreshToolbar();
        if (!userTriggered) pageInfoPanel.show();
        bottomPanel.show();
        // Only one of the info and collect panels is shown, chosen by the collected flag from
        // setCollected.
        if (collected) {
            infoPanel.show();
            collectPanel.hide();
        } else {
            infoPanel.hide();
            collectPanel.show();
        }
        translucentView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        catalogPanel.hide();
        catalogListPanel.hide();

        if (!alphaInitialized) {
            alphaInitialized = true;
            rootView.setAlpha(1.f);
        }
    }

    public void dismissPopupWindow() {
        dismissPopup();
    }

    @Override
    public void onBackPressed() {
        if (callback != null) {
            callback.onBackPressed();
        }
    }

    /**
     * If a seek control is already up, this only extends its life by restarting the two-second
     * timer.
     */
    public void toggleToolbar() {
        if (toggleActive) {
            scheduleAutoHide();
            return;
        }

        rootView.setVisibility(View.VISIBLE);

        // In common scroll mode only the horizontal seek panel appears. Otherwise the vertical one
        // appears and every other panel is hidden, with the dimming removed.
        if (ReaderConfig.isCommonComicScrollMode()) {
            seekBarPanel.show();
        } else {
            rightSeekController.show();
            catalogPanel.hide();
            pageInfoPanel.hide();
            bottomPanel.hide();
            collectPanel.hide();
            infoPanel.hide();
            catalogListPanel.hide();
            translucentView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        }

        scheduleAutoHide();

        // Set after the timer is scheduled. The timer's refreshToolbar clears it again two seconds
        // later.
        toggleActive = true;
    }

    /**
     * Over 400ms, children of the container slide in from 80dp to the right and slide back out the
     * same way. For example, on a 2x density screen that is 160px. LayoutTransition sets each
     * animator's target to the child being added or removed.
     */
    private void animateHorizontal(ViewGroup container, boolean left) {
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(400L);
        container.setLayoutTransition(transition);

        int moveDistance = ScreenUtils2.dp2px(activityContext, 80);

        ObjectAnimator animator = ObjectAnimator.ofFloat(null, "translationX", moveDistance, 0);
        transition.setAnimator(LayoutTransition.APPEARING, animator);
        transition.setInterpolator(LayoutTransition.APPEARING, new AccelerateDecelerateInterpolator());
        transition.setStartDelay(LayoutTransition.APPEARING, 0);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(null, "translationX", 0, moveDistance);
        transition.setAnimator(LayoutTransition.DISAPPEARING, objectAnimator);
        transition.setInterpolator(LayoutTransition.DISAPPEARING, new AccelerateDecelerateInterpolator());
    }

    @Override
    public void onBrightnessModeChanged(final boolean pageMode) {
        onPageModeChanged(true);
        if (readerCoreListener != null) {
            readerCoreListener.setNightMode(pageMode);
        }
        if (callback != null) {
            callback.showGuideIf(pageMode, new GuideCallback() {
                @Override
                public void onGuideShown() {

                }

                @Override
                public void onGuideDismissed(boolean finishActivity) {
                    if (!finishActivity) {
                        if (pageMode) {
                            ToastUtils2.showImageToast(activityContext, R.drawable.read_mode_page_toast);
                        } else {
                            ToastUtils2.showImageToast(activityContext, R.drawable.read_mode_scroll_toast);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onShareClick() {
        if (callback != null) {
            callback.refreshView();
        }
    }

    @Override
    public void onScrollSwitchChanged(boolean isOn) {
        if (readerCoreListener != null) {
            readerCoreListener.setBrightnessEnabled(isOn);
        }
    }

    /**
     * Works as a toggle: it hides a visible toolbar and otherwise shows it through hideWithDelay
     * as not user-triggered.
     */
    public void toggleOrHide(boolean pageMode) {
        if (visible) {
            onPageModeChanged(pageMode);
        } else {
            hideWithDelay();
        }
    }

    /**
     * The top bar slides 46dp down from above when it appears and back up when it disappears,
     * taking 400ms each way.
     */
    private void animateTopBar(ViewGroup container) {
        LayoutTransition transition = new LayoutTransition();
        container.setLayoutTransition(transition);
        int moveDistance = ScreenUtils2.dp2px(activityContext, 46);
        ObjectAnimator animator = ObjectAnimator.ofFloat(null, "translationY", -moveDistance, 0);
        transition.setAnimator(LayoutTransition.APPEARING, animator);
        transition.setInterpolator(LayoutTransition.APPEARING, new AccelerateDecelerateInterpolator());
        transition.setDuration(LayoutTransition.APPEARING, 400);
        transition.setStartDelay(LayoutTransition.APPEARING, 0);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(null, "translationY", 0, -moveDistance);
        transition.setAnimator(LayoutTransition.DISAPPEARING, objectAnimator);
        transition.setInterpolator(LayoutTransition.DISAPPEARING, new AccelerateDecelerateInterpolator());
        transition.setDuration(LayoutTransition.DISAPPEARING, 400);
    }

    /**
     * Closes the toolbar only if the user opened it. A toolbar opened programmatically stays up.
     */
    public void hideIfShown() {
        if (userTriggered) {
            hideToolbarNow();
        }
    }

    /**
     * Picks the seek control by the same mode test as toggleToolbar, so the control that was shown
     * is the one hidden.
     */
    public void refreshToolbar() {
        if (ReaderConfig.isCommonComicScrollMode()) {
            seekBarPanel.hide();
        } else {
            rightSeekController.hide();
        }
        toggleActive = false;
    }

    public boolean isToggleActive() {
        return toggleActive;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Cancels the timers, then releases and nulls each panel, the root view and the callback.
     * After this, unguarded methods such as showToolbar and toggleToolbar must not run.
     */
    public void release() {
        RxHelper.dispose(delayDisposable);
        disposeAnimTimer();
        disposeHideTimer();

        animDisposable = null;
        bottomPanel.release();
        bottomPanel = null;
        pageInfoPanel.release();
        pageInfoPanel = null;
        catalogPanel.release();
        catalogPanel = null;
        catalogListPanel.release();
        catalogListPanel = null;
        collectPanel.release();
        collectPanel = null;
        infoPanel.release();
        infoPanel = null;
        rootView = null;
        callback = null;
    }

    /**
     * Forwards the toggle state to the callback's setNightMode. Ignored after release.
     */
    @Override
    public void onDanmakuToggled(boolean isOn) {
        if (callback != null) {
            callback.setNightMode(isOn);
        }
    }

    /**
     * Each panel is null-checked, so this has no effect after release. The seek panels are not
     * included.
     */
    public void pausePanels() {
        if (pageInfoPanel != null) {
            pageInfoPanel.pause();
        }
        if (bottomPanel != null) {
            bottomPanel.pause();
        }
        if (collectPanel != null) {
            collectPanel.pause();
        }
        if (infoPanel != null) {
            infoPanel.pause();
        }
        if (catalogPanel != null) {
            catalogPanel.pause();
        }
        if (catalogListPanel != null) {
            catalogListPanel.pause();
        }
    }

    @Override
    public void onCollectChanged(boolean isCollect) {
        if (callback != null) {
            callback.setLoading(isCollect);
        }
    }

    /**
     * The flag takes effect at the next showToolbar and gates onEvent. The collect panel is also
     * told right away.
     */
    public void setCollected(boolean collected) {
        this.collected = collected;
        LogUtils2.noOp("infobar", "collect status is: " + collected);
        if (collectPanel != null) {
            collectPanel.setHideCollect(collected);
        }
    }

    /**
     * Hides the bottom, collect and info panels and asks the callback for a guide. The mode panel
     * and the dimming appear only once the guide is dismissed, so nothing shows if no callback is
     * set.
     */
    @Override
    public void onSettingClick(boolean isReverseMode) {
        disposeAnimTimer();
        bottomPanel.hide();
        collectPanel.hide();
        infoPanel.hide();
        GuideCallback guideCallback = new GuideCallback() {
            @Override
            public void onGuideShown() {

            }

            @Override
            public void onGuideDismissed(boolean finishActivity) {
                translucentView.setBackgroundColor(Color.parseColor("#80000000"));
                catalogPanel.show();
            }
        };
        if (callback != null) {
            callback.showGuide(guideCallback);
        }
    }

    @Override
    public void onDataRefresh() {
        toggleToolbar();
    }

    /**
     * Does nothing while the toolbar is hidden. Otherwise it cancels the pending timers and closes
     * the bars.
     */
    @Override
    public void onPageModeChanged(boolean pageMode) {
        if (!visible) return;
        disposeHideTimer();
        disposeAnimTimer();
        hideToolbarNow();
    }

    /**
     * Shows the toolbar as not user-triggered, so the top info panel appears as well.
     */
    public void hideWithDelay() {
        showToolbar(false);
    }

    /**
     * Children of the container slide up 300dp from below when they appear and back down when they
     * disappear, taking 400ms each way.
     */
    private void animateVertical(ViewGroup container, boolean top) {
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(400L);
        container.setLayoutTransition(transition);

        int moveDistance = ScreenUtils2.dp2px(activityContext, 300);

        ObjectAnimator animator = ObjectAnimator.ofFloat(null, "translationY", moveDistance, 0);
        transition.setAnimator(LayoutTransition.APPEARING, animator);
        transition.setInterpolator(LayoutTransition.APPEARING, new AccelerateDecelerateInterpolator());
        transition.setStartDelay(LayoutTransition.APPEARING, 0);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(null, "translationY", 0, moveDistance);
        transition.setAnimator(LayoutTransition.DISAPPEARING, objectAnimator);
        transition.setInterpolator(LayoutTransition.DISAPPEARING, new AccelerateDecelerateInterpolator());
    }

    /**
     * Both steps are skipped when no callback is set.
     */
    @Override
    public void onDetailClick() {
        if (callback != null) {
            disposeAnimTimer();
            callback.hideToolbars();
        }
    }

    public void resumePanels() {
        if (pageInfoPanel != null) {
            pageInfoPanel.resume();
        }
        if (bottomPanel != null) {
            bottomPanel.resume();
        }
        if (collectPanel != null) {
            collectPanel.resume();
        }
        if (infoPanel != null) {
            infoPanel.resume();
        }
        if (catalogPanel != null) {
            catalogPanel.resume();
        }
        if (catalogListPanel != null) {
            catalogListPanel.resume();
        }
    }

    public void setReaderCoreListener(ReaderPopupWindow.PopupOptionListener listener) {
        readerCoreListener = listener;
    }

    /**
     * A null item is ignored, so the previously bound item stays in place. Otherwise the item is
     * stored for onItemLoaded and bound to the top panel and both seek controls.
     */
    public void setPageWidth(ReaderItemData viewItemData) {
        if (viewItemData == null) {
            return;
        }
        this.itemData = viewItemData;
        pageInfoPanel.bindItem(itemData);
        seekBarPanel.bindItem(itemData);
        rightSeekController.bindItem(itemData);
    }

    @Override
    public void onCommentListClick() {
        if (callback != null) {
            callback.toggleToolbars();
        }
    }

    @Override
    public void onCommentInput(boolean show) {
        if (callback != null) {
            callback.setToolbarsVisible(show);
        }
    }

    /**
     * Shows the seek control, then reports the item last bound through setPageWidth together with
     * the given count.
     */
    @Override
    public void onItemLoaded(ReaderItemData newItem, int itemCount) {
        toggleToolbar();
        if (callback != null) {
            callback.setCurrentItem(itemData, itemCount);
        }
    }

    /**
     * Hands the episode id to the catalog list, which stores it as pending.
     */
    public void setTitle(String episodeId) {
        catalogListPanel.setPendingEpisodeId(episodeId);
    }

    public void setCatalogData(List<EpisodeItem> episodeItems, ComicCatalog comicCatalog) {
        catalogListPanel.setCatalogData(episodeItems, comicCatalog);
    }

    @Override
    public void onMoreClick(View moreView) {
        if (callback != null) {
            disposeAnimTimer();
            callback.setAnchorView(moreView);
        }
    }

    /**
     * Reports the chosen episode id to the callback, then closes the bars.
     */
    @Override
    public void onEpisodeClick(EpisodeItem episodeItem) {
        callback.hasFeature(episodeItem.episodeId);
        hideToolbarImmediately(false);
    }

    /**
     * Passes the upload text and the comment count to the bottom toolbar. Ignored after release.
     */
    public void updateProgress(String uploadInfo, long commentCount) {
        if (bottomPanel != null) {
            bottomPanel.setCommentCount(uploadInfo, commentCount);
        }
    }

    // Passes the page infos on and preloads the animation of the last one.
    public void bindPages(List<PageTypeBean.PageInfo> pageInfos) {
        if (infoPanel != null) {
            infoPanel.setPageInfos(pageInfos);
        }
        // The loop overwrites imagesUrl on each pass, so only the last entry's URL remains. With
        // URLs "a", "" and "c", "c" is downloaded. If the last entry's URL is empty, nothing is
        // downloaded. An empty list also downloads nothing.
        String imagesUrl = "";
        for (int i = 0; i < pageInfos.size(); i++) {
            PageTypeBean.PageInfo tagItem = pageInfos.get(i);
            imagesUrl = tagItem.animationUrl;
        }
        if (!TextUtils.isEmpty(imagesUrl)) {
            ComicFileCache.getInstance().downloadSilently(imagesUrl);
        }
    }

    /**
     * Binds the handler only while collected, the same state in which showToolbar shows the info
     * panel.
     */
    public void onEvent(ContainerHandler tag) {
        if (infoPanel != null && collected) {
            infoPanel.bindPageInfoCallback(tag);
        }
    }

}
