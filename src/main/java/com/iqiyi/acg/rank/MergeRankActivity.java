/*
 * Hosts the merged ranking screen: a four-column grid of tab titles above a view pager with one
 * BillboardFragment per tab. The presenter's loadLocalTabs drives showTabs, which may run more
 * than once (local data first, then network data that differs). Tab clicks move the pager, and
 * pager changes flow back to the tab grid as partial item updates. currentPage and the tab
 * adapter's selectedPosition both start at 0, and onPageSelected keeps them in step.
 */
package com.iqiyi.acg.rank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.basewidget.MultiTouchViewPager;
import com.iqiyi.acg.rank.purecomic.BillboardFragment;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.dataloader.beans.purecomic.TabBean;

import java.util.ArrayList;
import java.util.List;

public class MergeRankActivity extends AcgBaseCompatMvpActivity<RankPresenter>
        implements RankTabAdapter.TabClickListener, TabListView, View.OnClickListener, ViewPager.OnPageChangeListener {

    private RecyclerView tabRecycler;
    private RankTabAdapter tabAdapter;
    private GridLayoutManager tabLayoutManager;

    private RankAdapter rankAdapter;
    private MultiTouchViewPager viewPager;
    /**
     * Index of the page last reported by onPageSelected; starts at 0, matching the first tab drawn
     * as selected.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removes the saved support-fragment state before super.onCreate, so no old pager
        // fragments are restored; showTabs always builds fresh ones.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        ScreenUtils.setStatusBarMode(this, 1, true, -1, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_rank);
        findViewById(R.id.fragment_mine_iv_back).setOnClickListener(this);
        // The pager and tab grid must exist before loadLocalTabs, because the presenter can call
        // showTabs synchronously from it.
        initViewPager();
        initTabs();

        mPresenter.loadLocalTabs();
    }

    void initTabs() {
        tabRecycler = findViewById(R.id.recycler_tab);
        // Span count 4 with orientation 1 (vertical) lays tabs out four per row;
        // TabDividerDecoration's modulo 4 relies on this same count.
        tabLayoutManager = new GridLayoutManager(this, 4, 1, false);
        tabRecycler.setLayoutManager(tabLayoutManager);
        tabAdapter = new RankTabAdapter(this);
        tabAdapter.setTabClickListener(this);
        tabRecycler.setAdapter(tabAdapter);
        tabRecycler.addItemDecoration(new TabDividerDecoration(this));
    }

    void initViewPager() {
        rankAdapter = new RankAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.vp_rank);
        // Keeps up to four pages on each side of the current one alive, so switching between
        // nearby tabs does not recreate their fragments.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onTabClick(int position) {
        // Jumps without animation; the pager's onPageSelected callback then moves the tab
        // highlight.
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public synchronized void showTabs(List<TabBean> tabs) {

        List<AcgBaseCompatFragment> fragments = new ArrayList<>();
        for (TabBean tab : tabs) {
            BillboardFragment fragment = new BillboardFragment();
            Bundle arguments = new Bundle();
            // A null or empty id is stored as an empty string; description and name are passed as
            // they are.
            arguments.putString("rank_tab_type", TextUtils.isEmpty(tab.id) ? "" : tab.id);
            arguments.putString("rank_tab_desc", tab.description);
            arguments.putString("rank_tab_name", tab.name);


            fragment.setArguments(arguments);
            fragments.add(fragment);
        }

        tabAdapter.setTabs(tabs);

        rankAdapter.setData(fragments, tabs);
        // Setting the adapter again makes the pager rebuild its pages from the new fragment list.
        viewPager.setAdapter(rankAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fragment_mine_iv_back) {
            finish();
        }
    }

    @Override
    public RankPresenter getPresenter() {
        // Creates a new presenter bound to this activity on each call.
        return new RankPresenter(this);
    }

    /**
     * Reserves a gap to the left of every tab except the first in each row of four and draws a
     * small dot centred in that gap. With dividerRadius = 3px the gap is 6px and the dot's centre
     * sits 3px left of the tab.
     */
    public static class TabDividerDecoration extends RecyclerView.ItemDecoration {
        private Paint dividerPaint;
        int dividerRadius;

        public TabDividerDecoration(Context context) {
            dividerPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(context.getResources().getColor(R.color.color_1a1a1a1a));
            dividerRadius = ScreenUtils2.dp2px(1.5f);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            // Adapter positions 0, 4, 8, and so on start a row, so they get no left gap.
            if (position % 4 == 0) {
                return;
            }
            outRect.left = dividerRadius * 2;
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
            int validCount = parent.getChildCount();
            for (int i = 0; i < validCount; i++) {
                // Uses the child's index among laid-out children, not its adapter position, to
                // pick the first column.
                if (i % 4 == 0) {
                    continue;
                }
                View child = parent.getChildAt(i);
                // child.getLeft() - dividerRadius is the middle of the 2 * dividerRadius gap; the
                // y value is the child's vertical centre.
                c.drawCircle(child.getLeft() - dividerRadius, (child.getBottom() + child.getTop()) / 2, dividerRadius, dividerPaint);
            }
        }

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the pager and the tab adapter so they hold no callbacks to
        // it after destruction.
        viewPager.removeOnPageChangeListener(this);
        tabAdapter.setTabClickListener(null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {


        // Reselecting the current page sends no updates; at start this also skips page 0.
        if (currentPage == position) {
            return;
        }
        // Sends partial updates instead of a full rebind. Moving from page 0 to 2 marks item 2
        // selected (which also sets the adapter's selectedPosition to 2) and item 0 unselected.
        tabAdapter.notifyItemChanged(position, RankTabAdapter.RankTabViewHolder.FLAG_SELECTED);
        tabAdapter.notifyItemChanged(currentPage, RankTabAdapter.RankTabViewHolder.FLAG_UNSELECTED);
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
