/*
 * Pull-to-refresh recycler view in which pulling past the top or the bottom shows head and foot
 * views carrying the previous and next episode titles. Every constructor calls init once; init
 * installs those views, sets the pull thresholds and reads bottomOffset. setHints updates the
 * titles, moveToTop and moveToBottom shift the bottom edge by 0 or bottomOffset, and the boundary
 * checks decide when a pull may start.
 */
package com.iqiyi.acg.comic.creader.core;

import android.content.Context;
import android.util.AttributeSet;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.ReaderScreenInfo;
import com.iqiyi.acg.comic.creader.core.recyclerview.ChapterSwitchFootView;
import com.iqiyi.acg.comic.creader.core.recyclerview.ChapterSwitchHeadView;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;

import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;

public class ChapterSwitchPtrSimpleRecyclerView extends PtrSimpleRecyclerView{


    private ReaderView.ViewCallback listener;

    public ChapterSwitchPtrSimpleRecyclerView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The listener is stored before init so that the head view receives it; the other constructors
     * leave it null.
     */
    public ChapterSwitchPtrSimpleRecyclerView(Context context, ReaderView.ViewCallback listener) {
        super(context);
        this.listener = listener;
        init(context);
    }

    public ChapterSwitchPtrSimpleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChapterSwitchPtrSimpleRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private boolean initialized = false;

    private void init(Context context) {
        if(!initialized) {
            // 44 dp converted with the screen density. With density 3 that is 132 px, so refresh
            // triggers at 132 + 240 = 372 px of pull and load at 240 px.
            int toolbarHeight = (int) (ReaderScreenInfo.screenDensity * 44.0F);
            // Read here because moveToBottom depends on it.
            bottomOffset = (int) getContext().getResources().getDimension(R.dimen.chapter_switch_bottom_toolbar_height);
            int offsetY = ScreenUtils2.dp2px(80.0F);

            setLoadView(new ChapterSwitchFootView(context));
            setRefreshView(new ChapterSwitchHeadView(context, listener));

            mPtrIndicator.setOffsetToRefresh(toolbarHeight + offsetY);
            mPtrIndicator.setOffsetToLoad(offsetY);

            initialized = true;
        }
    }

    public void setHints(String prevEpisodeTitle, String nextEpisodeTitle) {
        // A hint is applied only when the head and foot views are the chapter switch types
        // installed by init.
        if(mRefreshView != null && mRefreshView instanceof ChapterSwitchHeadView) {
            ((ChapterSwitchHeadView) mRefreshView).setHint(prevEpisodeTitle);
        }
        if(mLoadView != null && mLoadView instanceof ChapterSwitchFootView) {
            ((ChapterSwitchFootView) mLoadView).setHint(nextEpisodeTitle);
        }
    }

    private int bottomOffset;

    public void moveToTop() {
        moveBottomUp(0);
    }

    public void moveToBottom() {
        moveBottomUp(bottomOffset);
    }

    public void stopRefresh() {
        stopImmediately("", true);
    }

    @Override
    protected float getMaxPullOffset() {
        // The larger of the two thresholds plus one, so both can be reached. With 372 and 240 the
        // maximum pull is 373.
        float maxPullOffset = mPtrIndicator.getOffsetToRefresh() > mPtrIndicator.getOffsetToLoad() ?
                mPtrIndicator.getOffsetToRefresh() :
                mPtrIndicator.getOffsetToLoad();
        float offset = maxPullOffset + 1;
        return offset;
    }

    @Override
    protected boolean seeFirstItemCompletely() {
        // The content counts as at the top when it cannot scroll up any further, and from that
        // point a downward pull may start.
        return !mContentView.canScrollVertically(-1);
    }

    @Override
    protected boolean seeLastItemCompletely() {
        // Mirror of the top check: the content is at the bottom when it cannot scroll down.
        return !mContentView.canScrollVertically(1);
    }
}
