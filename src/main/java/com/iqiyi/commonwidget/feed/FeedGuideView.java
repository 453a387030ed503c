/*
 * Shows a horizontally paged set of guide images linked to a dot indicator. initView inflates the
 * layout, sets a GuidePagerAdapter on the view pager and attaches the DotIndicator to that pager.
 * The adapter holds the same list object as the contents field. It inflates one page per item and
 * loads each image through FeedImageLoader at screen width. Settled swipes are reported through
 * GuideListener.onGuideSwipe. Each page turns double taps and confirmed single taps into
 * GuideListener calls when a listener is present.
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.MultiTouchViewPager;
import com.iqiyi.acg.publicresources.R;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import java.util.ArrayList;
import java.util.List;

public class FeedGuideView extends LinearLayout {

    /**
     * This list is handed to the adapter by reference in initView, so changing it changes what
     * getCount and instantiateItem see.
     */
    private List<FeedContentsBean> contents = new ArrayList<>();
    private GuidePagerAdapter pagerAdapter;
    MultiTouchViewPager viewPager;
    DotIndicator dotIndicator;
    private GuideListener guideListener;

    public FeedGuideView(Context context) {
        super(context);
        initView(context);
    }

    public FeedGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.feed_guide_view, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        viewPager = findViewById(R.id.view_pager);
        dotIndicator = findViewById(R.id.dots);
        pagerAdapter = new GuidePagerAdapter(context,contents);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 2 is ViewPager.SCROLL_STATE_SETTLING, entered when a swipe or page change
                // settles. The index passed is always 0, not the page position.
                if(state == 2) {
                    if(guideListener != null) {
                        guideListener.onGuideSwipe(0);
                    }
                }
            }
        });
        dotIndicator.setViewPager(viewPager, true);
    }

    private static class GuidePagerAdapter extends PagerAdapter {
        private List<FeedContentsBean> contents;
        private Context context;
        private GuideListener guideListener;

        GuidePagerAdapter(Context context, List<FeedContentsBean> contents) {
            this.context = context;
            this.contents = contents;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, since that view is also the page key.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return contents == null? 0 : contents.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // attachToRoot is false because the page is added to the container explicitly before
            // it is returned.
            final View contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.guide_item_view, container, false);
            final FeedContentsBean contentItem = contents.get(position);
            SimpleDraweeView imageView;
            contentView.setClickable(true);
            // Each page gets its own detector to tell single taps from double taps.
            // onSingleTapConfirmed fires only after the double-tap timeout passes without a second
            // tap, so a double tap does not also report an item click.
            final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if(guideListener != null) {
                        guideListener.onGuideDoubleTap();
                    }
                    return super.onDoubleTap(e);
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if(guideListener != null) {
                        guideListener.onGuideItemClick(position);
                    }
                    return super.onSingleTapConfirmed(e);
                }
            });
            contentView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // When the detector returns false, the event falls through to the view's own
                    // handling. Because the page was made clickable, that handling keeps the rest
                    // of the gesture coming here.
                    return gestureDetector.onTouchEvent(event);
                }
            });
            imageView = contentView.findViewById(R.id.my_image_view);
            TextView tagView = contentView.findViewById(R.id.tag);
            // An item that is null or has an empty imageUrl gets a page with no image loaded.
            if(contentItem != null && !TextUtils.isEmpty(contentItem.imageUrl)){
                FeedImageLoader.loadImageAdaptToWidth(imageView, tagView, contentItem.imageUrl, contentItem.imageMiddleUrl, FeedImageLoader.getScreenWidth(context));
            }
            container.addView(contentView);
            return contentView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and recreate every page on
            // notifyDataSetChanged, so a changed contents list is rebuilt from scratch.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    public interface GuideListener {
        void onGuideItemClick(int index);
        void onGuideSwipe(int index);
        void onGuideDoubleTap();
    }
}
