/*
 * Builds the classify page's label rows from what the presenter loads, and keeps a pager of
 * category pages in step with the category row. Loading starts in onViewCreated; the presenter
 * answers with setLabels, which rebuilds every row and hands the categories to the pager adapter,
 * or with setupLoadingView when it fails. Each row keeps its own selection, and the selected
 * filter values and category title are offered through getters. Whenever a filter tap or a page
 * change could leave the shown page stale, refreshCurrentPage tells that page to check its
 * filters. isPageVisible follows the parent's visibility callback, or resume and pause when the
 * fragment stands alone.
 */
package com.iqiyi.acg.comichome.classify;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.MultiTouchViewPager;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.dataloader.beans.purecomic.comic.ClassifyLabelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The comic classify page: rows of labels from the server (the categories, then the serialize
 * status, pay status and order filters) over a pager of one ClassifyListFragment per category. A
 * category tapped shows its page; a filter tapped reloads the page shown, and a page shown later
 * reloads when the filters differ from the ones it was built with.
 */
public class ClassifyFragment extends AcgBaseCompatMvpFragment<ClassifyPresenter> {

    /** Whether this page is the one the user sees: the list pages report exposures only then. */
    public boolean isPageVisible;

    private LoadingView loadingView;
    private LinearLayout filterContainer;
    private MultiTouchViewPager viewPager;
    private ClassifyListPageAdapter pageAdapter;

    /**
     * Starts empty rather than null, so getCurrentCategoryTitle works before the labels come;
     * setLabels replaces it with the server's list, which may be null.
     */
    private List<ClassifyLabelBean.ClassifyLabel> categories = new ArrayList<>();
    /**
     * The four rows stay null until setLabels runs; until then the value getters return "".
     */
    private LabelRow categoryRow;
    private LabelRow serializeRow;
    private LabelRow payRow;
    private LabelRow orderRow;

    @Override
    public ClassifyPresenter getPresenter() {
        return new ClassifyPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment_classify, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.home_fragment_classify_loading);
        filterContainer = view.findViewById(R.id.home_classify_filter_container);
        viewPager = view.findViewById(R.id.home_classify_pager);
        pageAdapter = new ClassifyListPageAdapter(getChildFragmentManager());
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // select only marks the label and scrolls it into view, without calling the row's
                // listener, so a swipe does not loop back into setCurrentItem.
                if (categoryRow != null) {
                    categoryRow.select(position);
                }
                // A page made before a filter changed reloads when it is shown.
                refreshCurrentPage();
            }
        });
        loadLabels();
    }

    private void loadLabels() {
        // Shows the loading state before the request; a retry from the error page also comes
        // through here.
        loadingView.setLoadType(0);
        if (presenter != null) {
            presenter.loadLabels();
        }
    }

    @Override
    protected void onUserVisibilityChanged(boolean isVisible) {
        super.onUserVisibilityChanged(isVisible);
        // This callback covers the case of a parent fragment; onResume and onPause cover the
        // standalone screen.
        isPageVisible = isVisible;
    }

    @Override
    public void onResume() {
        super.onResume();
        // In its own screen the page is visible while resumed.
        if (getParentFragment() == null) {
            isPageVisible = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getParentFragment() == null) {
            isPageVisible = false;
        }
    }

    /** The labels could not be had (an error, or no categories): the error page, a tap retries. */
    public void setupLoadingView() {
        if (loadingView == null) {
            return;
        }
        loadingView.setLoadType(2);
        loadingView.setErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLabels();
            }
        });
    }

    public void setLabels(ClassifyLabelBean bean) {
        if (filterContainer == null) {
            return;
        }
        loadingView.hideLoading();
        // The rows are rebuilt from nothing on each call, so a retry never leaves old labels
        // behind. The category row moves the pager; the other three rows share one listener that
        // only refreshes the page shown.
        filterContainer.removeAllViews();
        categories = bean.categorys;
        categoryRow = addRow(bean.categorys, new OnLabelSelected() {
            @Override
            public void onSelected(int index) {
                // The pager's page-change callback then marks the row and refreshes the page; the
                // check skips a move to the page already shown.
                if (viewPager.getCurrentItem() != index) {
                    viewPager.setCurrentItem(index, false);
                }
            }
        });
        OnLabelSelected filterChanged = new OnLabelSelected() {
            @Override
            public void onSelected(int index) {
                refreshCurrentPage();
            }
        };
        serializeRow = addRow(bean.serializeStatus, filterChanged);
        payRow = addRow(bean.payStatus, filterChanged);
        orderRow = addRow(bean.order, filterChanged);
        // Going back to page 0 and the first category resets both after a reload, since the new
        // categories may differ from the old ones.
        pageAdapter.setLabels(bean.categorys);
        viewPager.setCurrentItem(0, false);
        categoryRow.select(0);
    }

    /**
     * Each getter gives "" while its row is missing, when nothing valid is selected, or when the
     * selected label has no value, so callers never get null.
     */
    public String getSerializeStatusValue() {
        return serializeRow == null ? "" : serializeRow.selectedValue();
    }

    public String getPayStatusValue() {
        return payRow == null ? "" : payRow.selectedValue();
    }

    public String getOrderValue() {
        return orderRow == null ? "" : orderRow.selectedValue();
    }

    /** The title of the category shown, or "" before the labels came. */
    public String getCurrentCategoryTitle() {
        // With three categories and the pager on item 2, this gives the third title; an index past
        // a shorter list gives "".
        int index = viewPager == null ? -1 : viewPager.getCurrentItem();
        if (categories == null || index < 0 || index >= categories.size()) {
            return "";
        }
        return categories.get(index).title;
    }

    private void refreshCurrentPage() {
        if (viewPager == null || pageAdapter.getCount() == 0) {
            return;
        }
        // Takes the current page through the adapter, and calls finishUpdate after instantiateItem
        // as the PagerAdapter contract requires.
        Fragment page = (Fragment) pageAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        pageAdapter.finishUpdate(viewPager);
        // A page whose view is not made yet is skipped.
        if (page instanceof ClassifyListFragment && page.getView() != null) {
            ((ClassifyListFragment) page).refreshIfFilterChanged();
        }
    }

    /**
     * A row with no labels still gets a LabelRow with no views, so select and the getters need no
     * null checks; only a row with labels is inflated and added to the container.
     */
    private LabelRow addRow(List<ClassifyLabelBean.ClassifyLabel> labels, OnLabelSelected listener) {
        LabelRow row = new LabelRow(labels, listener);
        if (labels == null || labels.isEmpty()) {
            return row;
        }
        View rowView = LayoutInflater.from(getContext()).inflate(R.layout.home_classify_label_row, filterContainer, false);
        LinearLayout labelContainer = rowView.findViewById(R.id.home_classify_label_container);
        for (int i = 0; i < labels.size(); i++) {
            TextView labelView = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.home_classify_label, labelContainer, false);
            labelView.setText(labels.get(i).title);
            // Each click listener keeps its own copy of the index, so a tap selects the label that
            // was tapped.
            final int index = i;
            labelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    row.onTap(index);
                }
            });
            labelContainer.addView(labelView);
            row.views.add(labelView);
        }
        filterContainer.addView(rowView);
        // Marks the first label without calling the listener, so building the rows triggers no
        // reload.
        row.select(0);
        return row;
    }

    private interface OnLabelSelected {
        void onSelected(int index);
    }

    /** One row of labels, one of them selected (the first at the start). */
    private static class LabelRow {
        final List<ClassifyLabelBean.ClassifyLabel> labels;
        final OnLabelSelected listener;
        final List<TextView> views = new ArrayList<>();
        /**
         * An index into labels, also used for views. When labels is empty it stays at 0, and
         * selectedValue turns that into "".
         */
        int selected = 0;

        LabelRow(List<ClassifyLabelBean.ClassifyLabel> labels, OnLabelSelected listener) {
            this.labels = labels;
            this.listener = listener;
        }

        void onTap(int index) {
            // A tap on the label already selected neither marks it again nor calls the listener,
            // so it causes no reload.
            if (index == selected) {
                return;
            }
            select(index);
            listener.onSelected(index);
        }

        void select(int index) {
            selected = index;
            for (int i = 0; i < views.size(); i++) {
                views.get(i).setSelected(i == index);
            }
            // Scrolls only when the label's grandparent is a HorizontalScrollView, bringing the
            // label's left edge to the start of the row. An index outside the views clears every
            // mark and scrolls nothing.
            if (index >= 0 && index < views.size() && views.get(index).getParent() != null
                    && views.get(index).getParent().getParent() instanceof HorizontalScrollView) {
                TextView view = views.get(index);
                ((HorizontalScrollView) view.getParent().getParent()).smoothScrollTo(view.getLeft(), 0);
            }
        }

        String selectedValue() {
            if (labels == null || selected < 0 || selected >= labels.size()) {
                return "";
            }
            String value = labels.get(selected).value;
            return value == null ? "" : value;
        }
    }
}
