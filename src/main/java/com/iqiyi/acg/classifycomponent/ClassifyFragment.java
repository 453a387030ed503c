/*
 * Shows a filterable, paged grid of comics, anime or novels, picking the kind from the
 * "classify_type" argument and pairing it with a presenter that fetches labels and pages and calls
 * back into this view. Label data arrives in onDataLoaded, which builds rows of selectable chips
 * in the sub container, registers each row's initial choice with the presenter and then asks for
 * the current page. Chip clicks write the choice into the presenter's label maps and re-sync every
 * row's selected state from those maps, so the maps, not the views, hold the selection. Page
 * results reach onPageLoaded, which fills the matching adapter and drives the load-more footer,
 * while a collapsible panel in the app bar rebuilds the same rows on demand and a summary text
 * shows the active filters.
 */
package com.iqiyi.acg.classifycomponent;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fynn.fluidlayout.FluidLayout;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.PageWrapper;
import com.iqiyi.acg.basewidget.utils.DrawableUtils;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.basemodel.light.LBook;
import com.iqiyi.acg.runtime.basemodel.light.LCategoryLabel;
import com.iqiyi.acg.runtime.basemodel.light.LCategoryList;
import com.iqiyi.acg.runtime.basemodel.light.LCategoryWord;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.dataloader.beans.AnimeBean;
import com.iqiyi.dataloader.beans.AnimeClassifyLabels;
import com.iqiyi.dataloader.beans.AnimeListBean;
import com.iqiyi.dataloader.beans.ClassifyLabel;
import com.iqiyi.dataloader.beans.ComicClassifyLabels;
import com.iqiyi.dataloader.beans.ComicListBean;

import java.util.List;
import java.util.Map;

/**
 * Implements the view contract plus click callbacks for all three adapters and swipe refresh; only
 * one adapter is attached to the list, chosen once in initViews from the load mode.
 */
public class ClassifyFragment extends AcgBaseCompatFragment implements ClassifyView,
        ClassifyViewAdapter.OnComicClickListener<ComicListBean.DataBean.Comic>, SwipeRefreshOverScrollLayout.OnRefreshListener
        , AnimeClassifyViewAdapter.ItemClickListener<AnimeBean>, NovelListAdapter.OnBookClickListener {
    private static final String TAG = ClassifyFragment.class.getSimpleName();
    /**
     * Created in onViewCreated before initViews, so every listener that calls it is wired after it
     * exists; disposed in onDestroy.
     */
    private ClassifyPresenter presenter;

    /**
     * Wraps whichever content adapter matches the load mode and adds a footer item that the span
     * lookup checks; its has-more flag is refreshed after each page.
     */
    private PageWrapper pageWrapper;
    private ClassifyViewAdapter comicAdapter;
    private AnimeClassifyViewAdapter animeAdapter;
    private NovelListAdapter novelAdapter;

    /**
     * Result grid; its scroll is stopped before a filter change and it is hidden while a loading
     * or empty state covers the result area.
     */
    private RecyclerView communityList;

    /**
     * Covers the result area for page loading, error and empty states; classifyLoadingView below
     * does the same for the label rows while label data loads or after it fails.
     */
    private LoadingView loadingView;
    private AppBarLayout appBarLayout;
    private LoadingView classifyLoadingView;

    /**
     * Always-visible filter rows built from label data; categoryContainer is a second copy of the
     * same rows hosted inside selectedClassifyContainer.
     */
    private LinearLayout subContainer;
    private TextView selectedClassifyText;
    private LinearLayout selectedClassifyContainer;
    /**
     * Created empty in initViews and filled on first expansion; it joins the view tree only the
     * first time the panel opens, so a null parent means it has never been shown.
     */
    private LinearLayout categoryContainer;

    /**
     * Last page applied by onPageLoaded, starting at 1; load-more asks for the next one, while
     * retry and reload ask for this one again.
     */
    private int pageNum;
    /**
     * Set from each page result and reset by onRefresh; its negation feeds the load-more listener
     * and the footer.
     */
    private boolean isEnd;
    /**
     * Set by hideLoading and cleared only by onPageLoaded; while set, showLoading and
     * showRefreshing do nothing, and a second hideLoading before a successful page shows a toast.
     */
    private boolean loadFailed = false;
    private ClassifyLoadMoreOnScrollListener loadMoreListener;

    /**
     * Cached label responses, kept so the panel can be built later from the same data as the sub
     * container.
     */
    private ComicClassifyLabels comicLabels;
    private AnimeClassifyLabels animeLabels;
    private LCategoryLabel categoryLabel;
    // 0: comic, 1: anime, 2: novel
    private int classifyType = 0;

    /**
     * Read from the "key_free" argument; in novel mode it suppresses the page-view report and
     * makes the free-status row default to its second option.
     */
    private boolean isFree;
    /**
     * Optional "categoryName" argument used to preselect a matching chip in the category row for
     * comics and novels, or in the style row for anime, instead of the first chip.
     */
    private String categoryName;

    /**
     * Builds the click handler for comic and anime chips; each call returns a new lambda, one per
     * chip.
     */
    private View.OnClickListener getPrefs() {
        return v -> {
            // A chip that is already selected ignores taps, so re-tapping the active filter sends
            // no duplicate filter change.
            if (v.isSelected()) return;

            // Stops any fling first so the list is not still scrolling while its content is
            // replaced.
            communityList.stopScroll();
            String type = (String) v.getTag(R.id.classify_type);
            ClassifyLabel classifyLabel = (ClassifyLabel) v.getTag(R.id.classify_model);
            // Expanding the app bar brings the filter rows back into view so the new selection is
            // visible.
            appBarLayout.setExpanded(true);
            presenter.putLabel(type, classifyLabel);

            // Only the sub container is re-synced here; the panel's rows are re-synced from the
            // same map in expandCategoryPanel each time it opens.
            restoreLabelSelection(subContainer);

            // Comic mode reports under the "sort" page and anime under "sort_ani"; the chip title
            // goes along with the event.
            if (getLoadMode() == 0) {
                presenter.onFiltersChanged("click", "sort", "2600101", classifyLabel.title, null);
            } else {
                presenter.onFiltersChanged("click", "sort_ani", "3300201", classifyLabel.title, null);

            }
        };
    }

    /**
     * Same flow as getPrefs but for novel option chips, writing into the presenter's category map
     * and syncing with restoreCategorySelection.
     */
    private View.OnClickListener createNovelLabelListener() {
        return v -> {
            if (v.isSelected()) return;

            communityList.stopScroll();
            String type = (String) v.getTag(R.id.classify_type);
            LCategoryLabel.LabelOption option = (LCategoryLabel.LabelOption) v.getTag(R.id.classify_model);
            appBarLayout.setExpanded(true);
            presenter.putCategoryLabel(type, option);
            restoreCategorySelection(subContainer);
            presenter.onFiltersChanged("click", "sort_nov", "3600100", option.name, null);

        };
    }

    /**
     * Handler for novel word-count chips; unlike the other two it does not stop the list scroll,
     * and it passes true to putWordLabel where addWordGroup passes false for defaults.
     */
    private View.OnClickListener createNovelWordListener() {
        return v -> {
            if (v.isSelected()) return;

            String type = (String) v.getTag(R.id.classify_type);
            LCategoryWord word = (LCategoryWord) v.getTag(R.id.classify_model);
            appBarLayout.setExpanded(true);
            presenter.putWordLabel(type, word, true);
            restoreCategorySelection(subContainer);
            presenter.onFiltersChanged("click", "sort_nov", "3600100", word.title, null);
        };
    }

    /**
     * Acts only when the panel has been attached at least once; the summary text takes its place
     * while it is hidden.
     */
    private void collapseCategoryPanel() {
        if (categoryContainer.getParent() != null) {
            selectedClassifyText.setVisibility(View.VISIBLE);
            categoryContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the panel rows on first opening, attaches or shows the panel, then syncs selection
     * from the presenter; the summary text stays hidden while the panel is open.
     */
    private void expandCategoryPanel() {
        selectedClassifyText.setVisibility(View.GONE);

        // Rows are built only once and reused on later openings. If the label data for the current
        // mode has not arrived, the method returns before attaching anything, so a later call
        // tries again.
        if (categoryContainer.getChildCount() == 0) {
            ComicClassifyLabels.DataBean classify;
            AnimeClassifyLabels.DataBean aClassify;
            switch (getLoadMode()) {
                case 0:
                    if (comicLabels == null || comicLabels.data == null) {
                        return;
                    }
                    classify = comicLabels.data;
                    // Panel rows pass false for selectDefault, so building them registers no
                    // choices; the selection shown comes entirely from the presenter's maps in the
                    // restore step at the end.
                    addClassifyGroup(categoryContainer, classify.categorys, "cate", false);
                    addClassifyGroup(categoryContainer, comicLabels.data.serializeStatus, "serialize", false);
                    addClassifyGroup(categoryContainer, comicLabels.data.payStatus, "pay_status", false);
                    addClassifyGroupFull(categoryContainer, comicLabels.data.order, "order", false, false, null);
                    break;
                case 1:
                    if (animeLabels == null || animeLabels.data == null) {
                        return;
                    }
                    aClassify = animeLabels.data;
                    addClassifyGroup(categoryContainer, aClassify.area, "area", false);
                    addClassifyGroup(categoryContainer, animeLabels.data.serialize, "serialize", false);
                    addClassifyGroup(categoryContainer, animeLabels.data.style, "style", false);
                    addClassifyGroupFull(categoryContainer, animeLabels.data.sortType, "sortType", false, false, null);
                    break;
                case 2:
                    if (categoryLabel == null) {
                        return;
                    }

                    // Novel panel rows: the first four are bordered chips (isHorizontal true),
                    // word counts use their own list type, and the order row is borderless with
                    // dividers.
                    addCategoryGroup(categoryContainer, categoryLabel.categorys, "cate", true, false);
                    addCategoryGroup(categoryContainer, categoryLabel.suitableGroup, "suitableGroup", true, false);
                    addCategoryGroup(categoryContainer, categoryLabel.serializeStatus, "serialize", true, false);
                    addCategoryGroup(categoryContainer, categoryLabel.payStatus, "free_status", true, false);
                    addWordGroup(categoryContainer, categoryLabel.words, "word_count", false);
                    addCategoryGroup(categoryContainer, categoryLabel.order, "order", false, false);
                    break;
                default:
            }
        }

        // The first opening adds the container at full width; afterwards only its visibility
        // toggles, matching collapseCategoryPanel.
        if (categoryContainer.getParent() == null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            selectedClassifyContainer.addView(categoryContainer, layoutParams);
        } else {
            categoryContainer.setVisibility(View.VISIBLE);
        }

        // Novel rows hold LabelOption and LCategoryWord models, which restoreCategorySelection
        // reads; the other modes hold ClassifyLabel.
        if (getLoadMode() == 2) {
            restoreCategorySelection(categoryContainer);
        } else {
            restoreLabelSelection(categoryContainer);
        }
    }

    /**
     * Shows the spinner over the label area and hides the list.
     */
    @Override
    public void showLoading() {
        // While a failure is pending the error state stays on screen instead of being replaced by
        // a spinner.
        if (loadFailed) return;
        classifyLoadingView.setVisibility(View.VISIBLE);
        classifyLoadingView.setLoadType(0);
        communityList.setVisibility(View.GONE);
    }

    @Override
    public int getLoadMode() {
        return classifyType;
    }

    /**
     * Receives one of three label types; instanceof picks the branch, so the label type decides
     * which rows are built, while the load mode still picks the page request at the end.
     */
    @Override
    public <T> void onDataLoaded(T classifyData) {
        // A callback that arrives after the fragment lost its context has no views to build into,
        // so it is dropped.
        if (isDetached() || getContext() == null) return;
        if (classifyData instanceof ComicClassifyLabels) {
            comicLabels = (ComicClassifyLabels) classifyData;
            classifyLoadingView.setVisibility(View.GONE);
            // With no data the method returns before requesting a page, so the list stays in its
            // initial loading state.
            if (comicLabels.data == null) {
                return;
            }
            // Clearing first lets a repeated label load rebuild the rows rather than append
            // duplicates.
            subContainer.removeAllViews();
            // Building the rows registers each row's initial choice with the presenter, a
            // categoryName match or the first chip, so those registrations precede the page
            // request below; the order row uses borderless chips (isCard false).
            addClassifyGroupWithDefault(subContainer, comicLabels.data.categorys, "cate", true, categoryName);
            addClassifyGroup(subContainer, comicLabels.data.serializeStatus, "serialize", true);
            addClassifyGroup(subContainer, comicLabels.data.payStatus, "pay_status", true);
            addClassifyGroupFull(subContainer, comicLabels.data.order, "order", false, true, null);

        } else if (classifyData instanceof AnimeClassifyLabels) {
            animeLabels = (AnimeClassifyLabels) classifyData;
            classifyLoadingView.setVisibility(View.GONE);
            if (animeLabels.data == null) {
                return;
            }
            subContainer.removeAllViews();
            addClassifyGroup(subContainer, animeLabels.data.area, "area", true);
            addClassifyGroup(subContainer, animeLabels.data.serialize, "serialize", true);
            addClassifyGroupWithDefault(subContainer, animeLabels.data.style, "style", true, categoryName);
            addClassifyGroupFull(subContainer, animeLabels.data.sortType, "sortType", false, true, null);

        } else if (classifyData instanceof LCategoryLabel) {
            // For novels the add methods themselves skip any row whose list is null or empty.
            categoryLabel = (LCategoryLabel) classifyData;
            classifyLoadingView.setVisibility(View.GONE);
            subContainer.removeAllViews();
            addCategoryGroupWithSelection(subContainer, categoryLabel.categorys, "cate", true, true, categoryName);
            addCategoryGroup(subContainer, categoryLabel.suitableGroup, "suitableGroup", true, true);
            addCategoryGroup(subContainer, categoryLabel.serializeStatus, "serialize", true, true);
            addCategoryGroup(subContainer, categoryLabel.payStatus, "free_status", true, true);
            addWordGroup(subContainer, categoryLabel.words, "word_count", true);
            addCategoryGroup(subContainer, categoryLabel.order, "order", false, true);
        }

        // Requests the page only after the rows exist; novels use the category page call and the
        // other modes loadPage.
        if (getLoadMode() == 2) {
            presenter.loadCategoryPage(pageNum);
        } else {
            presenter.loadPage(pageNum);
        }
    }

    /**
     * State 1 turns the list's loading view into a retry error; any other state just reveals the
     * list.
     */
    @Override
    public void onLoadFailed(int state) {
        if (state == 1) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setLoadType(2);

            loadingView.setErrorListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry reaches the presenter only when the network is reachable; otherwise a
                    // toast asks the user to try later and the error stays.
                    if (NetUtils.isNetworkAvailable(getContext())) {
                        if (getLoadMode() == 2) {
                            presenter.loadCategoryPage(state);
                        } else {
                            presenter.loadPage(state);
                        }
                    } else {
                        ToastUtils2.showToast(getContext(), R.string.loadingview_network_failed_try_later);
                    }
                }
            });

            // Keeps load-more enabled while pages remain, so scrolling can try again.
            loadMoreListener.setLoadMoreState(!isEnd, true);
        } else {
            loadingView.setVisibility(View.GONE);
            communityList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles a failed label request: shows the error in the label area, and its retry reloads
     * both the labels and the current page.
     */
    @Override
    public void showError() {
        classifyLoadingView.setVisibility(View.VISIBLE);
        classifyLoadingView.setLoadType(2);

        classifyLoadingView.setErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtils.isNetworkAvailable(getContext())) {
                    presenter.loadInitialData();
                    if (getLoadMode() == 2) {
                        presenter.loadCategoryPage(pageNum);
                    } else {
                        presenter.loadPage(pageNum);
                    }
                } else {
                    ToastUtils2.showToast(getContext(), R.string.loadingview_network_failed_try_later);
                }
            }
        });
    }

    /**
     * Reports a page-view event each time the fragment becomes visible, with the page name chosen
     * by mode; free novel mode reports nothing.
     */
    @Override
    protected void onUserVisibilityChanged(boolean visible) {
        super.onUserVisibilityChanged(visible);
        if (visible) {
            if (classifyType == 0) {
                presenter.onFiltersChanged("rpagev", "sort", null, null, null);
            } else if (classifyType == 1) {
                presenter.onFiltersChanged("rpagev", "sort_ani", null, null, null);
            } else {
                if (!isFree) {
                    presenter.onFiltersChanged("rpagev", "sort_nov", null, null, null);
                }
            }
        }
    }

    /**
     * Builds the novel filter summary from the presenter's maps in fixed row order, joined with "
     * · ". Only options whose count is above zero are listed, and the word row is left out when
     * its title is "全部". For example, a cate option named X with count 5 and an order option named
     * Y with count 2, with every other row at count 0, give "X · Y".
     */
    @Override
    public void onCategoryChanged() {
        StringBuilder filterBuilder = new StringBuilder();
        Map<String, LCategoryLabel.LabelOption> categoryLabels = presenter.getCategoryLabels();
        Map<String, LCategoryWord> wordLabels = presenter.getWordLabels();

        LCategoryLabel.LabelOption labelOption = categoryLabels.get("cate");
        if (labelOption != null && labelOption.count > 0) {
            filterBuilder.append(labelOption.name);
            filterBuilder.append(" · ");
        }

        labelOption = categoryLabels.get("suitableGroup");
        if (labelOption != null && labelOption.count > 0) {
            filterBuilder.append(labelOption.name);
            filterBuilder.append(" · ");
        }

        labelOption = categoryLabels.get("serialize");
        if (labelOption != null && labelOption.count > 0) {
            filterBuilder.append(labelOption.name);
            filterBuilder.append(" · ");
        }
        labelOption = categoryLabels.get("free_status");
        if (labelOption != null && labelOption.count > 0) {
            filterBuilder.append(labelOption.name);
            filterBuilder.append(" · ");
        }
        LCategoryWord categoryWord = wordLabels.get("word_count");
        if (categoryWord != null && !categoryWord.title.equals("全部")) {
            filterBuilder.append(categoryWord.title);
            filterBuilder.append(" · ");
        }
        // Order is appended last with no separator after it, so a trailing separator remains only
        // when order is absent or has count 0.
        labelOption = categoryLabels.get("order");
        if (labelOption != null && labelOption.count > 0) {
            filterBuilder.append(labelOption.name);
        }

        if (filterBuilder.length() > 0 && filterBuilder.toString().endsWith(" · ")) {
            filterBuilder.delete(filterBuilder.length() - 3, filterBuilder.length() - 1); // 去除末尾分隔符
        }
        selectedClassifyText.setText(filterBuilder);
    }

    /**
     * Handles the search button and taps on the collapsed summary bar; other ids only reach the
     * superclass.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.actionBar_search) {
            int loadMode = getLoadMode();
            int type = 1;
            // Maps load mode 0, 1, 2 to search type 1, 2, 3; an unknown mode keeps type 1.
            switch (loadMode) {
                case 0:
                    type = 1;
                    break;
                case 1:
                    type = 2;
                    break;
                case 2:
                    type = 3;
                    break;
                default:
                    break;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("search_type", type);
            bundle.putString("entrance_rpage","sort");

            // Opens the search component through MarchManager with the bundle, then logs the click
            // under "sort" whatever the mode.
            MarchManager.RequestBuilder builder = MarchManager.createRequest("AcgSearchComponent", getContext(), "ACTION_SEARCH_COMMON");
            builder.putAll(bundle);
            builder.build().run();
            presenter.onFiltersChanged("click","sort","2600100","sortsearch",null);
        } else if (id == R.id.fl_selected_classify_container) {
            expandCategoryPanel();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classify, container, false);
        return view;
    }

    /**
     * Disposes the presenter and empties the comic and anime adapters; the null checks cover a
     * fragment destroyed before onViewCreated ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.dispose();
        }
        if (animeAdapter != null) {
            animeAdapter.clearItems();
        }
        if (comicAdapter != null) {
            comicAdapter.clearComics();
        }
    }

    /**
     * Swipe refresh restarts from page 1 and clears the end flag before requesting it.
     */
    @Override
    public void onRefresh() {
        pageNum = 1;
        isEnd = false;
        presenter.loadPage(pageNum);
    }


    /**
     * Order matters here: the load mode is read before initViews because it chooses the adapter,
     * span count and spacing; the presenter exists before initViews wires listeners to it; label
     * loading starts last, once all views are found.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        classifyType = 0;
        if (bundle != null) {
            classifyType = bundle.getInt("classify_type", 0);
        }
        presenter = new ClassifyPresenter(this);
        if (bundle != null) {
            bundle.getInt("classify_type", 0);
            isFree = bundle.getBoolean("key_free", false);
        }

        // Without a bundle categoryName stays null, so no chip is preselected by name and comic
        // and anime rows fall back to their first chip.
        categoryName = bundle != null ? bundle.getString("categoryName") : null;
        AcgLog.verbose(TAG, "create fragment [type] " + classifyType + "  [category]" + categoryName);

        pageNum = 1;
        initViews(view);
        presenter.loadInitialData();
    }

    /**
     * Sets loadFailed; if it was already set, a toast appears first, and only onPageLoaded clears
     * the flag.
     */
    @Override
    public void hideLoading() {
        if (loadFailed)
            ToastUtils2.showToast(getContext(), R.string.load_failed_again_toast);
        loadFailed = true;
    }

    /**
     * Same guard as showLoading, but on the list's loading view.
     */
    @Override
    public void showRefreshing() {
        if (loadFailed) return;
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);
        communityList.setVisibility(View.GONE);
    }

    /**
     * Re-applies the presenter's novel selections to every row in the given container. Each row is
     * a ViewGroup tagged with its type; option rows match children by count, the word row by
     * title, and a row with no stored choice selects its first chip without clearing the others.
     */
    private void restoreCategorySelection(final ViewGroup viewGroup) {
        Map<String, LCategoryLabel.LabelOption> labels = presenter.getCategoryLabels();
        Map<String, LCategoryWord> wordLabels = presenter.getWordLabels();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            ViewGroup vg = (ViewGroup) viewGroup.getChildAt(i);
            String type = (String) vg.getTag(R.id.classify_type);
            // Options are compared by their count field alone, not by name.
            if (labels.containsKey(type)) {
                long count = labels.get(type).count;
                for (int j = 0; j < vg.getChildCount(); j++) {
                    View child = vg.getChildAt(j);
                    child.setSelected(((LCategoryLabel.LabelOption) child.getTag(R.id.classify_model)).count == count);
                }
            } else if (type.equals("word_count") && wordLabels.containsKey(type)) {
                String wordTitle = wordLabels.get(type).title;
                for (int j = 0; j < vg.getChildCount(); j++) {
                    View child = vg.getChildAt(j);
                    child.setSelected(((LCategoryWord) child.getTag(R.id.classify_model)).title.equals(wordTitle));
                }
            } else {
                if (vg.getChildAt(0) != null) {
                    vg.getChildAt(0).setSelected(true);
                }
            }
        }
    }

    /**
     * Looks up the views, builds the adapter and grid for the current mode, wires the load-more,
     * loading, touch and app-bar listeners, and creates the still-detached panel container.
     */
    private void initViews(final View root) {
        appBarLayout = (AppBarLayout) root.findViewById(R.id.classify_container);
        subContainer = (LinearLayout) root.findViewById(R.id.classify_sub_container);
        selectedClassifyContainer = (LinearLayout) root.findViewById(R.id.fl_selected_classify_container);
        selectedClassifyContainer.setOnClickListener(this);
        loadingView = root.findViewById(R.id.loadingView);
        loadingView.setBackground(R.color.white);
        classifyLoadingView = root.findViewById(R.id.classify_loadingView);
        classifyLoadingView.setBackground(R.color.white);
        selectedClassifyText = (TextView) root.findViewById(R.id.tv_selected_classify);

        communityList = (RecyclerView) root.findViewById(R.id.communityList);
        // Normal items take one column, so a 3-column grid shows three items per row.
        final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                int type = pageWrapper.getItemViewType(i);
                // the footer item spans the whole row
                if (type == Integer.MIN_VALUE + 1) {
                    // The returned width equals the grid's span count for the mode, 2 for anime
                    // and 3 otherwise, so the footer never shares a row with items.
                    if (getLoadMode() == 1) {
                        return 2;
                    } else {
                        return 3;
                    }
                } else {
                    return 1;
                }
            }
        };

        // All three adapters are created, but only the one for the current mode is wrapped and
        // attached.
        comicAdapter = new ClassifyViewAdapter(getContext(), this);
        animeAdapter = new AnimeClassifyViewAdapter(getContext(), this);
        novelAdapter = new NovelListAdapter(getContext());
        novelAdapter.setOnBookClickListener(this);
        GridLayoutManager layoutManager;
        // Anime uses a 2-column grid, comics and novels 3.
        if (getLoadMode() == 1) {
            pageWrapper = new PageWrapper(animeAdapter);
            layoutManager = new GridLayoutManager(getContext(), 2);

        } else if (getLoadMode() == 0) {
            pageWrapper = new PageWrapper(comicAdapter);
            layoutManager = new GridLayoutManager(getContext(), 3);
        } else {
            pageWrapper = new PageWrapper(novelAdapter);
            layoutManager = new GridLayoutManager(getContext(), 3);
        }
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        communityList.setLayoutManager(layoutManager);
        // Spacing values are converted from dp: 10 dp below each item and 3 dp on the sides.
        communityList.addItemDecoration(new ItemSpacingDecoration(ScreenUtils2.dp2px(getContext(), 10),
                ScreenUtils2.dp2px(getContext(), 3), ScreenUtils2.dp2px(getContext(), 3)));
        communityList.setAdapter(pageWrapper);

        // Near the end of the list it asks for pageNum + 1; pageNum changes only in onPageLoaded,
        // so a failed request is retried with the same number.
        loadMoreListener = new ClassifyLoadMoreOnScrollListener(layoutManager, 12) {
            @Override
            public void loadMore() {
                if (getLoadMode() == 2) {
                    presenter.loadCategoryPage(pageNum + 1);
                } else {
                    presenter.loadPage(pageNum + 1);
                }
            }
        };
        communityList.addOnScrollListener(loadMoreListener);

        // Starts in the weak loading state until the first page result arrives.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setWeakLoading(true);
        loadingView.setLoadType(0);

        // Tapping the loading view resets it to the spinner and requests the current page again.
        loadingView.setOnClickListener(v -> {
            loadingView.setLoadType(0);
            if (getLoadMode() == 2) {
                presenter.loadCategoryPage(pageNum);
            } else {
                presenter.loadPage(pageNum);
            }
        });

        // Any touch on the list collapses the open panel; returning false leaves the touch to the
        // list so scrolling still works.
        communityList.setOnTouchListener((v, event) -> {
            collapseCategoryPanel();
            return false;
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset runs from 0 down to minus the scroll range, so rate is 1 fully
                // expanded and 0 fully collapsed. Below 0.8 the summary bar shows and fades in:
                // offset -60 of range 100 gives rate 0.4 and alpha 1 - 0.4 / 0.8 = 0.5; at 0.8 and
                // above it is hidden.
                float rate = verticalOffset * 1f / appBarLayout.getTotalScrollRange() + 1;
                if (rate < 0.8f) {
                    selectedClassifyText.setAlpha(1 - rate / 0.8f);
                    selectedClassifyContainer.setVisibility(View.VISIBLE);
                } else {
                    selectedClassifyText.setAlpha(0);
                    selectedClassifyContainer.setVisibility(View.GONE);
                }
            }
        });
        // The panel stays detached until expandCategoryPanel first adds it; vertical so its rows
        // stack like the sub container's.
        categoryContainer = new LinearLayout(getContext());
        categoryContainer.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Comic and anime counterpart of restoreCategorySelection: a row whose type has a stored
     * ClassifyLabel selects exactly the chips with an equal value; a row with no stored label
     * selects its first chip.
     */
    private void restoreLabelSelection(final ViewGroup root) {
        Map<String, ClassifyLabel> labels = presenter.getLabels();
        for (int i = 0; i < root.getChildCount(); i++) {
            ViewGroup vg = (ViewGroup) root.getChildAt(i);
            String type = (String) vg.getTag(R.id.classify_type);
            boolean flag = labels.containsKey(type);
            if (flag) {
                String value = labels.get(type).value;
                for (int j = 0; j < vg.getChildCount(); j++) {
                    View child = vg.getChildAt(j);
                    child.setSelected(((ClassifyLabel) child.getTag(R.id.classify_model)).value.equals(value));
                }
            } else {
                if (vg.getChildAt(0) != null) {
                    vg.getChildAt(0).setSelected(true);
                }
            }
        }
    }

    /**
     * Shorthand that passes no name to preselect.
     */
    private void addCategoryGroup(ViewGroup container, List<LCategoryLabel.LabelOption> labels,
                                  String type, boolean isHorizontal, boolean isSelected) {
        addCategoryGroupWithSelection(container, labels, type, isHorizontal, isSelected, null);
    }

    /**
     * Selects and stores a row's default: normally the first chip, but in free mode the
     * free-status row takes the second chip, and takes none when it has only one.
     */
    private void restoreDefaultSelection(ViewGroup viewGroup, String type) {
        View defaultSelection = null;
        if (isFree && type.equals("free_status")){
            if (viewGroup.getChildCount() >1){
                defaultSelection = viewGroup.getChildAt(1);
            }
        }else{
            defaultSelection = viewGroup.getChildAt(0);
        }
        if (defaultSelection != null) {
            defaultSelection.setSelected(true);
            LCategoryLabel.LabelOption label = (LCategoryLabel.LabelOption) defaultSelection.getTag(R.id.classify_model);
            presenter.putCategoryLabel((String) defaultSelection.getTag(R.id.classify_type), label, true);
        }
    }

    /**
     * Adds a novel option row when the list is non-empty. A chip matching categoryName wins;
     * otherwise, when selectDefault is set, restoreDefaultSelection picks one. Either way the pick
     * is stored in the presenter before the row is tagged with its type for the restore methods
     * and attached.
     */
    private void addCategoryGroupWithSelection(ViewGroup container, List<LCategoryLabel.LabelOption> labels,
                                               String type, boolean isHorizontal, boolean selectDefault, String categoryName) {
        if (labels != null && labels.size() > 0) {
            ViewGroup vGroup = createCategoryGroup(labels, type, isHorizontal);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = ScreenUtils2.dp2px(getContext(), 6);

            int index = ClassifyLabelUtils.indexOfCategoryLabel(labels, categoryName);
            if (index >= 0){
                View selectedChild = vGroup.getChildAt(index);
                selectedChild.setSelected(true);
                LCategoryLabel.LabelOption label = (LCategoryLabel.LabelOption) selectedChild.getTag(R.id.classify_model);
                presenter.putCategoryLabel((String) selectedChild.getTag(R.id.classify_type), label, true);
            }else if (selectDefault) {
                restoreDefaultSelection(vGroup, type);
            }

            vGroup.setTag(R.id.classify_type, type);
            container.addView(vGroup, params);
        }
    }

    /**
     * Word-count chips are always bordered cards; their side margins are raw pixels while the top
     * margin is 6 dp.
     */
    private ViewGroup createWordGroup(List<LCategoryWord> labels, String type) {
        ViewGroup vGroup;
        vGroup = new FluidLayout(getContext());

        int margin = ScreenUtils2.dp2px(getContext(), 6);
        for (LCategoryWord label : labels) {
            TextView view = createLabelView(label.title, type, label, true);
            FluidLayout.LayoutParams params = new FluidLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, margin, 4, 0);
            vGroup.addView(view, params);
        }

        return vGroup;
    }

    /**
     * Makes one novel chip tagged with its row type and model; the model's class picks the
     * listener, LabelOption for option chips and any other model for word chips. Bordered chips
     * get full padding and a selector background, borderless ones only end padding.
     */
    private TextView createLabelView(String title, String type, Object label, boolean isGridView) {
        TextView view = new TextView(getContext());
        view.setText(title);
        view.setTag(R.id.classify_type, type);
        view.setTag(R.id.classify_model, label);
        view.setGravity(Gravity.CENTER);
        if (label instanceof LCategoryLabel.LabelOption) {
            view.setOnClickListener(createNovelLabelListener());
        } else {
            view.setOnClickListener(createNovelWordListener());
        }
        int paddingH = getResources().getDimensionPixelOffset(R.dimen.classify_label_padding_h);
        int paddingV = getResources().getDimensionPixelOffset(R.dimen.classify_label_padding_v);
        if (isGridView) {
            view.setPadding(paddingH, paddingV, paddingH, paddingV);
            view.setBackgroundResource(R.drawable.bg_classify_label_selector);
        } else {
            view.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.classify_label_no_border_padding_h), 0);
        }
        // The colour state list follows the selected state that the restore methods set.
        view.setTextColor(getResources().getColorStateList(R.color.classify_label_text_color_selector));
        view.setTextSize(13);
        return view;
    }

    /**
     * Adds a word-count row when the list is non-empty; with selectDefault the first chip is
     * selected and stored via putWordLabel with false, while a user tap passes true.
     */
    private void addWordGroup(ViewGroup container, List<LCategoryWord> labels, String type, boolean selectDefault) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        if (labels != null && labels.size() > 0) {
            ViewGroup vGroup = createWordGroup(labels, type);
            if (selectDefault) {
                View defaultSelection = vGroup.getChildAt(0);
                defaultSelection.setSelected(true);
                LCategoryWord label = (LCategoryWord) defaultSelection.getTag(R.id.classify_model);
                presenter.putWordLabel((String) defaultSelection.getTag(R.id.classify_type), label, false);
            }
            vGroup.setTag(R.id.classify_type, type);
            container.addView(vGroup, params);
        }
    }

    /**
     * Option chips are bordered when isHorizontal is true; otherwise every chip but the last gets
     * a divider drawable on its right with 12 dp padding.
     */
    private ViewGroup createCategoryGroup(List<LCategoryLabel.LabelOption> labels, String type, boolean isHorizontal) {
        ViewGroup vGroup;
        vGroup = new FluidLayout(getContext());
        ViewGroup.MarginLayoutParams params = new FluidLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenUtils2.dp2px(getContext(), 6);
        for (LCategoryLabel.LabelOption label : labels) {
            TextView view = createLabelView(label.name, type, label, isHorizontal);
            if (!isHorizontal && (labels.indexOf(label) != labels.size() - 1)) {//无边框时添加右边分隔线
                Drawable drawable = DrawableUtils.getDrawable(getContext(), R.drawable.category_ic_line);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                view.setCompoundDrawables(null, null, drawable, null);
                view.setCompoundDrawablePadding(ScreenUtils2.dp2px(getContext(), 12));
            }
            vGroup.addView(view, params);
        }

        return vGroup;
    }


    /**
     * addClassifyGroup, addClassifyGroupWithDefault and addClassifyGroupFull form a chain; the
     * first two fill in no name to preselect and bordered chips.
     */
    private void addClassifyGroup(ViewGroup container, List<ClassifyLabel> labels, String type, boolean selectDefault) {
        addClassifyGroupWithDefault(container, labels, type, selectDefault, null);
    }

    private void addClassifyGroupWithDefault(ViewGroup container, List<ClassifyLabel> labels, String type, boolean selectDefault, String defaultValue) {
        addClassifyGroupFull(container, labels, type, true, selectDefault, defaultValue);
    }


    /**
     * Adds a comic or anime row when the list is non-empty. A non-empty defaultValue found by
     * ClassifyLabelUtils.indexOfLabel selects that chip; otherwise selectDefault selects the
     * first. Either way the choice is stored with putLabel(..., false) before the row is tagged
     * and attached.
     */
    private void addClassifyGroupFull(ViewGroup container, List<ClassifyLabel> labels,
                                      String type, boolean isCard, boolean selectDefault, String defaultValue) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.topMargin = ScreenUtils2.dp2px(getContext(), 6);
        if (labels != null && labels.size() > 0) {
            ViewGroup vGroup = createClassifyGroup(labels, type, isCard);
            int index = ClassifyLabelUtils.indexOfLabel(labels, defaultValue);
            if (!TextUtils.isEmpty(defaultValue) && index >= 0) {
                View selectedChild = vGroup.getChildAt(index);
                selectedChild.setSelected(true);
                ClassifyLabel label = (ClassifyLabel) selectedChild.getTag(R.id.classify_model);
                presenter.putLabel((String) selectedChild.getTag(R.id.classify_type), label, false);
            } else if (selectDefault) {
                View defaultSelection = vGroup.getChildAt(0);
                defaultSelection.setSelected(true);
                ClassifyLabel label = (ClassifyLabel) defaultSelection.getTag(R.id.classify_model);
                presenter.putLabel((String) defaultSelection.getTag(R.id.classify_type), label, false);
            }
            vGroup.setTag(R.id.classify_type, type);
            container.addView(vGroup, params);
        }
    }

    /**
     * Builds a centred fluid row of ClassifyLabel chips sharing one colour list, each with its own
     * handler from getPrefs; isCard chooses bordered padding and background, otherwise chips are
     * borderless with a divider on every chip but the last.
     */
    private ViewGroup createClassifyGroup(List<ClassifyLabel> labels, String type, boolean isCard) {
        FluidLayout vGroup;
        vGroup = new FluidLayout(getContext());
        vGroup.setGravity(Gravity.CENTER);
        ViewGroup.MarginLayoutParams params = new FluidLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenUtils2.dp2px(getContext(), 6);

        ColorStateList colorList = getResources().getColorStateList(R.color.classify_label_text_color_selector);
        int paddingH = getResources().getDimensionPixelOffset(R.dimen.classify_label_padding_h);
        int paddingV = getResources().getDimensionPixelOffset(R.dimen.classify_label_padding_v);

        for (ClassifyLabel label : labels) {
            TextView view = new TextView(getContext());
            view.setText(label.title);
            view.setTag(R.id.classify_type, type);
            view.setTag(R.id.classify_model, label);
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(getPrefs());
            view.setPadding(paddingH, paddingV, paddingH, paddingV);
            view.setTextColor(colorList);
            view.setTextSize(13);
            if (isCard) {
                view.setPadding(paddingH, paddingV, paddingH, paddingV);
                view.setBackgroundResource(R.drawable.bg_classify_label_selector);
            } else {
                view.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.classify_label_no_border_padding_h), 0);
                if (labels.indexOf(label) != labels.size() - 1) {
                    Drawable drawable = DrawableUtils.getDrawable(getContext(), R.drawable.category_ic_line);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    view.setCompoundDrawables(null, null, drawable, null);
                    view.setCompoundDrawablePadding(ScreenUtils2.dp2px(getContext(), 12));
                }
            }
            vGroup.addView(view, params);
        }
        return vGroup;
    }

    /**
     * Applies one page of results to the adapter matching its type and decides whether more pages
     * exist. For comics an empty first page shows the empty state, an empty later page ends
     * paging, and pageNum moves only on a non-empty page; anime takes the end flag from the
     * response.
     */
    @Override
    public <T> void onPageLoaded(T data, int pageNum) {
        if (data instanceof ComicListBean) {
            ComicListBean newData = (ComicListBean) data;
            if (newData.getData() == null || newData.getData().comics == null || newData.getData().comics.size() <= 0) {
                if (pageNum == 1) {
                    loadingView.setLoadType(3);
                    loadingView.setVisibility(View.VISIBLE);
                    communityList.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.GONE);
                    communityList.setVisibility(View.VISIBLE);
                    isEnd = true;
                }
            } else {
                loadingView.setVisibility(View.GONE);
                // Page 1 replaces the list, later pages append.
                comicAdapter.addComics(newData.getData().comics, pageNum == 1);
                communityList.setVisibility(View.VISIBLE);
                this.pageNum = pageNum;
            }
        } else if (data instanceof AnimeListBean) {
            AnimeListBean newData = (AnimeListBean) data;
            communityList.setVisibility(View.VISIBLE);

            if (newData.data != null) {
                if (newData.data.size <= 0) {
                    if (pageNum == 1) {
                        loadingView.setLoadType(3);
                        loadingView.setVisibility(View.VISIBLE);
                        communityList.setVisibility(View.GONE);
                    } else {
                        loadingView.setVisibility(View.GONE);
                    }
                } else {
                    animeAdapter.setData(newData.data.animeCards, pageNum == 1);
                    loadingView.setVisibility(View.GONE);
                }
                // In anime mode pageNum and isEnd update even for an empty page, as long as data
                // is present.
                this.pageNum = pageNum;
                isEnd = newData.data.isEnd;
            }
        } else if (data instanceof LCategoryList) {
            LCategoryList newData = (LCategoryList) data;
            // Fewer than 20 elements, or none, marks the last page: 15 elements end paging, while
            // 20 leave it open.
            isEnd = newData.elements == null || newData.elements.size() < 20;
            communityList.setVisibility(View.VISIBLE);
            this.pageNum = pageNum;
            if (newData.total > 0) {
                if (pageNum == 1) {
                    novelAdapter.setBooks(newData.elements);
                } else {
                    novelAdapter.appendBooks(newData.elements);
                }
                loadingView.setVisibility(View.GONE);
            } else {
                if (pageNum == 1) {
                    loadingView.setLoadType(3);
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.setEmptyTextHint(getString(R.string.loadingView_empty));
                    communityList.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.GONE);
                }
            }
        }

        // Shared tail: load-more and the footer follow isEnd, and any page result clears the
        // pending failure so the loading views work again.
        loadMoreListener.setLoadMoreState(!isEnd, true);
        pageWrapper.setHasMore(!isEnd);
        loadFailed = false;
    }

    /**
     * Comic and anime summary: rows with no stored label or a stored value of "-1" are left out,
     * and the rest are joined with " · " in row order. Comic adds the order title whenever one is
     * stored; anime adds sortType only when it is not "-1" and shows "全部" if nothing was added.
     * Novel mode sets empty text here; its summary comes from onCategoryChanged.
     */
    @Override
    public void updateLabels(Map<String, ClassifyLabel> labels) {
        StringBuilder builder = new StringBuilder();
        int loadMode = getLoadMode();
        switch (loadMode) {
            case 0:
                String cate = labels.containsKey("cate") ? labels.get("cate").value : "-1";
                if (!"-1".equals(cate)) {
                    builder.append(labels.get("cate").title);
                    builder.append(" · ");
                }
                String serialize = labels.containsKey("serialize") ? labels.get("serialize").value : "-1";
                if (!"-1".equals(serialize)) {
                    builder.append(labels.get("serialize").title);
                    builder.append(" · ");
                }
                String payStatus = labels.containsKey("pay_status") ? labels.get("pay_status").value : "-1";
                if (!"-1".equals(payStatus)) {
                    builder.append(labels.get("pay_status").title);
                    builder.append(" · ");
                }
                if (labels.containsKey("order")) {
                    builder.append(labels.get("order").title);
                }

                if (builder.length() > 0 && builder.toString().endsWith(" · ")) {
                    builder.delete(builder.length() - 3, builder.length() - 1); // 去除末尾分隔符
                }

                break;

            case 1:

                String area = labels.containsKey("area") ? labels.get("area").value : "-1";
                if (!("-1".equals(area))) {
                    builder.append(labels.get("area").title);
                    builder.append(" · ");
                }

                String aSerialize = labels.containsKey("serialize") ? labels.get("serialize").value : "-1";
                if (!"-1".equals(aSerialize)) {
                    builder.append(labels.get("serialize").title);
                    builder.append(" · ");
                }
                String style = labels.containsKey("style") ? labels.get("style").value : "-1";
                if (!"-1".equals(style)) {
                    builder.append(labels.get("style").title);
                    builder.append(" · ");
                }
                String sortType = labels.containsKey("sortType") ? labels.get("sortType").value : "-1";
                if (!"-1".equals(sortType)) {
                    builder.append(labels.get("sortType").title);
                }

                if (builder.length() > 0 && builder.toString().endsWith(" · ")) {
                    builder.delete(builder.length() - 3, builder.length() - 1); // 去除末尾分隔符
                }
                if (TextUtils.isEmpty(builder)) {
                    builder.append("全部");
                }

                break;

            case 2:
                break;
            default:
                break;
        }
        selectedClassifyText.setText(builder);
    }

    /**
     * Opens comic detail through MarchManager with the comic id, then logs the click.
     */
    @Override
    public void onComicClick(ComicListBean.DataBean.Comic comic) {
        MarchManager.RequestBuilder builder = MarchManager.createRequest("Acg_Comic_Component", getContext(), "ACTION_START_DETAIL");
        builder.putAll((Bundle) null);
        builder.putString("EXTRA_COMIC_ID", comic.id);
        builder.build().run();
        presenter.onFiltersChanged("click","sort","2600102","bookdetail",null);
    }

    /**
     * Logs the click first, then starts playback through the video component; the anime id goes as
     * a string, and VIDEO_TYPE is 1 for vertical videos and 0 otherwise.
     */
    @Override
    public void onItemClick(AnimeBean item) {
        presenter.onFiltersChanged("click","sort_ani","3300202","tvdetail_ani",null);

        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_PLAY");
        bundle.putString("QIPU_ID", String.valueOf(item.animeId));
        bundle.putBoolean("LANDSCREEN", false);
        bundle.putInt("VIDEO_TYPE", item.video_vertical ? 1 : 0);
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMIC_VIDEO_COMPONENT");
        builder.setContext(getContext());
        builder.putAll(bundle);
        builder.build().execute();
    }

    /**
     * Opens the book detail route with the id as a string, then logs the click; the position
     * argument is not used.
     */
    @Override
    public void onBookClick(int i, LBook book) {
        Bundle bundle = new Bundle();
        bundle.putString("bookId", String.valueOf(book.bookId));
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("LightningDetail");
        builder.setContext(getContext());
        builder.putAll(bundle);
        builder.build().execute();
        presenter.onFiltersChanged("click","sort_nov","3600101","nov_bookdetail",null);
    }

    /**
     * Adds spacing below every item, plus side spacing that depends on the grid: in the 2-column
     * anime grid even positions get space on the right and odd ones on the left, so the gap falls
     * between the columns; the other modes put space on both sides of each item.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int topSpacing;
        private int startSpacing;
        private int endSpacing;

        ItemSpacingDecoration(int topSpacing, int startSpacing, int endSpacing) {
            this.topSpacing = topSpacing;
            this.startSpacing = startSpacing;
            this.endSpacing = endSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The first constructor value is applied below each item.
            outRect.bottom = topSpacing;
            if (getLoadMode() == 1) {
                int position = parent.getChildLayoutPosition(view);
                int mod = position % 2;
                if (mod == 0) {
                    outRect.right = startSpacing;
                } else if (mod == 1) {
                    outRect.left = endSpacing;
                }
            } else {
                outRect.left = startSpacing;
                outRect.right = endSpacing;
            }
        }
    }
}
