/*
 * Shows player tips in two FrameLayouts under the root view, one docked at the bottom and one
 * centered, each looked up on first use. Each tip type gets one inflated view, cached by type, and
 * its BaseTip holder is stored as the view's tag. A bottom tip is shown by clearing the container,
 * adding the view and fading it in. A posted Runnable fades it out after the bean's duration.
 * Actions from the tips go back through the TipsController, so setController must run before any
 * tip reports one.
 */
package com.iqiyi.acg.playertips;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.playertips2.BaseTip;
import com.iqiyi.acg.playertips2.BlankTip;
import com.iqiyi.acg.playertips2.CenterBufferingTip;
import com.iqiyi.acg.playertips2.DefaultTip;
import com.iqiyi.acg.playertips2.DolbyTip;
import com.iqiyi.acg.playertips2.LanguageTip;
import com.iqiyi.acg.playertips2.RateChangeTip;
import com.iqiyi.acg.playertips2.SpeedChangeTip;
import com.iqiyi.acg.playertips2.SubtitleTip;
import com.iqiyi.acg.util.ContextHelper;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean;
import com.iqiyi.acg.videoview.bottomtip.tryseetip.TrySeeTipBar;
import com.iqiyi.acg.videoview.bottomtip.tryseetip.TrySeeTipDefaultPresenter;
import com.iqiyi.acg.videoview.bottomtip.tryseetip.TrySeeTipListener;

import org.teldetix.video.common.PlayerResourceIds;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * 视图
 */
public class TipsViewImpl implements TipsView {
    //顶层容器
    private ViewGroup rootView;
    /**
     * Captured by the Dolby tip when that tip is first built, so a listener set later does not
     * reach an existing Dolby tip.
     */
    private PlayerStatus statusListener;

    //底部提示容器
    private FrameLayout bottomContainer;
    private FrameLayout.LayoutParams bottomParams;

    //中间提示容器
    private FrameLayout centerContainer;
    private FrameLayout.LayoutParams centerParams;

    private TipsController controller;

    private Activity activity;
    /**
     * Holds one view per tip type, created on first request and reused for the life of this
     * object.
     */
    private SparseArray<View> viewCache;
    private TipItemCallback callbackAdapter = new TipItemCallback();

    public TipsViewImpl(Activity activity, ViewGroup root, ViewGroup parent) {
        this.activity = activity;
        this.rootView = root;
    }

    /**
     * 清空底部容器后重新添加并显示底部提示
     *
     * @param bean bottom tips
     */
    @Override
    public void updateBottomTip(IPanelPieceBean.IBottomTipsBean bean) {
        if (bean == null) {
            return;
        }
        // This call also runs ensureBottomContainer, so bottomContainer and bottomParams are set
        // before they are used below. It detaches the cached view too, because addView throws if
        // the view still has a parent.
        setVisible(false);
        // Cancels a fade-out still pending from an earlier tip, so it cannot cut this one short.
        bottomContainer.removeCallbacks(hideBottomTask);
        View view = getOrCreateView(bean.getType());
        BaseTip baseTip = (BaseTip) view.getTag();
        baseTip.show(bean);

        int height = bottomContainer.getResources().getDimensionPixelSize(PlayerResourceIds
                .getDimenId("height_bottom_tips"));
        bottomParams.height = height;
        bottomContainer.addView(view, bottomParams);
        animateView(bottomContainer, true, false);

        //如果有时长的,隐藏
        if (bean.getDuration() > 0) {
            // For example, a duration of 3000 starts the fade-out 3 s later, and the children are
            // removed 500 ms after that. With 0 or less, the tip stays until something else clears
            // it.
            bottomContainer.postDelayed(hideBottomTask, bean.getDuration());
        }
    }

    /**
     * setVisible(true) fades the bottom container out over 500 ms and then removes its children,
     * which ends the current bottom tip.
     */
    private Runnable hideBottomTask = new Runnable() {
        @Override
        public void run() {
            setVisible(true);
        }
    };

    /**
     * Goes through the same clear, add and fade-in steps as updateBottomTip, but calls hide on the
     * tip and always schedules the fade-out after 10 * 1000 = 10000 ms, whatever the bean's
     * duration.
     */
    @Override
    public void hideBottomTip(IPanelPieceBean.IBottomTipsBean bean) {
        if (bean == null) {
            return;
        }
        setVisible(false);
        bottomContainer.removeCallbacks(hideBottomTask);
        View view = getOrCreateView(bean.getType());
        BaseTip baseTip = (BaseTip) view.getTag();
        baseTip.hide(bean);

        int height = bottomContainer.getResources().getDimensionPixelSize(PlayerResourceIds
                .getDimenId("height_bottom_tips"));
        bottomParams.height = height;
        bottomContainer.addView(view, bottomParams);
        animateView(bottomContainer, true, false);

        bottomContainer.postDelayed(hideBottomTask, 10 * 1000);
    }

    @Override
    public void setController(TipsController controller) {
        this.controller = controller;
    }

    @Override
    public void showBottomTip(IPanelPieceBean.IBottomTipsBean bean) {
        if (bean == null) {
            return;
        }
        // Only types already in the cache are shown. A tip never displayed through updateBottomTip
        // is ignored here.
        if (viewCache == null || viewCache.get(bean.getType()) == null) {
            return;
        }
        View view = getOrCreateView(bean.getType());
        //如果未被添加
        if (view.getParent() == null) {
            updateBottomTip(bean);
        } else {
            // When the view is already on screen, its content is refreshed in place and the timer
            // restarted. Without a positive duration the old timer is only cancelled, so the tip
            // stays.
            BaseTip baseTip = (BaseTip) view.getTag();
            baseTip.show(bean);
            bottomContainer.removeCallbacks(hideBottomTask);
            //如果有时长的,隐藏
            if (bean.getDuration() > 0) {
                bottomContainer.postDelayed(hideBottomTask, bean.getDuration());
            }
        }
    }

    /**
     * 顶层帮助控制隐藏显示。
     *
     * @param visible
     */
    @Override
    public void setVisible(boolean visible) {
        // false removes every bottom tip at once. true fades the container out and removes the
        // tips when the 500 ms fade ends. Both first make sure the container has been looked up.
        ensureBottomContainer();
        if (visible) {
            animateView(bottomContainer, false, true);
        } else {
            bottomContainer.removeAllViews();
        }
    }

    @Override
    public void dismissTips() {
        if (viewCache == null) {
            return;
        }

        // Only the type 1 try-see bar is reset, and only once it has been created; getOrCreateView
        // then returns that same cached view.
        View view = viewCache.get(1);
        if (view != null) {
            view = getOrCreateView(1);
            if (view != null) {
                BaseTip tag = (BaseTip) view.getTag();
                if (tag != null) {
                    tag.reset();
                }
            }
        }
    }

    @Override
    public void updateCenterTip(IPanelPieceBean.ICenterTipsBean bean) {
        // bean must not be null. If the center tip was never shown, its view is created here only
        // to be hidden.
        View view = getOrCreateView(bean.getType());
        BaseTip baseTip = (BaseTip) view.getTag();
        baseTip.hide(bean);

        if (centerContainer != null) {
            centerContainer.removeAllViews();
        }
    }

    @Override
    public void showCenterTip(IPanelPieceBean.ICenterTipsBean bean) {
        if (bean == null) {
            return;
        }
        ensureCenterContainer();
        // At most one center tip is shown at a time: the previous one is removed before the new
        // view is added, centered and wrap-content.
        centerContainer.removeAllViews();
        View view = getOrCreateView(bean.getType());
        BaseTip tip = (BaseTip) view.getTag();
        tip.show(bean);

        centerContainer.addView(view, centerParams);
    }

    private void ensureCenterContainer() {
        if (centerContainer == null) {
            //得到显示中间提示的默认view
            centerContainer = (FrameLayout) rootView.findViewById(PlayerResourceIds.idOf("center_tips_container"));
            centerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            centerParams.gravity = Gravity.CENTER;
        }
    }

    @Override
    public void setStatusListener(PlayerStatus listener) {
        statusListener = listener;
    }

    /**
     * Receives actions from every tip built in createTipView and forwards them to the controller.
     */
    private class TipItemCallback implements BaseTip.Callback2 {

        @Override
        public void onClose() {
            setVisible(false);
        }

        @Override
        public void onRetry() {
            controller.onPlayerRequest();
        }

        @Override
        public void onBuyInfo(@Nullable IPlayerRequestCallBack<BuyInfo> callback) {
            controller.setBuyInfoCallback(callback);
        }

        @Override
        public void onTipAction(IPanelPieceBean.IBottomTipsBean bean) {
            if (bean == null) {
                return;
            }
            // Only type 5, the Dolby tip, reacts. The controller passes the bean back to
            // hideBottomTip on this view.
            if (bean.getType() == 5) {
                controller.hideBottomTip(bean);
            }
        }
    }

    private void ensureBottomContainer() {
        if (bottomContainer == null) {
            //得到显示底部提示的默认view
            bottomContainer = (FrameLayout) rootView.findViewById(PlayerResourceIds.idOf("bottom_tips_container"));
            bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            bottomParams.gravity = Gravity.BOTTOM;
        }

    }

    /**
     * Creates the cache on first use, then returns the cached view for the type, or builds and
     * stores one.
     */
    private View getOrCreateView(int type) {
        if (viewCache == null) {
            viewCache = new SparseArray<>();
        }
        View view = viewCache.get(type);
        if (view == null) {
            view = createTipView(type);
            viewCache.put(type, view);
        }
        return view;
    }

    /**
     * Maps a type to a layout and a BaseTip holder. Types 1 to 7 are bottom tips, 103 is the
     * center buffering tip, and any other value gets the default layout with DefaultTip.
     */
    private View createTipView(int type) {
        View view;
        BaseTip tip;
        //先创建一个View，再创建Holder附加在View上
        switch (type) {
            case 1:
                view = inflateLayout(PlayerResourceIds.layoutId("player_bottom_tips_try_see"), bottomContainer);
                TrySeeTipListener trySeeTipListener = new TrySeeTipDefaultPresenter(activity);
                TrySeeTipBar trySeeBarTip = new TrySeeTipBar(view, trySeeTipListener);
                // The presenter and the bar refer to each other: the bar takes the presenter as
                // its listener, and onTrySeeChosen hands the bar back.
                trySeeTipListener.onTrySeeChosen(trySeeBarTip);
                tip = trySeeBarTip;
                break;
            case 2:
                view = inflateLayout(PlayerResourceIds.layoutId("player_bottom_tips_default"), bottomContainer);
                tip = new BlankTip(view);
                break;
            case 3:
                view = inflateLayout(PlayerResourceIds.layoutId("player_bottom_tips_change_rate"), bottomContainer);
                tip = new RateChangeTip(view);
                break;
            case 7:
                view = inflateLayout(PlayerResourceIds.layoutId("player_bottom_tips_change_speed"), bottomContainer);
                tip = new SpeedChangeTip(view);
                break;
            case 4:
                view = inflateLayout(PlayerResourceIds.layoutId("player_bottom_tips_subtitle"), bottomContainer);
                tip = new SubtitleTip(view);
                break;
            case 5:
                view = inflateLayout(PlayerResourceIds.layoutId("player_bottom_tips_dolby"), bottomContainer);
                tip = new DolbyTip(activity, view, statusListener);
                break;
            case 6:
                view = inflateLayout(PlayerResourceIds.layoutId("player_bottom_tips_language"), bottomContainer);
                tip = new LanguageTip(view);
                break;

            case 103:
                view = inflateLayout(PlayerResourceIds.layoutId("player_center_tips_buffering"), centerContainer);
                tip = new CenterBufferingTip(view);
                break;
            default:
                view = inflateLayout(PlayerResourceIds.layoutId("player_bottom_tips_default"), bottomContainer);
                tip = new DefaultTip(view);
        }
        // All tips report through the single TipItemCallback. Callers recover the holder later by
        // casting getTag() to BaseTip.
        tip.setListener2(callbackAdapter);
        view.setTag(tip);

        return view;
    }

    private View inflateLayout(int layoutId, FrameLayout parent) {
        // parent only chooses the context and the layout params. attachToRoot is false, so callers
        // add the view themselves. Without a parent, AppState.context is used.
        LayoutInflater inflater = LayoutInflater.from(parent != null ? ContextHelper.getBaseContext(parent.getContext()) : AppState.context);
        return inflater.inflate(layoutId, parent, false);

    }

    /**
     * Showing fades target from alpha 0 to 1 over 500 ms. Hiding fades it from 1 to 0 over 500 ms,
     * then either removes its children or sets it GONE.
     */
    private void animateView(final View target, final boolean show, boolean removeWhenHide) {
        if (show) {
            target.setVisibility(View.VISIBLE);
            target.setAlpha(0f);
            // ViewPropertyAnimator keeps its listener across animations, so clearing it stops an
            // earlier hide listener from removing children or setting GONE at the end of this
            // fade-in.
            target.animate().alpha(1f).setDuration(500).setListener(null);
        } else {
            target.setAlpha(1f);
            AnimatorListenerAdapter listener;
            if (removeWhenHide) {
                listener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (target instanceof ViewGroup) {
                            ((ViewGroup) target).removeAllViews();
                        }
                    }
                };

            } else {
                listener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        target.setVisibility(View.GONE);
                    }
                };
            }
            target.animate().alpha(0f).setDuration(500).setListener(listener);

        }
    }


}
