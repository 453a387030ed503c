/*
 * Shows the mixed search result list and turns user actions in it into presenter calls and
 * category switches. startSearch stores the keyword and source, clears the list, then has the
 * presenter search; the presenter hands back a SearchModel through showResults, which fills the
 * adapter and preloads detail data for the comic, lightning and cartoon items. Item callbacks from
 * the adapter either switch the host AcgSearchActivity to one category, or need a login and then
 * start follow or like requests on the presenter. The three switch methods map the same source
 * type codes to an event code, a page tag and a "more" block tag.
 */
package com.iqiyi.acg.searchcomponent.mix;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.searchcomponent.AbsAcgSearchResultFragment;
import com.iqiyi.acg.searchcomponent.AcgSearchActivity;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.SearchModel;
import com.iqiyi.acg.searchcomponent.SearchThrowable;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapter;
import com.iqiyi.acg.searchcomponent.adapter.SearchCategoryBizType;
import com.iqiyi.acg.searchcomponent.adapter.SearchItemModelType;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchEmptyViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultCartoonViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultComicViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultLightningViewModel;
import com.iqiyi.acg.searchcomponent.util.SearchTypeMapper;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.dataloader.beans.search.SearchResultData;
import com.iqiyi.dataloader.preload.PreloadManager;
import com.iqiyi.dataloader.params.JsonParams;
import com.iqiyi.dataloader.params.JsonRequest;

import java.util.ArrayList;
import java.util.List;

public class AcgSearchMixResultFragment extends AbsAcgSearchResultFragment<AbsSearchMixPresenter> implements SearchMixView {
    private CommonPtrRecyclerView resultList;

    /**
     * Set by startSearch; markItemChanged reuses both when it switches category, so until a search
     * starts they keep these defaults.
     */
    private String sourceTag = "default";
    private String keyword = "";

    /**
     * Read from the arguments in onCreate and passed to the presenter in onViewCreated; when true
     * the presenter puts the album, user and post blocks before the per-business results.
     */
    private boolean communityFirst = false;

    /**
     * With no arguments bundle, communityFirst stays false.
     */
    void readArguments() {
        if (getArguments() == null) {
            return;
        }

        getArguments().getInt("search_type");
        getArguments().getString("entrance_rpage");
        communityFirst = getArguments().getBoolean("mix_search_order_community_first", false);
    }

    @Override
    public void showResults(SearchModel model) {
        // The adapter is updated before the preload pass, so the preload requests never hold up
        // the list.
        searchAdapter.updateModel(model);
        reportViewModels(model);
    }

    /**
     * The host must be an AcgSearchActivity, because the exit callback is set through a cast to
     * it.
     */
    public void startSearch(String keyword, String sourceTag, int categoryId) {
        this.sourceTag = sourceTag;
        this.keyword = keyword;

        // Clears the old results first, so the list stays empty until the presenter delivers a new
        // model or an error.
        showResults(new SearchModel(new ArrayList<>(), false));
        presenter.inputKeyword(keyword);
        System.currentTimeMillis();
        ((AcgSearchActivity) getActivity()).setExitCallback(sharedElementCallback);
    }

    /**
     * 点击“更多”时切换所在分类
     */
    @Override
    public void markItemChanged(String usedTag, @SearchItemModelType int modelType) {
        // Without a network the user only sees a toast, and neither the category switch nor the
        // event report happens.
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            ToastUtils2.showToast(getActivity(), "网络未连接，请检查网络设置");
            return;
        }

        //切换分类
        ((AcgSearchActivity) getActivity()).searchCategory(SearchTypeMapper.toBizType(modelType), keyword, sourceTag);
        // For example, modelType 5 reports event "1200108" with block "lnresult_more", and 3 or 13
        // reports "1200106" with "cmresult_more"; a type outside the switches reports empty
        // strings.
        reportEvent(getEventCode(modelType), getMoreTag(modelType), "");
    }

    @Override
    public void reportEvent(String mcnt, String block, String mpos) {
        // The page from getRPage is passed along, so every event reported here is tied to this
        // fragment's page.
        presenter.onExtraParams(getRPage(), mcnt, block, mpos);
    }

    @Override
    public void showFollowDialog(String usedTag, @NonNull String usedCode) {
        // Logged-out users are sent to login, and the dialog and request don't run; the user has
        // to act again after logging in.
        if (!UserInfoHelper.isLogin()) {
            UserInfoHelper.login(getContext());
            return;
        }

        // After the base dialog, loadDetail on SearchMixPresenter sends the unfollow request for
        // usedCode, whose progress comes back through onDeleteStart, onKeywordDeleted or
        // onKeywordDeleteError.
        super.showFollowDialog(usedTag, usedCode);
        presenter.loadDetail(usedCode);
    }

    @Override
    public void showError(Throwable e) {
        String content;
        // Only a SearchThrowable of type 1 gets the no-network text; any other throwable,
        // including a SearchThrowable of another type, gets the generic failure text.
        if ((e instanceof SearchThrowable) && ((SearchThrowable) e).getType() == 1) {
            content = "网络未连接，请检查网络设置";
        } else {
            content = "连接失败";
        }

        ToastUtils2.showToast(getActivity(), content);
        // Replaces the whole list with a single empty-state item, so the previous results are no
        // longer shown after an error.
        List<AbsSearchViewModel> viewModels = new ArrayList<>();
        viewModels.add(new SearchEmptyViewModel());
        SearchModel model = new SearchModel(viewModels, false);
        searchAdapter.updateModel(model);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onViewCreated, so communityFirst is already read when it is handed
        // to the presenter there.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resultList = view.findViewById(R.id.result_list);

        // The adapter is created only once the view exists; the fragment is its item callback, so
        // clicks in the list come back to the overrides in this class.
        searchAdapter = new SearchAdapter(getContext());
        searchAdapter.setItemCallback(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        resultList.setLayoutManager(layoutManager);
        resultList.setAdapter(searchAdapter);
        // Pull-to-refresh and load-more are both off, so each search shows a single page of
        // results.
        resultList.setPullRefreshEnable(false);
        resultList.setPullLoadEnable(false);
        resultList.setEnableScrollAfterDisabled(true);

        // Must happen before the presenter builds any result, because buildViewModels picks the
        // order of its two block groups from this flag.
        presenter.setLoadingState(communityFirst);
    }

    @Override
    public AbsSearchMixPresenter getPresenter() {
        // Each call builds a new SearchMixPresenter, and with it the element-first or
        // community-first result layout and the follow and like requests.
        return new SearchMixPresenter(getContext());
    }

    @Override
    public String getEventCode(int sourceType) {
        // Source types 3 and 13 share one code; any type not listed gives an empty string.
        switch (sourceType) {
            case 3:
            case 13:
                return "1200106";
            case 4:
                return "1200107";
            case 5:
                return "1200108";
            case 15:
                return "1200109";
            case 16:
                return "1200110";
            case 14:
                return "1200111";
            case 17:
                return "1200112";
            case 23:
                return "1200113";
            default:
                return "";
        }
    }

    @Override
    public String getPageTag(int sourceType) {
        // Uses the same source type codes as getEventCode, for example 14 gives "alb_result" and
        // 17 gives "fe_result".
        switch (sourceType) {
            case 3:
            case 13:
                return "cm_result";
            case 4:
                return "ani_result";
            case 5:
                return "ln_result";
            case 15:
                return "us_result";
            case 16:
                return "top_result";
            case 14:
                return "alb_result";
            case 17:
                return "fe_result";
            case 23:
                return "tag_result";
            default:
                return "";
        }
    }

    @Override
    public void onVerticalVideoClicked(SearchResultData.SearchResultBean bean, int pos, String usedTag, int categoryId, boolean fromDisplayPlayer) {
        super.onVerticalVideoClicked(bean, pos, usedTag, categoryId, fromDisplayPlayer);
        // After the base handling, the presenter gets the position, the book id as a string, a
        // fixed true flag and the display-player flag.
        presenter.loadLocalRecord(pos, String.valueOf(bean.bookId), true, fromDisplayPlayer);
    }

    @Override
    public void bindSuggestItem(String usedTag, @NonNull String usedCode, @NonNull String name, boolean fromKeywordList) {
        // Logged-out users are sent to login, and neither the base handling nor a request runs.
        if (!UserInfoHelper.isLogin()) {
            UserInfoHelper.login(getContext());
            return;
        }

        super.bindSuggestItem(usedTag, usedCode, name, fromKeywordList);
        // Outside the keyword list, requestSearch sends a like with usedCode and name; from the
        // keyword list, loadSearchPage sends an unlike with the same pair.
        if (!fromKeywordList) {
            presenter.requestSearch(usedCode, name);
        } else {
            presenter.loadSearchPage(usedCode, name);
        }
    }

    /**
     * Preloads detail data for each result item with a book id; a null or empty model, or a failed
     * copy, preloads nothing.
     */
    private void reportViewModels(SearchModel model) {
        if (model == null || CollectionUtils.isEmpty(model.viewModels)) {
            return;
        }

        // Walks a deep copy, not the list the adapter now holds.
        List<AbsSearchViewModel> viewModels = CollectionUtils.deepCopy(model.viewModels);
        if (viewModels == null) {
            return;
        }

        for (AbsSearchViewModel viewModel : viewModels) {
            // Each type uses its own preload key and request format: comic ids in a JsonParams
            // payload, lightning ids in a JsonRequest payload, and cartoon ids passed as the raw
            // string; items with an empty book id and any other view model type are skipped.
            if (viewModel instanceof SearchResultComicViewModel) {
                SearchResultComicViewModel comicViewModel = (SearchResultComicViewModel) viewModel;
                if (!TextUtils.isEmpty(comicViewModel.getBookId())) {
                    PreloadManager.preload("comic", new JsonParams(comicViewModel.getBookId()).toJson2());
                }
            } else if (viewModel instanceof SearchResultLightningViewModel) {
                SearchResultLightningViewModel lightningViewModel = (SearchResultLightningViewModel) viewModel;
                if (!TextUtils.isEmpty(lightningViewModel.getBookId())) {
                    PreloadManager.preload("lightning", new JsonRequest(lightningViewModel.getBookId()).toJson3());
                }
            } else if (viewModel instanceof SearchResultCartoonViewModel) {
                SearchResultCartoonViewModel cartoonViewModel = (SearchResultCartoonViewModel) viewModel;
                if (!TextUtils.isEmpty(cartoonViewModel.getBookId())) {
                    PreloadManager.preload("preload_video", cartoonViewModel.getBookId());
                }
            }
        }
    }

    /**
     * These SearchMixView callbacks do nothing in this fragment.
     */
    @Override
    public void showCategoryResult(@SearchCategoryBizType int categoryId, String keyword, CartoonHistoryRecord record, boolean fromSmallWindow, boolean complete) {}

    @Override
    public void reportSearchClick(String eventCode, String pageTag, String keyword, int position) {}

    @Override
    public void showBlockList(String tag, String keyword, List<SearchResultData.SearchResultBean> list, boolean isRefresh) {}

    /**
     * Covers the same source type codes as getEventCode, for example 14 gives "albresult_more";
     * unknown types give an empty string.
     */
    private String getMoreTag(int sourceType) {
        switch (sourceType) {
            case 14:
                return "albresult_more";
            case 4:
                return "aniresult_more";
            case 3:
            case 13:
                return "cmresult_more";
            case 17:
                return "feresult_more";
            case 5:
                return "lnresult_more";
            case 15:
                return "usresult_more";
            case 16:
                return "topresult_more";
            case 23:
                return "tagresult_more";
            default:
                return "";
        }
    }
}
