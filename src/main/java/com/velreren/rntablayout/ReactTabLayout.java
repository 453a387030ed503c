/*
 * Extends the pager tab strip so React can give it a list of tab titles and two title colors, and
 * marks it as a ViewPager decor view. Setting a new title list rebuilds the tabs through
 * notifyDataSetChanged, which also queues a global layout listener that waits until a pager is
 * attached. Both color setters feed one ColorStateList, so the normal color has to be non-zero
 * before either setter changes the tab text.
 */
package com.velreren.rntablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.ViewTreeObserver;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于和 ReactViewPager 绑定在一起使用
 */
@ViewPager.DecorView
public class ReactTabLayout extends PagerSlidingTabStrip {

    List<ReactTabStub> tabStubs = new ArrayList<>();
    /**
     * Held by reference: setTabTitleTexts stores the caller's list, and getTabTitleTexts hands
     * back that same list.
     */
    List<String> mTabTitleTexts = new ArrayList<String>();
    private int mTitleTextColor;
    private int mSelectedTitleTextColor;

    public ReactTabLayout(Context context) {
        super(context);
        setLayoutParams(new RadioGroup.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));
    }

    public List<String> getTabTitleTexts() {
        return mTabTitleTexts;
    }

    @Override
    public void notifyDataSetChanged() {
        // A null or empty list leaves the current tabs in place, but the layout listener below is
        // still added.
        if (mTabTitleTexts != null && mTabTitleTexts.size() > 0) {
            // 清空 mTabsContainer 后按标题重新添加 tab
            mTabsContainer.removeAllViews();
            int tabCount = mTabTitleTexts.size();
            for (int i = 0; i < tabCount; i++) {
                addTextTab(i, mTabTitleTexts.get(i));
            }
            // Each rebuild puts the strip back on the first tab, whatever tab was showing before.
            setCurrentPosition(0);
            setTabColorGradient();
        }
        // Each call adds a new listener, and each one removes itself after the first layout pass
        // that finds mPager set.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Returning before the removal keeps the listener registered, so it runs again on
                // every layout pass until a pager has been set.
                if (mPager == null) {
                    // Nothing to do when mPager is null here
                    return;
                }

                // removeGlobalOnLayoutListener is the older name for the same removal;
                // removeOnGlobalLayoutListener exists only from API 16.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                updateInGlobalLayoutListener();
            }
        });
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // The posted pass runs after the current work; EXACTLY specs built from the present width
        // and height keep the strip at its size while its children are measured and laid out
        // again.
        post(new Runnable() {
            @Override
            public void run() {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
                invalidate();
            }
        });
    }

    public void setSelectedTitleTextColor(int selectedTitleTextColor) {
        this.mSelectedTitleTextColor = selectedTitleTextColor;
        titleTextColorChanged();
    }

    public void setTabTitleTexts(List<String> tabTitleTexts) {
        // Compares references: mutating the stored list and passing it back does not rebuild the
        // tabs, so pass a new list object.
        if (mTabTitleTexts != tabTitleTexts) {
            mTabTitleTexts = tabTitleTexts;
            notifyDataSetChanged();
        }
    }

    // component title text color
    public void setTitleTextColor(int titleTextColor) {
        this.mTitleTextColor = titleTextColor;
        titleTextColorChanged();
    }

    protected void titleTextColorChanged() {
        // Zero counts as unset, so a selected color set before the normal color is stored but not
        // applied; this also means fully transparent black cannot be used as the normal color.
        if (mTitleTextColor == 0) return;

        // States are matched in order, so the checked state must come first; the empty state set
        // matches anything and yields the normal color.
        int[][] states = {
                CHECKED_COLOR_ATTR,
                new int[]{}
        };
        int[] colors = {
                mSelectedTitleTextColor,
                mTitleTextColor
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        setTabTextColor(colorStateList);
    }
}
