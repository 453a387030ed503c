/*
 * Horizontal tab strip, built on RecyclerView, that follows a MultiTouchViewPager. It shows one
 * tab per pager page, takes titles from the PagerAdapter, and draws an indicator drawable under
 * the current tab. A page-change listener on the pager sends each onPageScrolled frame to
 * updateIndicator. That method scrolls the strip so the swiped-to tab slides to the center (tab 0
 * stays at the left edge), records indicatorOffset for onDraw, and moves the highlight once the
 * swipe passes scrollThreshold. Adapter holds the pager plus styling copied from the XML
 * attributes, and selection changes rebind all tabs. Call setUpWithViewPager or setUpWithAdapter,
 * with the pager's PagerAdapter already set, before the setters that reach the adapter.
 */
package com.iqiyi.acg.runtime.basewidget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.MultiTouchViewPager;
import com.iqiyi.acg.publicresources.R;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.FontManager;

import java.util.List;

public class EpisodeTabLayout extends RecyclerView {

    /**
     * Receives the tapped tab's index before the pager is moved to that page.
     */
    public interface OnTabItemClickListener {
        void onTabClick(int index);
    }

    public EpisodeTabLayout(Context context) {
        this(context, null);
    }

    /**
     * tabPadding first sets all four paddings, then each side-specific attribute overrides only
     * its own side, so the order of these reads matters. Colors and sizes fall back to library
     * resources, tabOnScreenLimit defaults to 0 (natural title width), and the indicator scrolls
     * by default.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EpisodeTabLayout, defStyle, R.style.EpisodeTabLayout);
        paddingStart = paddingTop = paddingEnd = paddingBottom
                = typedArray.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabPadding, 0);
        paddingStart = typedArray.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabPaddingStart, paddingStart);
        paddingTop = typedArray.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabPaddingTop, paddingTop);
        paddingEnd = typedArray.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabPaddingEnd, paddingEnd);
        paddingBottom = typedArray.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabPaddingBottom, paddingBottom);
        selectedTextColor = typedArray.getColor(R.styleable.EpisodeTabLayout_tabSelectedTextColor,
                getResources().getColor(R.color.color_e61a1a1a));
        unselectedTextColor = typedArray.getColor(R.styleable.EpisodeTabLayout_tabUnSelectedTextColor,
                getResources().getColor(R.color.color_661a1a1a));
        selectedTextSize = typedArray.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabSelectedTextSize,
                getResources().getDimensionPixelSize(R.dimen.episode_tab_selected_default_text_size));
        unselectedTextSize = typedArray.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabUnSelectedTextSize,
                getResources().getDimensionPixelSize(R.dimen.episode_tab_unselected_default_text_size));

        onScreenLimit = typedArray.getInteger(R.styleable.EpisodeTabLayout_tabOnScreenLimit, 0);
        tabBackgroundRes = typedArray.getResourceId(R.styleable.EpisodeTabLayout_tabBackground, 0);
        indicatorScrollEnabled = typedArray.getBoolean(R.styleable.EpisodeTabLayout_tabIndicatorScrollEnabled, true);
        indicatorBottomPadding = typedArray.getDimensionPixelSize(R.styleable.EpisodeTabLayout_tabIndicatorBottomPadding, 0);
        // Stored here and handed to the adapter as typefaceStrategy by
        // setUpAdapterWithDefaultAttr.
        textStyleStrategy = typedArray.getInteger(R.styleable.EpisodeTabLayout_tabTextStyleStrategy, 0);

        typedArray.recycle();
    }

    public EpisodeTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Bridges pager events to the strip: every scroll frame goes to updateIndicator.
     * onPageSelected acts only while the last reported state is idle, as when a page is set
     * without animation; in the other states the scroll frames have already moved the strip.
     */
    protected static class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final EpisodeTabLayout tabLayout;

        /**
         * Last state from onPageScrollStateChanged; it starts at 0, the value of
         * SCROLL_STATE_IDLE.
         */
        private int scrollState;

        public ViewPagerOnPageChangeListener(EpisodeTabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabLayout.updateIndicator(position, positionOffset, false);
        }

        @Override
        public void onPageSelected(int position) {
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                if (tabLayout.currentPosition != position) {
                    tabLayout.selectTab(position);
                }
            }
        }
    }

    /**
     * Number of tabs meant to fit across the strip; it is passed on as maxTitleWidthDivisor, where
     * 0 leaves titles at their natural width.
     */
    protected int onScreenLimit;
    protected int tabBackgroundRes;

    protected int selectedTextColor;
    protected int unselectedTextColor;

    protected int selectedTextSize;
    protected int unselectedTextSize;

    protected int paddingStart;
    protected int paddingTop;
    protected int paddingEnd;
    protected int paddingBottom;

    protected int indicatorBottomPadding;

    protected MultiTouchViewPager viewPager;
    protected EpisodeTabLayout.Adapter<? extends ViewHolder> adapter;
    /**
     * Kept so setUpWithAdapter can detach it from the previous pager.
     */
    private ViewPagerOnPageChangeListener pageChangeListener;

    /**
     * Tab whose view the indicator is drawn under; every updateIndicator call sets it.
     */
    protected int currentPosition;
    /**
     * Pixels the indicator travels across a full swipe; onDraw scales it by positionOffset.
     */
    protected int indicatorOffset;
    /**
     * positionOffset from the previous updateIndicator call, compared with the new one to tell the
     * swipe direction.
     */
    protected float positionOffset;

    /**
     * Set when updateIndicator finds no laid-out view for its tab; onDraw then retries the
     * selection once.
     */
    protected boolean needsScrollToCurrent; //该值为true时，才会重新选中当前的viewpage

    /**
     * Also gates horizontal scrolling in the layout manager, so when it is false the user cannot
     * drag the strip.
     */
    protected boolean indicatorScrollEnabled;
    protected int textStyleStrategy;

    private Drawable indicatorDrawable;
    private int indicatorWidth;
    protected int indicatorHeight;

    protected LinearLayoutManager layoutManager;

    /**
     * Fraction of a page a swipe must pass before the highlight moves; the constructor sets it to
     * 0.6.
     */
    protected float scrollThreshold;
    /**
     * Last scroll request, used to skip repeating an identical scrollToPositionWithOffset call.
     */
    private int lastPosition, lastOffset;

    private Interpolator interpolator = new LinearInterpolator();

    public EpisodeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // RecyclerView is a ViewGroup, so drawing must be enabled for onDraw to paint the
        // indicator.
        setWillNotDraw(false);
        readAttributes(context, attrs, defStyleAttr);

        // canScrollHorizontally reads the flag on each call, so it limits user dragging only;
        // scrollToPositionWithOffset in updateIndicator still positions the strip.
        layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollHorizontally() {
                return indicatorScrollEnabled;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        // Every selection change calls notifyDataSetChanged, and without an item animator those
        // rebinds show no change animation.
        setItemAnimator(null);
        scrollThreshold = 0.6f;
        //内置了默认的drawable;
        indicatorDrawable = getResources().getDrawable(R.drawable.find_nav_underline_boy_whitebg);
        // The indicator is drawn at the drawable's intrinsic size; onDraw builds its bounds from
        // these two values.
        indicatorWidth = indicatorDrawable.getIntrinsicWidth();
        indicatorHeight = indicatorDrawable.getIntrinsicHeight();
    }

    /**
     * Default tab adapter: each item is a RelativeLayout holding a single-line title and a red-dot
     * badge at its top-right corner.
     */
    public static class DefaultAdapter extends EpisodeTabLayout.Adapter<DefaultAdapter.ViewHolder> {
        private boolean keepEdgePadding = true; //是否保留首尾padding
        /**
         * Per-position badge flags; a null list, or a position past its end, hides the badge.
         */
        private List<Boolean> badgeVisibility;

        public DefaultAdapter(MultiTouchViewPager viewPager) {
            super(viewPager);
        }

        /**
         * Children are looked up by index, so this depends on onCreateViewHolder adding the title
         * first and the badge second.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public ImageView badgeView;

            public ViewHolder(View itemView) {
                super(itemView);
                RelativeLayout linearLayout = (RelativeLayout) itemView;
                titleView = (TextView) linearLayout.getChildAt(0);
                badgeView = (ImageView) linearLayout.getChildAt(1);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns -1 when the holder has no adapter position; the click is then
                        // dropped.
                        int position = getAdapterPosition();
                        if (position != -1) {
                            if (itemClickListener != null) {
                                itemClickListener.onTabClick(position);
                            }
                            // Moving the pager lets the strip follow through its page-change
                            // listener rather than selecting the tab here.
                            getPager().setCurrentItem(position, true);
                        }
                    }
                });
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            PagerAdapter adapter = getPager().getAdapter();
            // Without a PagerAdapter there is no title to show, so the holder is left as it was.
            if (adapter == null) {
                return;
            }
            //不保留首尾padding时，绑定第一个和最后一个时去掉left和right的padding
            int left = (keepEdgePadding || position != 0) ? paddingStart : 0;
            // Example: with 5 tabs and keepEdgePadding false, tab 0 gets start padding 0, tab 4
            // gets end padding 0, and tabs 1 to 3 keep both paddings.
            int right = (keepEdgePadding || position != getItemCount() - 1) ? paddingEnd : 0;
            ViewCompat.setPaddingRelative(holder.itemView, left, paddingTop, right, paddingBottom);

            CharSequence title = adapter.getPageTitle(position);
            holder.titleView.setText(title);

            // Sizes are applied in pixels because the stored values come from
            // getDimensionPixelSize.
            if (getSelectedIndex() == position) {
                holder.titleView.setTextColor(selectedTextColor);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            } else {
                holder.titleView.setTextColor(textColor);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            // Strategy 1 always uses the medium face, 2 always uses the regular face, and any
            // other value uses medium for the selected tab only.
            switch (typefaceStrategy) {
                case 1:
                    holder.titleView.setTypeface(FontManager.getInstance().getMediumTypeface());
                    break;
                case 2:
                    holder.titleView.setTypeface(FontManager.getInstance().getRegularTypeface());
                    break;
                default:
                    if (getSelectedIndex() == position) {
                        holder.titleView.setTypeface(FontManager.getInstance().getMediumTypeface());
                    } else {
                        holder.titleView.setTypeface(FontManager.getInstance().getRegularTypeface());
                    }
                    break;
            }

            if (badgeVisibility != null && position < badgeVisibility.size()) {
                holder.badgeView.setVisibility(badgeVisibility.get(position) ? View.VISIBLE : View.GONE);
            } else {
                holder.badgeView.setVisibility(View.GONE);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RelativeLayout linearLayout = new RelativeLayout(parent.getContext());
            linearLayout.setLayoutParams(createItemLayoutParams());
            // Lets the badge, aligned top-right and then shifted 6dp right and 9dp down, draw into
            // the item's padding.
            linearLayout.setClipToPadding(false);
            if (backgroundRes != 0) {
                linearLayout.setBackgroundResource(backgroundRes);
            }
            TextView textView = new TextView(parent.getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // With onScreenLimit N, each title is fixed at the parent width divided by N; for
            // example, a 1080 px strip with N = 4 gives 270 px. Longer titles are ellipsized at
            // the end.
            if (maxTitleWidthDivisor > 0) {
                int maxWidth = parent.getMeasuredWidth() / maxTitleWidthDivisor;
                textView.setMaxWidth(maxWidth);
                textView.setMinWidth(maxWidth);
            }
            // Initial style only; onBindViewHolder reapplies the color and the pixel size on every
            // bind.
            textView.setTextColor(textColor);
            textView.setTextSize(textSize);
            RelativeLayout.LayoutParams textViewLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textViewLp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            linearLayout.addView(textView, textViewLp);

            ImageView badgeView = new ImageView(parent.getContext());
            badgeView.setImageResource(R.drawable.red_dot_public);
            badgeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            RelativeLayout.LayoutParams badgeLp = new RelativeLayout.LayoutParams(
                    ScreenUtils2.dp2px(8f), ScreenUtils2.dp2px(8f));
            badgeLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            badgeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            linearLayout.addView(badgeView, badgeLp);
            badgeView.setTranslationX(ScreenUtils2.dp2px(6f));
            badgeView.setTranslationY(ScreenUtils2.dp2px(9f));
            return new ViewHolder(linearLayout);
        }

        /**
         * Rebinds all tabs so the edge-padding change shows at once.
         */
        public void setKeepEdgePadding(boolean keepEdgePadding) {
            this.keepEdgePadding = keepEdgePadding;
            notifyDataSetChanged();
        }
    }

    /**
     * Base class for tab adapters. It holds the pager, the click listener, the selected index and
     * styling copied from the layout. Its setters only store values, so a rebind is needed before
     * they show.
     */
    public static abstract class Adapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
        protected MultiTouchViewPager pager;
        protected OnTabItemClickListener itemClickListener;
        /**
         * Highlighted tab. During a swipe it can change before the pager's page does, because
         * onPageScrolledOffset moves it at the threshold.
         */
        protected int selectedIndex;
        protected int backgroundRes;
        protected int paddingStart;
        protected int paddingTop;
        protected int paddingEnd;
        protected int paddingBottom;

        protected int textColor;
        protected int selectedTextColor;
        protected int textSize;
        protected int selectedTextSize;
        /**
         * Number of equal slots the strip width is split into for titles; 0 or less keeps natural
         * widths.
         */
        protected int maxTitleWidthDivisor;
        protected int typefaceStrategy;

        public Adapter(MultiTouchViewPager viewPager) {
            pager = viewPager;
        }

        public void setItemPadding(int left, int top, int right, int bottom) {
            this.paddingStart = left;
            this.paddingTop = top;
            this.paddingEnd = right;
            this.paddingBottom = bottom;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public MultiTouchViewPager getPager() {
            return pager;
        }

        public void setBackgroundRes(int backgroundRes) {
            this.backgroundRes = backgroundRes;
        }

        public void setMaxTitleWidthDivisor(int maxTitleWidthDivisor) {
            this.maxTitleWidthDivisor = maxTitleWidthDivisor;
        }

        public void setSelectedTextColor(int selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
        }

        public void setSelectedTextSize(int selectedTextSize) {
            this.selectedTextSize = selectedTextSize;
        }

        @Override
        public int getItemCount() {
            // One tab per pager page, or 0 when the pager has no PagerAdapter.
            return getPager().getAdapter() == null ? 0 : getPager().getAdapter().getCount();
        }

        public void setTypefaceStrategy(int typefaceStrategy) {
            this.typefaceStrategy = typefaceStrategy;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        protected RecyclerView.LayoutParams createItemLayoutParams() {
            // Width wraps the title, so tabs differ in width; updateIndicator measures each tab
            // for centering.
            return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT);
        }

        public void setOnTabItemClickListener2(OnTabItemClickListener onTabItemClickListener) {
            // A null listener is ignored, so an existing listener cannot be cleared this way.
            if (onTabItemClickListener != null) {
                itemClickListener = onTabItemClickListener;
            }
        }
    }

    /**
     * Jumps to a tab with no swipe progress: it places the strip and indicator with offset 0, then
     * highlights the tab and rebinds all tabs.
     */
    protected void selectTab(int index) {
        updateIndicator(index, 0, false);
        adapter.setSelectedIndex(index);
        adapter.notifyDataSetChanged();
    }

    /**
     * The animation's start value is the target tab's distance from the strip center, measured in
     * tab widths, or 1 if the tab's view is not laid out. It runs from that value to 0 over 200
     * ms.
     */
    protected void smoothScrollToTab(int index) {
        View tv = layoutManager.findViewByPosition(index);
        float overScrollRatio = 1;
        if (tv != null) {
            float centerX = tv.getX() + tv.getMeasuredWidth() / 2f;
            overScrollRatio = Math.abs(getMeasuredWidth() / 2f - centerX) / tv.getMeasuredWidth();
        }
        ValueAnimator valueAnimator;
        int position = index;
        // Moving left starts at a positive value and moving right at a negative one, so the target
        // tab starts displaced toward the side it comes from and slides to its rest position.
        if (index < currentPosition) { // 往左滚动
            valueAnimator = ValueAnimator.ofFloat(overScrollRatio, 0);
        } else { // 往右滚动
            valueAnimator = ValueAnimator.ofFloat(-overScrollRatio, 0);
        }

        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Passing true as fromAnimation keeps the indicator centered under the tab instead
                // of adding swipe travel.
                updateIndicator(position, value, true);
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onDraw(Canvas c) {
        // The indicator follows currentPosition's view; while that view is off screen, nothing is
        // drawn.
        View view = layoutManager.findViewByPosition(currentPosition);
        if (view == null) {
            // Retries once per flag set, using the pager's current page; updateIndicator then
            // scrolls the tab into view.
            if (needsScrollToCurrent) {
                needsScrollToCurrent = false;
                selectTab(viewPager.getCurrentItem());
            }
            return;
        }
        needsScrollToCurrent = false;

        // Example: tab left 300, width 200, indicator width 40, indicatorOffset 100 and
        // positionOffset 0.5 give 300 + 100 - 20 + 50 = 430.
        int indicatorLeft = view.getLeft() + view.getWidth() / 2 - indicatorWidth / 2;
        if (indicatorScrollEnabled) {
            indicatorLeft += indicatorOffset * interpolator.getInterpolation(positionOffset);
        }
        // Places the drawable's vertical center indicatorBottomPadding pixels above the strip's
        // bottom edge.
        int indicatorTop = getHeight() - indicatorHeight / 2 - indicatorBottomPadding;
        indicatorDrawable.setBounds(indicatorLeft, indicatorTop,
                indicatorLeft + indicatorWidth, indicatorTop + indicatorHeight);
        indicatorDrawable.draw(c);
    }

    /**
     * With a pager, the pager does the paging and the tab on the page it then reports is selected.
     * Without a pager, a changed index with smoothScroll is animated and anything else jumps.
     */
    public void setCurrentItem(int position, boolean smoothScroll) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position, smoothScroll);
            selectTab(viewPager.getCurrentItem());
            return;
        }
        if (smoothScroll && position != currentPosition) {
            smoothScrollToTab(position);
        } else {
            selectTab(position);
        }
    }

    /**
     * Must follow setUpWithAdapter or setUpWithViewPager, since it forwards to the adapter.
     */
    public void setOnTabItemClickListener(OnTabItemClickListener onTabItemClickListener) {
        if (onTabItemClickListener != null) {
            adapter.setOnTabItemClickListener2(onTabItemClickListener);
        }
    }

    /**
     * Copies the XML attributes onto the adapter: the unselected color and size become its
     * textColor and textSize, and onScreenLimit becomes maxTitleWidthDivisor.
     */
    public void setUpAdapterWithDefaultAttr(EpisodeTabLayout.Adapter<? extends ViewHolder> adapter) {
        adapter.setItemPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
        adapter.setSelectedTextColor(selectedTextColor);
        adapter.setTextColor(unselectedTextColor);
        adapter.setSelectedTextSize(selectedTextSize);
        adapter.setTextSize(unselectedTextSize);
        adapter.setBackgroundRes(tabBackgroundRes);
        adapter.setMaxTitleWidthDivisor(onScreenLimit);
        adapter.setTypefaceStrategy(textStyleStrategy);
        setUpWithAdapter(adapter);
    }

    public void setUpWithAdapter(EpisodeTabLayout.Adapter<? extends ViewHolder> adapter) {

        // Detaches the listener from any previous pager so only the new pager drives the strip.
        if (this.viewPager != null && pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.adapter = adapter;
        this.viewPager = adapter.getPager();

        // The PagerAdapter must be set first, because the tab count and titles come from it.
        if (this.viewPager.getAdapter() == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }

        pageChangeListener = new ViewPagerOnPageChangeListener(this);
        this.viewPager.addOnPageChangeListener(pageChangeListener);

        setAdapter(adapter);
        // Syncs the strip to the pager's current page right away instead of waiting for a scroll
        // event.
        selectTab(viewPager.getCurrentItem());
    }

    public void setUpWithViewPager(MultiTouchViewPager viewPager) {
        EpisodeTabLayout.DefaultAdapter adapter = new EpisodeTabLayout.DefaultAdapter(viewPager);
        setUpAdapterWithDefaultAttr(adapter);
    }

    /**
     * invalidate repaints the indicator and notifyDataSetChanged rebinds the titles in the new
     * colors; both need an adapter already set up.
     */
    public void setTabTextColors(int normalColor, int selected) {
        adapter.setSelectedTextColor(selected);
        adapter.setTextColor(normalColor);
        invalidate();
        adapter.notifyDataSetChanged();
    }

    public void setIndicatorDrawable(int selected) {
        indicatorDrawable = getResources().getDrawable(selected);
        invalidate();
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs for each pager scroll frame and each animation frame. It finds the strip offset that
     * centers tab position (tab 0 sits at the left edge), then slides that offset by
     * positionOffset toward centering position + 1.
     */
    protected void updateIndicator(int position, float positionOffset, boolean fromAnimation) {
        int offset = 0;
        View tvSelect = layoutManager.findViewByPosition(position);
        View tvNext = layoutManager.findViewByPosition(position + 1);

        if (tvSelect != null) {
            int width = getMeasuredWidth();
            float startX = width / 2f - tvSelect.getMeasuredWidth() / 2f;
            if (position == 0) { //第一个不能居中，可视区域的最左边
                startX = 0;
            }
            float endX = startX + tvSelect.getMeasuredWidth();
            if (tvNext != null) {
                float finishX = width / 2f - tvNext.getMeasuredWidth() / 2f;
                // Example: strip 1080 px, tab widths 200 and 300, position 3, positionOffset 0.5
                // gives startX 440, endX 640, finishX 390, diff 125 and offset 315. At 1.0, diff
                // is 250 and offset 190, so the next tab's left edge lands at 390 and the tab is
                // centered.
                float diff = (endX - finishX) * positionOffset;
                offset = (int) (startX - diff);
                // For tab 0, which starts at the left edge, the indicator travels the distance
                // between the two tab centers, half of each width added; widths 200 and 300 give
                // 250 at the end of the swipe.
                if (position == 0) {
                    float widthDiff = (tvNext.getMeasuredWidth() - tvSelect.getMeasuredWidth()) / 2;
                    indicatorOffset = (int) ((widthDiff + tvSelect.getMeasuredWidth()) * positionOffset);
                } else {
                    int distance = (tvNext.getMeasuredWidth() - tvSelect.getMeasuredWidth()) / 2;
                    // For the other tabs, the travel is this frame's strip shift diff, which
                    // onDraw scales by positionOffset.
                    indicatorOffset = (int) diff;
                }

            } else {
                // When no next tab is laid out, the current tab is centered and the indicator has
                // no travel.
                offset = (int) startX;
                indicatorOffset = 0;
            }
            if (fromAnimation) {
                indicatorOffset = 0;
            }
        } else {
            // When the tab is not laid out, offset stays 0, so the scroll below brings the tab to
            // the left edge, and onDraw retries the selection.
            needsScrollToCurrent = true;
        }
        // Must run before this.positionOffset is overwritten, since the difference from the last
        // frame gives the swipe direction.
        onPageScrolledOffset(position, positionOffset - this.positionOffset, positionOffset);
        currentPosition = position;
        // Stops any running fling or smooth scroll so it cannot move the strip after the explicit
        // position set below.
        stopScroll();

        if (position != lastPosition || offset != lastOffset) {
            layoutManager.scrollToPositionWithOffset(position, offset);
        }
        // Redraws only when the indicator drawable has a height to draw.
        if (indicatorHeight > 0) {
            invalidate();
        }

        lastPosition = position;
        lastOffset = offset;
        this.positionOffset = positionOffset;
    }

    /**
     * Moves the highlight during a swipe with hysteresis. Moving forward past scrollThreshold
     * selects startPosition + 1, and moving back below 1 - scrollThreshold selects startPosition.
     * In between, or with no movement, the highlight stays put; the 1e-3 tolerance absorbs float
     * error.
     */
    protected void onPageScrolledOffset(int startPosition, float directionOffset, float offset) {
        if (adapter == null) {
            return;
        }
        // Example at position 2: offset 0.5 to 0.61 is forward and at least 0.599, so tab 3
        // lights. Back to 0.39 is backward and at most 0.401, so tab 2 lights. When the pager
        // settles on page 3, the offset falls from about 0.9 to 0 at position 3, which selects tab
        // 3.
        if (directionOffset > 0 && offset >= scrollThreshold - 1e-3f) {
            startPosition += 1;
        } else if (directionOffset < 0 && offset <= (1 - scrollThreshold) + 1e-3f) {
            // 往左滑过阈值，保持startPosition
        } else {
            startPosition = -1;
        }
        if (startPosition < 0) {
            return;
        }
        // Rebinds only on a real change, so frames within one band do no rebinding.
        if (startPosition != adapter.getSelectedIndex()) {
            adapter.setSelectedIndex(startPosition);
            adapter.notifyDataSetChanged();
        }
    }
}
