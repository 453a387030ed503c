package com.iqiyi.acg.comichome.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;

/**
 * The pull-to-refresh list of a home channel page (the recommended feed of cards). It is the common
 * pull-to-refresh list; the page pulls down to refresh, loads more at its end and reads its inner
 * RecyclerView (getContentView) for the cards' exposure.
 */
public class RecommendPtrRecyclerView extends CommonPtrRecyclerView {

    public RecommendPtrRecyclerView(Context context) {
        super(context);
    }

    public RecommendPtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendPtrRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
