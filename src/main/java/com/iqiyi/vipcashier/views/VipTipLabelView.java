/*
 * Callers set the list and an optional click listener, then call refresh. refresh reads the style,
 * interval and scroll flag, then builds either the text flipper or the image pager. Each builder
 * first drops the other style's references, so only one style is driven at a time. Row views are
 * cached by list position in viewCache, which both styles share. The banner's auto-advance runs
 * through the static Countdown start/stop pair. A tap on an entry with a redirect URL opens a web
 * view and then notifies the listener.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.iqiyi.basepay.payconfig.PayConfig;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.imageloader.ImageLoaderManager;
import com.velreren.financesdk.forpay.util.Countdown;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.view.FocusPagerAdapter;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.ResourceLocationGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the ResourceLocationGroup list either as a rotating text flipper or as an image banner. The style is
 * chosen from the first item on each refresh.
 */
public class VipTipLabelView extends FrameLayout {
    /**
     * Lists the allowed values of tipStyle for annotation checks; source retention means it has no
     * runtime effect.
     */
    @IntDef({TY_TEXT, TY_IMAGE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VipTipType {
    }

    private static final int TY_TEXT = 0;
    private static final int TY_IMAGE = 1;
    private int tipStyle = TY_TEXT;
    private List<ResourceLocationGroup> contentList = null;
    private View tipContainer;
    private View bannerContainer;
    private ViewFlipper tipFlipper;
    private ViewPager bannerPager;
    // 轮播间隔时间
    private int autoIntervalMs = 5000;
    /**
     * Gates only the banner's auto-advance; the text flipper rotates whenever it has more than one
     * row and a positive interval.
     */
    private boolean autoScroll = true;
    /**
     * Keyed by list position, holding a TipItemHolder for a text row or an ImageView for a banner
     * page. A position holding the other type gets a new view, which overwrites the cache entry.
     */
    private SparseArray<Object> viewCache = new SparseArray<>();
    private FocusPagerAdapter pagerAdapter;
    private TipClickListener clickListener;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public VipTipLabelView(@NonNull Context context) {
        super(context);
    }

    public VipTipLabelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickListener(final TipClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Stored as is; refresh and readConfig dereference it, so it must be set before the first
     * refresh.
     */
    public void setContentList(@NonNull final List<ResourceLocationGroup> list) {
        contentList = list;
    }

    /**
     * 重置状态清空缓存
     */
    public void reset() {
        // Drops both styles and every cached view so the next refresh inflates afresh; contentList
        // and the last read style and timing are kept.
        releaseFlipper();
        releaseBanner();
        viewCache.clear();
        removeAllViews();
    }

    /**
     * The config must be read first, because showStyle switches on the tipStyle that readConfig
     * sets.
     */
    public void refresh() {
        readConfig();
        showStyle();
    }

    //--------------------------------------------------------------------
    //  文字轮播
    //--------------------------------------------------------------------
    private void showTextFlipper() {
        releaseBanner();

        if (tipFlipper == null) {
            // inflate with this as parent attaches the layout and returns this view, so
            // tipContainer is the label itself and the visibility call below shows or hides the
            // whole label.
            tipContainer = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_tip_text_style, this);
            tipFlipper = tipContainer.findViewById(R.id.tip_text_vf);
            tipFlipper.setInAnimation(getContext(), R.anim.p_vip_tip_anim_in);
            tipFlipper.setOutAnimation(getContext(), R.anim.p_vip_tip_anim_out);
        } else {
            if (tipFlipper.isFlipping()) {
                tipFlipper.stopFlipping();
            }
            // A reused flipper is stopped and emptied before the new rows are added.
            tipFlipper.removeAllViews();
        }

        boolean hiddenAll = true;
        for (int i = 0; i < contentList.size(); i++) {
            // Entries with null or empty text are skipped, but the list index is still used as the
            // cache key.
            if (contentList.get(i) != null && !StringUtils2.isEmpty(contentList.get(i).text)) {
                tipFlipper.addView(buildTextItem(contentList.get(i), i));
                hiddenAll = false;
            }
        }
        if (tipContainer != null) {
            tipContainer.setVisibility(hiddenAll ? View.GONE : View.VISIBLE);
        }

        // Rotation starts only with two or more rows and a positive interval; a single row stays
        // still.
        if (tipFlipper.getChildCount() > 1 && !tipFlipper.isFlipping()) {
            if (autoIntervalMs > 0) {
                tipFlipper.setFlipInterval(autoIntervalMs);
                tipFlipper.startFlipping();
            }
        }
    }

    /**
     * 生成文本
     */
    private View buildTextItem(final ResourceLocationGroup item, int position) {
        TipItemHolder holder;
        // The holder cached at this position is reused even if it showed another item before.
        // Text, subtitle visibility and the click target are rebound on every call.
        if (viewCache.get(position) != null && viewCache.get(position) instanceof TipItemHolder) {
            holder = (TipItemHolder) viewCache.get(position);
        } else {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_actinfo_item, null);
            holder = new TipItemHolder();
            holder.itemView = view;
            holder.titleView = view.findViewById(R.id.title_data1);
            holder.subtitleView = view.findViewById(R.id.title_data2);
            viewCache.put(position, holder);
        }
        holder.titleView.setText(item.text);
        // The subtitle shows only for entries with a redirect URL, the only ones handleItemClick
        // acts on.
        if (!StringUtils2.isEmpty(item.redirectUrl)) {
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleItemClick(item.redirectUrl, item.text);
            }
        });
        return holder.itemView;
    }

    //--------------------------------------------------------------------
    //  Banner
    //--------------------------------------------------------------------
    private void showBanner() {
        releaseFlipper();

        final int count = contentList.size();
        //创建布局、数据
        if (bannerPager == null) {
            // Same attach-and-return-this inflate as the text style, so bannerContainer is this
            // view.
            bannerContainer = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_tip_banner_item, this);
            bannerPager = bannerContainer.findViewById(R.id.viewPager);
        } else {
            bannerPager.removeAllViews();
        }

        final List<View> viewPagerContentsList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (contentList.get(i) != null && !StringUtils2.isEmpty(contentList.get(i).imgUrl)) {
                viewPagerContentsList.add(buildImageItem(contentList.get(i), i));
            }
        }
        // The adapter is created once. Later calls reattach it, swap its view list, notify it and
        // jump back to page 0.
        if (pagerAdapter == null) {
            pagerAdapter = new FocusPagerAdapter(viewPagerContentsList);
            bannerPager.setAdapter(pagerAdapter);
        } else {
            bannerPager.setAdapter(pagerAdapter);
            pagerAdapter.setViewList(viewPagerContentsList);
            pagerAdapter.notifyDataSetChanged();
            bannerPager.setCurrentItem(0);
        }
        bannerPager.requestLayout();
        bannerPager.invalidate();
        //设置自动滚动
        if (viewPagerContentsList.size() > 1 && autoScroll && autoIntervalMs > 0) {
            Countdown.start(1000, autoIntervalMs, 1000, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (bannerPager != null) {
                        if (bannerPager.getCurrentItem() < viewPagerContentsList.size() - 1) {
                            bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
                        } else if (bannerPager.getCurrentItem() == viewPagerContentsList.size() - 1) {
                            bannerPager.setCurrentItem(0);
                        }
                    }
                }
            });
        }
    }

    /**
     * 生成图片
     */
    private View buildImageItem(final ResourceLocationGroup item, int position) {
        ImageView imageView;
        // Same position-keyed reuse as text rows; the URL, image load and click target are
        // reapplied on each call.
        if (viewCache.get(position) != null && viewCache.get(position) instanceof ImageView) {
            imageView = (ImageView) viewCache.get(position);
        } else {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            viewCache.put(position, imageView);
        }
        // The URL is stored as the view's tag just before ImageLoaderManager.load receives the
        // view.
        imageView.setTag(item.imgUrl);
        ImageLoaderManager.load(imageView);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClick(item.redirectUrl, item.text);
            }
        });
        return imageView;
    }

    /**
     * Clears the banner references and stops the static Countdown, which ends auto-advance.
     */
    private void releaseBanner() {
        if (bannerPager != null) {
            bannerPager.clearOnPageChangeListeners();
        }
        bannerPager = null;
        bannerContainer = null;
        Countdown.stop();
    }

    /**
     * Stops rotation and animations before the references are dropped.
     */
    private void releaseFlipper() {
        if (tipFlipper != null) {
            tipFlipper.stopFlipping();
            tipFlipper.clearAnimation();
        }
        tipFlipper = null;
        tipContainer = null;
    }

    /**
     * 按样式显示
     */
    private void showStyle() {
        switch (tipStyle) {
            case VipTipLabelView.TY_TEXT:
                showTextFlipper();
                break;
            case VipTipLabelView.TY_IMAGE:
                showBanner();
                break;
            default:
                break;
        }
    }

    private void readConfig() {
        // An empty list or a null first entry leaves the previous style and timing in place. style
        // "2" selects images and anything else selects text. interval is in seconds, so 3 becomes
        // 3000ms. isScrollable must equal "1" to enable banner scrolling, and both strings must be
        // non-null.
        if (contentList.size() > 0 && contentList.get(0) != null) {
            tipStyle = contentList.get(0).style.equals("2") ? TY_IMAGE : TY_TEXT;
            autoIntervalMs = contentList.get(0).interval * 1000;
            autoScroll = contentList.get(0).isScrollable.equals("1");
        }
    }

    private void handleItemClick(String url, String src) {
        // Entries without a URL do nothing, and the listener is not notified.
        if (StringUtils2.isEmpty(url)) {
            return;
        }
        // The URL becomes the from-page and the entry text the source of the PayConfig handed to
        // the web view.
        PayConfig.Builder pchBuilder = new PayConfig.Builder();
        pchBuilder.setFromPage(url);
        pchBuilder.setSource(src);
        PayConfig payConfig = pchBuilder.build();
        BaseInfoUtils.toWebview(getContext(), payConfig);
        if (clickListener != null) {
            clickListener.onTipClick();
        }
    }

    /**
     * Views of one cached text row, so a rebuild can rebind them without new findViewById calls.
     */
    private static class TipItemHolder {
        View itemView;
        TextView titleView;
        TextView subtitleView;
    }

    public interface TipClickListener {
        void onTipClick();
    }
}
