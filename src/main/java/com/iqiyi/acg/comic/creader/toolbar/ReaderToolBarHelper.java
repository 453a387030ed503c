/*
 * Drives the comic reader's toolbar overlay. The constructor finds the bar containers in a root
 * view, gives most of them slide animations, and builds one presenter per bar; those presenters
 * report user actions back here through the listener interfaces this class implements. Each event
 * is then handled here by showing or hiding groups of bars, forwarded to the ReaderCallback, or,
 * for danmaku and scroll settings, passed to a separately set ReaderSettingPopup.Listener. Shared
 * flags tie the flow together: barShown marks the full toolbar set as up, keepOpen marks bars
 * opened so that a tap closes them, and refreshPending marks a brief seek-bar display waiting on
 * its two-second timer. release must come last, because it nulls presenters that several methods
 * use without null checks.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.AcgCReaderActivity;
import com.iqiyi.acg.comic.creader.ComicReaderConfigManager;
import com.iqiyi.acg.comic.creader.ReaderDimens;
import com.iqiyi.acg.comic.creader.core.ReaderSettingPopup;
import com.iqiyi.acg.comic.creader.guide.BrowseAction;
import com.iqiyi.acg.componentmodel.ad.SkinProvider;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.log.utils.SkinManager;
import com.iqiyi.acg.runtime.baseutils.rx.RxBiz;
import com.iqiyi.dataloader.beans.ReaderItemData;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.utils.SearchAction;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ReaderToolBarHelper implements BottomBarPresenter.Listener, SideBarPresenter.Listener, TopBarPresenter.Listener, ToolBarCallback, ComicReaderToolCatalogBar.EpisodeClickListener, CollectBarPresenter.Listener {
    private static final String TAG = "Reader/" + ReaderToolBarHelper.class.getSimpleName();
    private Context context;
    /**
     * Receives most forwarded events; release sets it to null, which is why most forwarding
     * methods check it first.
     */
    private ReaderCallback callback;

    /**
     * Overlay root; showBars and showBarsNow make it VISIBLE, and release sets it to null.
     */
    private View rootView;
    /**
     * Backdrop whose background is switched between a clear color, set when bars show or hide, and
     * a tint, set by showOverlay and by the guide's result.
     */
    private View translucentView;
    private LinearLayout topBar;
    private FrameLayout bottomBar, modeBar, catalogBarContainer, collectBarContainer, readerInfoContainer, seekBarContainer,
            rightSeekBarContainer;

    private TopBarPresenter topPresenter;
    private BottomBarPresenter bottomPresenter;
    private SideBarPresenter sidePresenter;
    private SeekBarPresenter seekPresenter;
    private RightSeekPresenter rightSeekPresenter;
    private ComicReaderToolCatalogBar catalogBar;
    private CollectBarPresenter collectPresenter;
    private ReaderInfoPresenter readerInfoPresenter;
    /**
     * Last non-null item given to setItemData; onPageSelected forwards this field to the callback.
     */
    private ReaderItemData itemData;

    /**
     * True while the full toolbar set is up; showBars and onHideRequested return early based on
     * it, and toggleBars branches on it.
     */
    private boolean barShown = false;
    /**
     * Set by showBars and cleared by hideToolBars; while it is true, hideBarsIfShown, onClickEnd
     * and onContentTap close every bar.
     */
    private boolean keepOpen = false;
    /**
     * 用来标记 refreshSeekBars 这个方法有没有被延迟调用
     */
    private boolean refreshPending = false;

    /**
     * Disposed by cancelDelayTimer, which several event handlers call before they act; release
     * then sets it to null.
     */
    Disposable delayDisposable;

    /**
     * Ensures the root's alpha is set to 1 only on the first showBars.
     */
    private boolean alphaInitialized = false;
    /**
     * Chooses, on each showBars, whether the reader info panel or the collect panel is shown;
     * setOnToolBarListener also checks it.
     */
    private boolean isCollected = false;

    /**
     * Subscription of the running two-second timer from startHideTimer, kept so that a restart or
     * release can cancel it.
     */
    private Disposable timerDisposable;
    /**
     * Disposed and set to null by cancelHideTimer, which showBars and onHideRequested call.
     */
    private Disposable hideDisposable;

    private VerticalSeekBar rightSeekBar;
    /**
     * hasPopup reports whether this is non-null; dismissPopup closes it if it is showing and
     * always sets it to null.
     */
    private ReaderSettingPopup popupWindow;
    /**
     * Target for the danmaku, click-scroll and page-mode settings that the bars report.
     */
    private ReaderSettingPopup.Listener toolBarListener;


    /**
     * Six containers are looked up and used without null checks, so the layout must contain them,
     * or setOnTouchListener throws a NullPointerException. The seek-bar container and the right
     * seek bar are optional and are checked.
     */
    public ReaderToolBarHelper(AcgCReaderActivity context, ReaderCallback callback, View view, String seatId) {
        this.context = context;
        this.callback = callback;
        this.rootView = view;

        translucentView = rootView.findViewById(R.id.translucent_view);
        topBar = (LinearLayout) rootView.findViewById(R.id.top_bar_container);
        // Returning true consumes every touch on the bar, so taps on a bar do not reach the reader
        // content beneath it; the next five containers get the same listener.
        topBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        bottomBar = (FrameLayout) rootView.findViewById(R.id.bottom_bar_container);
        bottomBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        modeBar = (FrameLayout) rootView.findViewById(R.id.mode_bar_container);
        modeBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        catalogBarContainer = (FrameLayout) rootView.findViewById(R.id.catalog_bar_container);
        catalogBarContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        collectBarContainer = (FrameLayout) rootView.findViewById(R.id.collect_bar_container);
        collectBarContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        readerInfoContainer = (FrameLayout) rootView.findViewById(R.id.reader_info_container);
        readerInfoContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        seekBarContainer = (FrameLayout) rootView.findViewById(R.id.seek_bar_container);
        if (seekBarContainer != null) {
            // On layouts where ReaderDimens asks for an adjustment, the bottom seek bar gets new
            // params: full width, 18dp high, bottom-aligned and lifted 30dp from the bottom edge.
            if (ReaderDimens.needsAdjust(rootView)) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.bottomMargin = ScreenUtils2.dpToPx(context, 30.0F);
                layoutParams.height = ScreenUtils2.dpToPx(context, 18.0F);
                layoutParams.gravity = Gravity.BOTTOM;
                seekBarContainer.setLayoutParams(layoutParams);
            }
            // Starts hidden; showBarsNow reveals it only in horizontal mode.
            seekBarContainer.setVisibility(View.INVISIBLE);
        }

        rightSeekBarContainer = (FrameLayout) rootView.findViewById(R.id.right_seek_bar_container);
        if (rightSeekBarContainer != null && ReaderDimens.needsAdjust(rootView)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rightSeekBarContainer.getLayoutParams();
            // Moves the right seek bar up by ReaderDimens.topOffset, working from its existing
            // layout params rather than new ones.
            layoutParams.topMargin -= ReaderDimens.topOffset;
            rightSeekBarContainer.setLayoutParams(layoutParams);
        }
        rightSeekBar = (VerticalSeekBar) rootView.findViewById(R.id.right_seek_bar);
        if (rightSeekBar != null) {
            rightSeekBar.setVisibility(View.INVISIBLE);
        }

        // LayoutTransition slides are set up only on API 21 and later; on older devices the bars
        // appear and vanish without moving.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            animateBottomBar(modeBar, true);
            animateBottomBar(bottomBar, false);
            animateBottomBar(catalogBarContainer, false);
            animateTopBar(topBar);
            animateSideBar(collectBarContainer, false);
            animateSideBar(readerInfoContainer, false);
        }

        // Top, bottom and side presenters get the whole root view group, while the others get
        // their own container or seek bar; the info presenter takes no listener, so it reports
        // nothing back.
        topPresenter = new TopBarPresenter(seatId, context, (ViewGroup) view, this);
        bottomPresenter = new BottomBarPresenter(seatId, context, (ViewGroup) view, this);
        sidePresenter = new SideBarPresenter(seatId, context, (ViewGroup) view, this);
        seekPresenter = new SeekBarPresenter(seatId, context, seekBarContainer, this);
        rightSeekPresenter = new RightSeekPresenter(seatId, context, rightSeekBar, this);
        catalogBar = new ComicReaderToolCatalogBar(seatId, context, catalogBarContainer, this);
        collectPresenter = new CollectBarPresenter(seatId, context, collectBarContainer, this);
        readerInfoPresenter = new ReaderInfoPresenter(seatId, context, readerInfoContainer);
        // Closes the sub-panels of the side, bottom and top bars so that none start open.
        hideSubBars(false);
    }

    /**
     * Children added to or shown in the group slide down from 46dp above their place over 400 ms
     * and slide back up by the same distance when removed. The animators have no target because
     * LayoutTransition applies them to each child it animates.
     */
    private void animateTopBar(ViewGroup viewGroup) {//从顶部滑入/滑出
        LayoutTransition layoutTransition = new LayoutTransition();
        viewGroup.setLayoutTransition(layoutTransition);
        int translationY = ScreenUtils2.dpToPx(context, 46.0F);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(null, "translationY", -translationY, 0);
        layoutTransition.setAnimator(LayoutTransition.APPEARING, objectAnimator);
        layoutTransition.setInterpolator(LayoutTransition.APPEARING, new AccelerateDecelerateInterpolator());
        layoutTransition.setDuration(LayoutTransition.APPEARING, 400);
        layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(null, "translationY", 0, -translationY);
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, objectAnimator2);
        layoutTransition.setInterpolator(LayoutTransition.DISAPPEARING, new AccelerateDecelerateInterpolator());
        layoutTransition.setDuration(LayoutTransition.DISAPPEARING, 400);
    }

    /**
     * Same pattern along the X axis: children slide in from 80dp to the right and out the same
     * way, with setDuration giving 400 ms to every transition type.
     */
    private void animateSideBar(ViewGroup viewGroup, boolean reverse) {//从右侧滑入/滑出
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setDuration(400);
        viewGroup.setLayoutTransition(layoutTransition);
        int translationX = ScreenUtils2.dpToPx(context, 80.0F);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(null, "translationX", translationX, 0);
        layoutTransition.setAnimator(LayoutTransition.APPEARING, objectAnimator);
        layoutTransition.setInterpolator(LayoutTransition.APPEARING, new AccelerateDecelerateInterpolator());
        layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(null, "translationX", 0, translationX);
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, objectAnimator2);
        layoutTransition.setInterpolator(LayoutTransition.DISAPPEARING, new AccelerateDecelerateInterpolator());
    }

    /**
     * Children slide up from 300dp below and back down, with 400 ms for every transition type.
     */
    private void animateBottomBar(ViewGroup viewGroup, boolean reverse) {//从底部滑入/滑出
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setDuration(400);
        viewGroup.setLayoutTransition(layoutTransition);
        int translationY = ScreenUtils2.dpToPx(context, 300.0F);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(null, "translationY", translationY, 0);
        layoutTransition.setAnimator(LayoutTransition.APPEARING, objectAnimator);
        layoutTransition.setInterpolator(LayoutTransition.APPEARING, new AccelerateDecelerateInterpolator());
        layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(null, "translationY", 0, translationY);
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, objectAnimator2);
        layoutTransition.setInterpolator(LayoutTransition.DISAPPEARING, new AccelerateDecelerateInterpolator());
    }

    /**
     * Only the sub-panels are closed; the bars themselves keep their state.
     */
    private void hideSubBars(boolean animate) {
        sidePresenter.showSubPanel(false);
        bottomPresenter.showSubPanel(false);
        topPresenter.showSubPanel(false);
    }

    /**
     * Clears both keepOpen and barShown and hides every bar except the seek bars. Each presenter
     * is null-checked, so this still works after release. Passing false keeps the catalog open, as
     * onEpisodeClick does.
     */
    private void hideToolBars(boolean removeCatalog) {
        keepOpen = false;
        if (topPresenter != null) {
            topPresenter.hide();
        }
        if (bottomPresenter != null) {
            bottomPresenter.hide();
        }
        if (sidePresenter != null) {
            sidePresenter.hide();
        }
        if (collectPresenter != null) {
            collectPresenter.hide();
        }
        if (removeCatalog) {
            if (catalogBar != null) {
                catalogBar.hide();
            }
        }
        if (readerInfoPresenter != null) {
            readerInfoPresenter.hide();
        }
        barShown = false;
        translucentView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
    }

    /**
     * Sets the field to null after disposing, so a repeat call does nothing.
     */
    private void cancelHideTimer() {
        if (hideDisposable != null && !hideDisposable.isDisposed()) {
            hideDisposable.dispose();
            hideDisposable = null;
        }
    }

    /**
     * Leaves the field set after disposing; isDisposed then stops a second dispose.
     */
    private void cancelDelayTimer() {
        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
        }
    }

    private void hideAllBars() {
        hideToolBars(true);
    }

    /**
     * Sets the popup to null even when it was not showing, so hasPopup returns false afterwards.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    @Override
    public void onChangeCollectStatus(boolean isCollect) {
        if (callback != null) {
            callback.onChangeCollectStatus(isCollect);
        }
    }

    /**
     * Disposes any earlier timer first, so at most one runs, and each call restarts the full two
     * seconds. For example, if showBarsNow runs at 0 ms and again at 1500 ms while refreshPending
     * is true, the second call restarts the timer, and the seek bar hides at 3500 ms instead of
     * 2000 ms.
     */
    private void startHideTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
        // The single tick is delivered on the main thread, because refreshSeekBars calls into view
        // presenters.
        Observable.timer(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onComplete() {
                        if (timerDisposable != null && !timerDisposable.isDisposed()) {
                            timerDisposable.dispose();
                            timerDisposable = null;
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (timerDisposable != null && !timerDisposable.isDisposed()) {
                            timerDisposable.dispose();
                            timerDisposable = null;
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stores the subscription before the tick arrives, so a restart or release
                        // can cancel a timer that has not fired yet.
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(Long integer) {
                        // Hides the seek bar and clears refreshPending, ending the short display
                        // that showBarsNow started.
                        refreshSeekBars();
                    }
                });
    }

    /**
     * Stops both timers, then releases each presenter and sets it to null. Methods that use
     * presenters without null checks, such as showBars, showOverlay and setCatalogTitle, must not
     * be called after this.
     */
    public void release() {
        RxBiz.dispose(timerDisposable);
        cancelDelayTimer();
        cancelHideTimer();
        delayDisposable = null;

        bottomPresenter.release();
        bottomPresenter = null;
        topPresenter.release();
        topPresenter = null;
        sidePresenter.release();
        sidePresenter = null;
        catalogBar.release();
        catalogBar = null;
        collectPresenter.release();
        collectPresenter = null;
        readerInfoPresenter.release();
        readerInfoPresenter = null;

        rootView = null;
        callback = null;
    }

    @Override
    public void onBackPressed() {
        if (callback != null) {
            callback.onBackPressed();
        }
    }

    public void hidePopup() {
        dismissPopup();
    }

    /**
     * True only while a popup reference is held; dismissPopup clears it.
     */
    public boolean hasPopup() {
        return popupWindow != null;
    }

    @Override
    public void onSettingChanged(boolean isCyclePlay) {
        if (callback != null) {
            callback.onSettingChanged(isCyclePlay);
        }
    }

    /**
     * Cancels the delay timer only when a callback exists, then forwards the shown view.
     */
    @Override
    public void onViewShown(View view) {
        if (callback != null) {
            cancelDelayTimer();
            callback.onViewShown(view);
        }
    }

    @Override
    public void onViewShown() {
        if (callback != null) {
            callback.onViewShown();
        }
    }

    @Override
    public void onTranslucentToggled(boolean fulled) {
        if (callback != null) {
            callback.onTranslucentToggled(fulled);
        }
    }

    /**
     * Hides the bottom, collect and info bars but leaves the top bar as it is. Once the guide
     * reports a result, the backdrop is tinted and the side bar is shown; a cancelled guide
     * changes nothing. The guide runs only when a callback is set.
     */
    @Override
    public void onGuideRequested(boolean hideExit) {
        cancelDelayTimer();
        bottomPresenter.hide();

        collectPresenter.hide();
        readerInfoPresenter.hide();
        BrowseAction action = new BrowseAction() {
            @Override
            public void onResult(boolean browseFlag) {
                translucentView.setBackgroundColor(Color.parseColor("#80000000"));
                sidePresenter.show();
            }

            @Override
            public void onCancel() {

            }
        };
        if (callback != null) {
            callback.showGuide(action);
        }
    }

    @Override
    public void onDisposeRequested() {
        if (callback != null) {
            cancelDelayTimer();
            callback.onDisposeRequested();
        }
    }

    public void setBottomBarEnabled(boolean enable) {
        if (bottomPresenter != null) {
            bottomPresenter.setEnabled(enable);
        }
    }

    public void setBottomBarVisible(boolean visible) {
        if (bottomPresenter != null) {
            bottomPresenter.setVisible(visible);
        }
    }

    /**
     * These setters are null-checked, so calls after release are ignored.
     */
    public void setBottomBarExpanded(boolean expand) {
        if (bottomPresenter != null) {
            bottomPresenter.setExpanded(expand);
        }
    }

    public void setSideBarVisible(boolean visible) {
        if (sidePresenter != null) {
            sidePresenter.setVisible(visible);
        }
    }

    /**
     * Passes the title to the catalog as its episode id; the catalog bar is not null-checked.
     */
    public void setCatalogTitle(String title) {
        catalogBar.setEpisodeId(title);
    }

    public void updateProgress(String episodeId, long curCache) {
        if (bottomPresenter != null) {
            bottomPresenter.updateProgress(episodeId, curCache);
        }
    }

    /**
     * Returns early if the bars are already up, so a second call cannot change keepOpen. It first
     * hides any seek bar and clears refreshPending through refreshSeekBars, so a pending short
     * display does not outlast the full set.
     */
    public void showBars(boolean keepOpen) {
        if (barShown) {
            return;
        }
        this.keepOpen = keepOpen;
        cancelHideTimer();

        rootView.setVisibility(View.VISIBLE);
        barShown = true;

        refreshSeekBars();
        // With keepOpen the top bar is not shown; only the bottom bar and one side panel appear.
        if (!keepOpen) {
            topPresenter.show();
        }
        bottomPresenter.show();
        // Exactly one of the info panel and the collect panel is shown, chosen by the collected
        // state at the time of this call.
        if (isCollected) {
            readerInfoPresenter.show();
            collectPresenter.hide();
        } else {
            readerInfoPresenter.hide();
            collectPresenter.show();
        }

        translucentView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        sidePresenter.hide();
        catalogBar.hide();

        if (!alphaInitialized) {
            alphaInitialized = true;
            rootView.setAlpha(1);
        }
    }

    /**
     * delay reaches onHideRequested only when bars are up; the show path always uses keepOpen
     * false.
     */
    public void toggleBars(boolean delay) {
        if (barShown) {
            onHideRequested(delay);
        } else {
            showBarsDefault();
        }
    }

    public void showBarsDefault() {
        showBars(false);
    }

    /**
     * While a short display is pending, this only restarts the timer. Otherwise, horizontal mode
     * shows the bottom seek bar and leaves the toolbars alone. Vertical mode shows the right seek
     * bar, hides every other bar and clears barShown, but does not change keepOpen. Either way the
     * two-second timer then hides the seek bar.
     */
    public void showBarsNow() {
        if (refreshPending) {
            startHideTimer();
            return;
        }

        rootView.setVisibility(View.VISIBLE);
        if (ComicReaderConfigManager.isHorizontalMode()) {
            seekPresenter.show();
        } else {
            rightSeekPresenter.show();
            sidePresenter.hide();
            topPresenter.hide();
            bottomPresenter.hide();
            collectPresenter.hide();
            readerInfoPresenter.hide();
            catalogBar.hide();
            translucentView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            barShown = false;
        }
        startHideTimer();
        refreshPending = true;
    }

    /**
     * Closes every bar only when they were opened with keepOpen; bars opened normally stay up.
     */
    public void hideBarsIfShown() {
        if (keepOpen) {
            hideAllBars();
        }
    }

    /**
     * Picks which seek bar to hide from the page mode as it is when this runs, not when the bar
     * was shown.
     */
    public void refreshSeekBars() {
        if (ComicReaderConfigManager.isHorizontalMode()) {
            seekPresenter.hide();
        } else {
            rightSeekPresenter.hide();
        }
        refreshPending = false;
    }

    /**
     * Briefly shows the seek bar, then forwards the index with the itemData field stored by
     * setItemData.
     */
    @Override
    public void onPageSelected(ReaderItemData itemData, int index) {
        showBarsNow();
        if (callback != null) {
            callback.onPageSelected(this.itemData, index);
        }
    }

    /**
     * Settings changes from the bars go to toolBarListener and are dropped while none is set.
     */
    @Override
    public void onSwitchDanmakuAutoPlay(boolean on) {
        if (toolBarListener != null) {
            toolBarListener.onSwitchDanmakuAutoPlay(on);
        }
    }

    @Override
    public void onShowRequested() {
        showBarsNow();
    }

    @Override
    public void onSwitchDanmakuPlayType(boolean oldOrNew) {
        if (toolBarListener != null) {
            toolBarListener.onSwitchDanmakuPlayType(oldOrNew);
        }
    }

    @Override
    public void onPanelOpened() {
        if (callback != null) {
            callback.onPanelOpened();
        }
    }

    public boolean isBarShown() {
        return barShown;
    }

    /**
     * Resets every bar presenter except the two seek-bar presenters, with null checks for use
     * after release.
     */
    public void reset() {
        if (topPresenter != null) {
            topPresenter.reset();
        }
        if (bottomPresenter != null) {
            bottomPresenter.reset();
        }
        if (collectPresenter != null) {
            collectPresenter.reset();
        }
        if (readerInfoPresenter != null) {
            readerInfoPresenter.reset();
        }
        if (sidePresenter != null) {
            sidePresenter.reset();
        }
        if (catalogBar != null) {
            catalogBar.reset();
        }
    }

    public void pause() {
        if (topPresenter != null) {
            topPresenter.pause();
        }
        if (bottomPresenter != null) {
            bottomPresenter.pause();
        }
        if (collectPresenter != null) {
            collectPresenter.pause();
        }
        if (readerInfoPresenter != null) {
            readerInfoPresenter.pause();
        }
        if (sidePresenter != null) {
            sidePresenter.pause();
        }
        if (catalogBar != null) {
            catalogBar.pause();
        }
    }

    public boolean isRefreshPending() {
        return refreshPending;
    }

    /**
     * Stores the flag for the next showBars and for setOnToolBarListener; the collect presenter is
     * updated at once, while the visible panels change only on the next showBars.
     */
    public void setCollected(boolean collected) {
        isCollected = collected;

        SkinManager.log("infobar", "collect status is: " + collected);
        if (collectPresenter != null) {
            collectPresenter.setCollected(collected);
        }
    }

    /**
     * Does nothing when bars are not up. Otherwise it cancels both timers and hides every bar, the
     * catalog included.
     */
    @Override
    public void onHideRequested(boolean delay) {
        if (!barShown) {
            return;
        }
        cancelHideTimer();
        cancelDelayTimer();

        hideAllBars();
    }

    /**
     * Swaps the bottom, collect and info bars for the catalog and tints the backdrop. barShown
     * stays true, so the next toggleBars or onHideRequested hides everything, the catalog
     * included.
     */
    @Override
    public void showOverlay() {
        bottomPresenter.hide();
        collectPresenter.hide();
        readerInfoPresenter.hide();
        catalogBar.show();
        translucentView.setBackgroundColor(Color.parseColor("#80000000"));
    }

    /**
     * Hides the bars first, then tells the settings listener and the callback. The callback's
     * action shows a toast for the new mode only when browseFlag is false; isPageMode is captured
     * by the anonymous class.
     */
    @Override
    public void onPageModeChanged(boolean isPageMode) {
        onHideRequested(true);

        if (toolBarListener != null) {
            toolBarListener.onChangeComicPageMode(isPageMode);
        }

        if (callback != null) {
            BrowseAction action = new BrowseAction() {
                @Override
                public void onResult(boolean browseFlag) {
                    if (!browseFlag) {
                        if (isPageMode) {
                            ToastUtils2.showDrawableToast(context, R.drawable.read_mode_page_toast);
                        } else {
                            ToastUtils2.showDrawableToast(context, R.drawable.read_mode_scroll_toast);
                        }
                    }
                }

                @Override
                public void onCancel() {

                }
            };
            callback.onPageModeChanged(isPageMode, action);
        }

    }

    /**
     * Both end-click and content-tap close keepOpen bars, then report to the callback with an
     * empty string, differing only in the boolean passed: false here, true for a content tap.
     */
    @Override
    public void onClickEnd() {
        if (keepOpen) {
            hideAllBars();
        }
        if (callback != null) {
            callback.onToolBarAction("", false);
        }
    }

    @Override
    public void onContentTap() {
        if (keepOpen) {
            hideAllBars();
        }
        if (callback != null) {
            callback.onToolBarAction("", true);
        }
    }

    @Override
    public void onSwitchClickScrollMode(boolean onOrOff) {
        if (toolBarListener != null) {
            toolBarListener.onSwitchClickScrollMode(onOrOff);
        }
    }

    /**
     * The callback is used without a null check. hideToolBars(false) clears barShown but leaves
     * the catalog open.
     */
    @Override
    public void onEpisodeClick(EpisodeItem item) {
        callback.onEpisodeSelected(item.episodeId);
        hideToolBars(false);
    }

    public void setCatalog(List<EpisodeItem> catalogData, ComicCatalog comicCatalog) {
        catalogBar.setEpisodes(catalogData, comicCatalog);
    }

    /**
     * The skin provider reaches the info presenter only while isCollected is true; a call made
     * while not collected is dropped and not applied later.
     */
    public void setOnToolBarListener(SkinProvider toolBarListener) {
        if (readerInfoPresenter != null) {
            if (isCollected == true) {
                readerInfoPresenter.setSkinProvider(toolBarListener);
            }
        }
    }

    public void setToolBarListener(ReaderSettingPopup.Listener toolBarListener) {
        this.toolBarListener = toolBarListener;
    }

    /**
     * A null argument is ignored, so the previous item stays in the field and in the top and
     * seek-bar presenters.
     */
    public void setItemData(ReaderItemData itemData) {
        if (itemData != null) {
            this.itemData = itemData;
            topPresenter.setItemData(itemData);
            seekPresenter.setItemData(itemData);
            rightSeekPresenter.setItemData(itemData);
        }
    }

    /**
     * pageInfoList must be non-null, since its size is read without a check.
     */
    public void setPageInfo(List<PageTypeBean.PageInfo> pageInfoList) {
        if (readerInfoPresenter != null) {
            readerInfoPresenter.setPageInfo(pageInfoList);
        }
        // 取最后一页的动画地址
        String url = "";
        // Each pass overwrites url, so only the last entry's animationUrl remains. With urls "a"
        // then an empty one, url ends empty and nothing is preloaded. An empty list also leaves
        // url empty.
        for (int i = 0; i < pageInfoList.size(); i++) {
            url = pageInfoList.get(i).animationUrl;
        }
        if (!TextUtils.isEmpty(url)) {
            SearchAction.getInstance().preload(url);
        }
    }
}
