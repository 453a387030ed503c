/*
 * Top banner card: a looping pager of banner images with page indicators, optionally backed by a
 * blurred copy of the same images. The mode is fixed at construction by whether the channel name
 * equals the literal "推荐". In that channel the banner uses the plain page transition and shows an
 * action-bar shade. Other channels push the pager below the status and action bars, pad it so
 * neighbouring pages show, and run a blurred background pager kept on the same page as the
 * foreground. bindContent rebuilds the indicators and adapters on every bind, and only foreground
 * pages are clickable.
 */
package com.iqiyi.acg.comichome.channel.adapter.body;

import android.graphics.PointF;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.channel.adapter.view.HomeCardLoopViewPager_10101;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.commonwidget.common.CommonLoopViewPager;

import java.util.List;

/**
 * <p>
 * 轮播卡片
 */
public class ComicHomeCard_10101 extends AbsCommonCard {

    private HomeCardLoopViewPager_10101 loopViewPager;
    private ViewPager bgViewPager;
    private BannerPagerAdapter pagerAdapter;
    private View bgShade;
    private View actionbarShade;
    private LinearLayout indicatorContainer;
    private View bannerContainer;

    /**
     * Set in the constructor; it decides the layout mode in bindContent, the bottom margin and the
     * image scaling.
     */
    private final boolean isRecommend;

    public ComicHomeCard_10101(int resId, ViewGroup parent, String channelName) {
        super(resId, parent);
        // channelName must not be null.
        isRecommend = channelName.equals("推荐");
        // The base constructor's call to applyLayoutMargins runs this class's override, which only
        // looks up views, so the base margins are applied here. This happens after isRecommend is
        // set, so getBottomMargin sees its final value.
        super.applyLayoutMargins(itemView);
    }

    private View createIndicator() {
        ImageView view = new ImageView(context);
        // Each dot starts 5 dp wide and 4 dp tall with 1 dp on each side, and the selector
        // drawable follows the selected state.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils2.dp2px(5), ScreenUtils2.dp2px(4));
        lp.leftMargin = ScreenUtils2.dp2px(context, 1);
        lp.rightMargin= ScreenUtils2.dp2px(context, 1);
        view.setLayoutParams(lp);
        view.setImageResource(R.drawable.home_banner_boy_indicator_selector);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    @Override
    void bindContent() {
        // The holder is recycled, so old dots, the old adapter and old pages are cleared before
        // anything else.
        indicatorContainer.removeAllViews();
        loopViewPager.setAdapter(null);
        loopViewPager.removeAllViews();
        // An empty body hides the whole banner and drops the indicator listener, so a stale
        // listener cannot touch this holder's dots.
        if (CollectionUtils.isEmpty(cardBody.bodyData)) {
            indicatorContainer.setVisibility(View.GONE);
            bannerContainer.setVisibility(View.GONE);
            loopViewPager.setOnIndicatorChangeListener(null);
            return;
        } else {
            bannerContainer.setVisibility(View.VISIBLE);
        }

        int indicatorCount = cardBody.bodyData.size();
        // A single banner shows no dots; with n > 1 items, n dots are added and the first is
        // marked selected.
        if (indicatorCount > 1) {
            for (int i = 0; i < indicatorCount; i++) {
                indicatorContainer.addView(createIndicator());
            }
            indicatorContainer.getChildAt(0).setSelected(true);
            indicatorContainer.setVisibility(View.VISIBLE);
        } else {
            indicatorContainer.setVisibility(View.GONE);
        }
        loopViewPager.setOnIndicatorChangeListener(new CommonLoopViewPager.OnIndicatorChangeListener() {
            @Override
            public void onIndicatorChanged(int newPosition) {
                // The selected dot widens to 15 dp and the rest return to 5 dp; for example,
                // moving to index 2 of 4 gives widths 5, 5, 15 and 5.
                for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
                    indicatorContainer.getChildAt(i).setSelected(newPosition == i);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicatorContainer.getChildAt(i).getLayoutParams();
                    lp.width = ScreenUtils2.dp2px(newPosition == i ? 15 : 5);
                    indicatorContainer.getChildAt(i).setLayoutParams(lp);
                }
                if (isRecommend) {
                    return;
                }
                // The blurred background follows the foreground pager's current item, so both
                // pagers are given the same item list.
                bgViewPager.setCurrentItem(loopViewPager.getCurrentItem());
            }
        });

        if (!isRecommend) {
            int statusBarH = ScreenUtils.getStatusBarHeightForContext(context);
            int actionBarH = context.getResources().getDimensionPixelSize(R.dimen.home_action_bar_double_height);
            // The pager's top margin equals the status bar height plus the action bar height,
            // which places the banner below both bars.
            int totalActionBarH = statusBarH + actionBarH;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) loopViewPager.getLayoutParams();
            lp.topMargin = totalActionBarH;
            loopViewPager.setLayoutParams(lp);

            // 45 dp of side padding leaves parts of the neighbouring pages visible.
            int pageMargin = ScreenUtils2.dp2px(45);
            loopViewPager.setPadding(pageMargin, 0, pageMargin, 0);
            loopViewPager.setTransType(1);
            loopViewPager.setSubHeight(0);

            bgViewPager.setPageTransformer(true, new HomeCardLoopViewPager_10101.BlurPageTransformer());
            HomeCardLoopViewPager_10101.setSwitchDuration(bgViewPager, 300);
            BannerPagerAdapter bgAdapter = new BannerPagerAdapter(cardBody.bodyData, true);
            bgViewPager.setAdapter(bgAdapter);
            bgViewPager.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams bgLp = (FrameLayout.LayoutParams) bgShade.getLayoutParams();
            // The shade covers a screen-width square plus the bar area, matching the pager's
            // offset.
            bgLp.height = ScreenUtils.getScreenWidth() + totalActionBarH;
            bgShade.setLayoutParams(bgLp);
            bgShade.setVisibility(View.VISIBLE);

            actionbarShade.setVisibility(View.GONE);

            indicatorContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            loopViewPager.setTransType(0);
            bgViewPager.setVisibility(View.GONE);
            bgShade.setVisibility(View.GONE);
            actionbarShade.setVisibility(View.VISIBLE);
        }
        // A new foreground adapter is created on every bind, after the mode-specific setup.
        pagerAdapter = new BannerPagerAdapter(cardBody.bodyData, false);
        loopViewPager.setAdapter(pagerAdapter);
    }

    @Override
    void applyLayoutMargins(View itemView) {
        // Overrides the margin hook to look up views instead; because it runs from the base
        // constructor, these fields are ready before any bind.
        loopViewPager = itemView.findViewById(R.id.viewPager1);
        bgViewPager = itemView.findViewById(R.id.viewpager_bg);
        bgShade = itemView.findViewById(R.id.bg_shade);
        actionbarShade = itemView.findViewById(R.id.actionbar_shade);
        bannerContainer = itemView.findViewById(R.id.banner_container);
        indicatorContainer = itemView.findViewById(R.id.indicator_container);
        // Keeps one page on each side alive in both pagers.
        loopViewPager.setOffscreenPageLimit(1);
        bgViewPager.setOffscreenPageLimit(1);
    }

    @Override
    int getBottomMargin() {
        // Uses 16 dp below the banner in the recommended channel and 20 dp elsewhere, instead of
        // the base 36 dp.
        return ScreenUtils2.dp2px(isRecommend ? 16 : 20);
    }

    /**
     * blurBackground selects between blurred, non-clickable background pages and clickable
     * foreground pages.
     */
    private class BannerPagerAdapter extends CommonLoopViewPager.BaseLoopPagerAdapter<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> {
        private boolean blurBackground;

        BannerPagerAdapter(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> list, boolean blurBackground) {
            super(list, ComicHomeCard_10101.this.context);
            this.blurBackground = blurBackground;
        }

        @Override
        protected View createView(final CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean, int pos) {
            SimpleDraweeView view = (SimpleDraweeView) ComicHomeCard_10101.this.inflater.inflate(R.layout.home_banner_content, loopViewPager, false);
            // Pages without block data stay as inflated, with no image and no click.
            if (bodyDataBean != null && bodyDataBean.blockData != null) {
                if (blurBackground) {
                    // The blurred image comes from a controller with a box-blur postprocessor of
                    // radius 16, and the controller reuses the view's old one.
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setTapToRetryEnabled(false)
                            .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(bodyDataBean.blockData.image))
                                    .setPostprocessor(new IterativeBoxBlurPostProcessor(16))
                                    .build())
                            .setOldController(view.getController())
                            .build();
                    view.setController(controller);
                } else {
                    if (!isRecommend) {
                        view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                    } else {
                        // The focus point is the horizontal centre at the bottom edge, so cropping
                        // keeps the lower part of the image.
                        view.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 1.0f));
                        view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                    }
                    view.setImageURI(bodyDataBean.blockData.image);
                    // Every banner reports the card position as its item position, under the block
                    // name "feed_card_click".
                    bindBlockClick(view, bodyDataBean.blockData, "feed_card_click", cardPosition);
                }
            }
            return view;
        }
    }
}
