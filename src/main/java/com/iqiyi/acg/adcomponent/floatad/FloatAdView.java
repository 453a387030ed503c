/*
 * Shows a floating ad badge over a page, either as a frame animation unpacked from a zip or as a
 * static image, with an optional close button. Data arrives through setData, which picks a gender-
 * and tab-matched entry from a bean, or directly through setPageAdData. displayType drives both
 * the entry choice and how canHandle lays the view out in its container, so it must be set before
 * either is called. attach later removes the view and stops any running animation. Taps on the
 * image or the animation run the entry's click event through PageTypeManager.
 */
package com.iqiyi.acg.adcomponent.floatad;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.acg.adcomponent.R;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.basewidget.CommonCoverDraweeView;
import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.acg.componentmodel.adview.ContainerHandler;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.comic.ComicFileCache;
import com.iqiyi.dataloader.provider.pagetype.PageTypeManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FloatAdView extends FrameLayout implements ContainerHandler{

    Context context;
    private ImageView animationView;
    private CommonCoverDraweeView adImageView;

    /**
     * Placement and tab key: 1 uses CoordinatorLayout, 2 and 3 use FrameLayout at bottom-right,
     * and 4 uses RelativeLayout; any other value uses FrameLayout at its default corner. It is
     * also matched as text against an entry's tabs.
     */
    public int displayType;
    private ImageView closeView;
    /**
     * Taken from the current entry by setPageAdData; while it is null, taps on the image or the
     * animation do nothing.
     */
    private PageTypeBean.ClickEventBean clickEvent;
    /**
     * Kept so a running animation can be stopped when new data arrives or when the view is removed
     * through attach.
     */
    private AnimationDrawable animationDrawable;

    public FloatAdView(@NonNull Context context) {
        this(context, null);
        initViews();
    }

    public FloatAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        initViews();
    }

    // Picks the last entry whose tabs contain the display type and pre-downloads each match's animation
    private PageTypeBean.PageInfo selectPageInfo(PageTypeBean pageTypeBean, boolean isGirlStyle){
        // The girl-style flag chooses between the female and male type3 lists; an empty list
        // yields null.
        List<PageTypeBean.PageInfo> pageInfos =  isGirlStyle ? pageTypeBean.female.type3 : pageTypeBean.male.type3;
        PageTypeBean.PageInfo pageInfo = null;
        if(!CollectionUtils.isEmpty(pageInfos)){
            for (int i = 0; i < pageInfos.size(); i++) {
                // Tabs hold strings, so displayType 3 matches an entry whose tabs contain "3".
                if(pageInfos.get(i).tabs.contains(String.valueOf(displayType))){
                    pageInfo = pageInfos.get(i);
                    ComicFileCache.getInstance().downloadSilently(pageInfo.animationUrl);
                }
            }
        }
        return  pageInfo;
    }

    public FloatAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }


    private void showStaticImage(PageTypeBean.PageInfo pageInfo){
        animationView.setVisibility(View.GONE);
        adImageView.setVisibility(VISIBLE);
        // canClose 2 hides the close button; the button's visibility is set only when the entry
        // has an image.
        if(adImageView != null && !TextUtils.isEmpty(pageInfo.image)) {
            adImageView.setImageURI(pageInfo.image);
            if(closeView != null){
                closeView.setVisibility(pageInfo.canClose == 2 ? GONE : VISIBLE);
            }
        }
    }

    private void initViews(){
        View view = inflate(context, R.layout.view_float_ad, this);
        animationView = view.findViewById(R.id.img_animation);
        closeView = view.findViewById(R.id.img_close);
        adImageView = view.findViewById(R.id.img_ad);
        adImageView.setOnClickListener(v->{
           if(clickEvent != null) PageTypeManager.handleClickEvent(getContext(), clickEvent);
        });

        // Closing only hides this view, which stays in its container. For type 4 it also posts
        // EventMessage 55 on the default EventBus.
        closeView.setOnClickListener(v -> {
            setVisibility(GONE);
            if(displayType == 4) {
                EventBus.getDefault().post(new EventMessage(55));
            }
        });

        animationView.setOnClickListener(v -> {
            if(clickEvent != null) PageTypeManager.handleClickEvent(getContext(), clickEvent);
        });
    }

    private void addWithCoordinatorLayout(ViewGroup container){
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(DensityUtil.dp2px(context, 80), DensityUtil.dp2px(context, 80));
        layoutParams.gravity = Gravity.BOTTOM|Gravity.RIGHT;
        layoutParams.bottomMargin = DensityUtil.dp2px(AppState.context, 80);
        setLayoutParams(layoutParams);
        container.addView(this);
    }

    private void addWithFrameLayout(ViewGroup container){
        LayoutParams layoutParams = new LayoutParams(DensityUtil.dp2px(context, 80), DensityUtil.dp2px(context, 80));
        // Types 2 and 3 share the bottom-right anchor and differ only in bottom margin, 80dp
        // versus 26dp. Other types get no gravity, so FrameLayout puts the view at its top-start
        // corner, enlarged to 82dp with a 4dp right margin.
        if(displayType == 2) {
            layoutParams.gravity = Gravity.BOTTOM|Gravity.RIGHT;
            layoutParams.bottomMargin = DensityUtil.dp2px(AppState.context, 80);
        }else if(displayType == 3){
            layoutParams.gravity = Gravity.BOTTOM|Gravity.RIGHT;
            layoutParams.bottomMargin = DensityUtil.dp2px(AppState.context, 26);
        }else {
            layoutParams.rightMargin = DensityUtil.dp2px(context, 4);
            layoutParams.width = DensityUtil.dp2px(context, 82);
            layoutParams.height = DensityUtil.dp2px(context, 82);
        }
        setLayoutParams(layoutParams);
        container.addView(this);
    }

    /**
     * Gives the same bottom-right placement, lifted 80dp, as the CoordinatorLayout case, expressed
     * as RelativeLayout parent-alignment rules.
     */
    private void addWithRelativeLayout(ViewGroup container){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 80), DensityUtil.dp2px(context, 80));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.bottomMargin = DensityUtil.dp2px(AppState.context, 80);
        setLayoutParams(layoutParams);
        container.addView(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Set by setPresenter and cleared by attach; canHandle notifies it before the view is added.
     */
    private FloatAdPresenter presenter;
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The gender flag defaults to true (female). A null bean leaves the view unchanged. A bean
     * with no matching entry ends in setPageAdData(null), which hides the view.
     */
    public void setData(PageTypeBean pageTypeBean){
        PageTypeBean.PageInfo pageInfo;
        boolean isGirlStyle = SettingsStore.getInstance(AppState.context).getBoolean("sp_is_female", true);
        if(pageTypeBean != null){
            pageInfo = selectPageInfo(pageTypeBean, isGirlStyle);
            setPageAdData(pageInfo);
        }
    }

    @Override
    public boolean canHandle(ViewGroup container) {
        if(presenter != null) presenter.onAdRemoved();
        if(displayType == 1){
            addWithCoordinatorLayout(container);
        } else if(displayType == 3 || displayType == 2){
            addWithFrameLayout(container);
        } else if(displayType == 4) {
            addWithRelativeLayout(container);
        }else {
            addWithFrameLayout(container);
        }
        return true;
    }

    @Override
    public void attach(@Nullable ViewGroup view) {
        if(view != null) view.removeView(this);
        presenter = null;
        setOnClickListener(null);

        if(animationDrawable != null && animationDrawable.isRunning()){
            animationDrawable.stop();
        }
    }

    /**
     * Any previous animation is stopped before new content is chosen. The animation is used only
     * when animationUrl ends in "zip" and ComicFileCache yields a drawable with at least one
     * frame; for example, "a.zip" with zero frames falls back to the static image. A null entry
     * hides the whole view.
     */
    public void setPageAdData(PageTypeBean.PageInfo pageInfo) {
        if(pageInfo != null){
            clickEvent = pageInfo.click;
            if(animationDrawable != null && animationDrawable.isRunning()){
                animationDrawable.stop();
            }

            if(TextUtils.isEmpty(pageInfo.animationUrl) || !pageInfo.animationUrl.endsWith("zip")) {
                showStaticImage(pageInfo);
            }else {
                animationDrawable = ComicFileCache.loadFrameAnimation(pageInfo.animationUrl);
                if (animationDrawable != null && animationDrawable.getNumberOfFrames() > 0) {
                    animationView.setVisibility(VISIBLE);
                    adImageView.setVisibility(GONE);
                    animationView.setBackground(animationDrawable);
                    animationDrawable.start();
                    if (closeView != null) {
                        closeView.setVisibility(pageInfo.canClose == 2 ? GONE : VISIBLE);
                    }
                } else {
                    showStaticImage(pageInfo);
                }
            }
        }else {
            setVisibility(GONE);
        }
    }

    public void setPresenter(FloatAdPresenter presenter) {
        this.presenter = presenter;
    }


}
