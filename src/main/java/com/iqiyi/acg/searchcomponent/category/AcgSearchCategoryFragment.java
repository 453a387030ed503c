/*
 * Shows one search category's results in a pull-to-load list and passes searching, paging, likes
 * and history lookups to SearchCategoryPresenter, which calls back into showSearchResult,
 * onSearchError, showNoMoreData and showLocalRecord. onViewCreated builds the list, the adapter
 * and the footer, then attaches the presenter. After that, onCategoryChanged starts a search and
 * each pull-up asks for the next page. The view fields set in onViewCreated are shared by all of
 * these callbacks.
 */
package com.iqiyi.acg.searchcomponent.category;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.ActivityLauncher;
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
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchEmptyViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchLoadingViewModel;
import com.iqiyi.acg.searchcomponent.util.SearchTypeMapper;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.dataloader.beans.search.SearchResultData;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

/**
 * 搜索分类fragment
 */

public class AcgSearchCategoryFragment extends AbsAcgSearchResultFragment<SearchCategoryPresenter> implements SearchCategoryView{
    /**
     * Assigned in onViewCreated; stop() is called after every result, error or end-of-data so the
     * pull-up footer does not keep spinning.
     */
    private CommonPtrRecyclerView resultList;
    /**
     * Footer view whose loading state follows SearchModel.sticky on each result.
     */
    private CommonLoadingWeakView loadingView;
    /**
     * The whole inflated layout; it is hidden when a result has no view models.
     */
    private ViewGroup rootView;

    /**
     * @return 是否允许上拉加载
     */
    private boolean shouldEnablePull(SearchModel searchModel) {
        // Pull-up loading is allowed unless the list is a single placeholder and not sticky. For
        // example, one SearchEmptyViewModel with sticky false gives false, while two items, or one
        // real item, give true.
        return searchModel.sticky
                || searchModel.viewModels.size() != 1
                || (!(searchModel.viewModels.get(0) instanceof SearchEmptyViewModel)
                    && !(searchModel.viewModels.get(0) instanceof SearchLoadingViewModel));
    }

    @Override
    public void showLoading(){
        // Instead of showing a spinner, opens the "hot_page" route and closes the host activity.
        ActivityLauncher.launch(getContext(),"hot_page", null);
        if(getActivity() != null){
            getActivity().finish();
        }
    }
    public void showEmptyResult() {
        // An empty, non-sticky model makes showSearchResult hide rootView.
        showSearchResult(new SearchModel(new ArrayList<>(), false));
    }

    void readArguments() {
        if (getArguments() == null) {
            return;
        }

        getArguments().getInt("search_type");
        getArguments().getString("entrance_rpage");

    }

    @Override
    public void reportEvent(String block, String rseat, String altext) {
        // Forwards the empty-result report to the presenter together with this page's current
        // rpage.
        presenter.onEmptyResult(getRPage(), block, rseat, altext);
    }

    @Override
    public void showFollowDialog(String nickName, @NonNull String name) {
        //如果没有登录，则跳转登录
        if (!UserInfoHelper.isLogin()) {
            // Without a login, only the login flow starts; no dialog is shown and no keyword check
            // runs.
            UserInfoHelper.login(getContext());
            return;
        }
        super.showFollowDialog(nickName, name);
        presenter.checkKeyword(name);
    }

    @Override
    public void onSearchError(Throwable e) {
        // A SearchThrowable of type 1 means no network, the same type onLoadMore raises when
        // offline. Any other throwable shows the generic failure toast.
        boolean isNetException = false;
        if (e instanceof SearchThrowable) {
            isNetException = ((SearchThrowable) e).getType() == 1;
        }
        ToastUtils2.showToast(getActivity(), isNetException ? "网络未连接，请检查网络设置" : "连接失败");
        if (resultList != null) {
            resultList.stop();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read in onCreate, before any view exists.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain result_list, and its root must be a ViewGroup for the cast in
        // onViewCreated.
        return inflater.inflate(R.layout.search_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = (ViewGroup) view;
        resultList = (CommonPtrRecyclerView) view.findViewById(R.id.result_list);
        // The adapter sends item events back to this fragment, which is how onVerticalVideoClicked
        // and bindSuggestItem are reached.
        searchAdapter = new SearchAdapter(getContext());
        searchAdapter.setItemCallback(this);
        LinearLayoutManager getLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        resultList.setLayoutManager(getLinearLayoutManager);
        resultList.setAdapter(searchAdapter);

        // Attached only after the list and adapter exist, so presenter callbacks find them ready.
        presenter.attachView(this);
        // Pull-down refresh stays off, matching the empty onRefresh. Only load-more is used, and
        // showSearchResult switches it on or off for each result.
        resultList.setPullRefreshEnable(false);
        loadingView = new CommonLoadingWeakView(getContext());
        resultList.setLoadView(loadingView);
        resultList.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // When offline, no request is sent: the fragment reports SearchThrowable(1), which
                // shows the network toast and stops the footer.
                if (!NetUtils.isNetworkAvailable(getActivity())) {
                    onSearchError(new SearchThrowable(1));
                    return;
                }
                presenter.loadNextPage();
            }
        });

        ((SimpleItemAnimator) resultList.getContentView().getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void showNoMoreData() {
        // Only ends the loading animation; pull-load stays enabled or disabled as showSearchResult
        // last set it.
        if (resultList != null) {
            resultList.stop();
        }
    }

    public void onCategoryChanged(String keyword, @SearchCategoryBizType int bizType, String category) {
        // The rpage comes from the biz type mapped to an item model type, so model type 4 gives
        // "ani_more" and an unmapped type gives "search_more". The search then runs, and the host,
        // cast to AcgSearchActivity, receives the exit callback.
        setRPage2(getMoreRpage(SearchTypeMapper.toItemModelType(bizType)));
        presenter.search(keyword, bizType);
        ((AcgSearchActivity) getActivity()).setExitCallback(sharedElementCallback);
    }

    @Override
    public SearchCategoryPresenter getPresenter() {
        // Builds a new presenter from the current context on every call.
        return new SearchCategoryPresenter(getContext());
    }

    @Override
    public void showSearchResult(SearchModel searchModel) {
        if (searchModel != null) {
            // A sticky model puts the footer into its loading state.
            loadingView.setLoading(searchModel.sticky);
        }
        // The adapter receives the model even when it is null, before visibility is decided.
        searchAdapter.updateModel(searchModel);
        // 结果为空时隐藏当前页面
        if (searchModel == null || CollectionUtils.isEmpty(searchModel.viewModels)) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            resultList.setPullLoadEnable(shouldEnablePull(searchModel));
            resultList.setEnableScrollAfterDisabled(shouldEnablePull(searchModel));
        }

        if (resultList != null) {
            resultList.stop();
        }
    }

    @Override
    public void onVerticalVideoClicked(SearchResultData.SearchResultBean anime, int rank, String name, int position, boolean isComicIQIYIVideo) {
        super.onVerticalVideoClicked(anime, rank, name, position, isComicIQIYIVideo);

        // After the base handling, the local history for the bookId is looked up so
        // showLocalRecord can resume playback.
        presenter.loadLocalRecord(rank, String.valueOf(anime.bookId), true, isComicIQIYIVideo);
    }

    @Override
    public void showLocalRecord(@SearchCategoryBizType int type, String qipuId, CartoonHistoryRecord record, boolean isComicIQIYIVideo, boolean isAcgOffline) {
        // Only type 1 combined with a comic video launches a player; every other case does nothing
        // here.
        if(type == 1 && isComicIQIYIVideo) {
            Bundle bundle =new Bundle();
            bundle.putString("ACTION", "ACTION_PLAY");
            bundle.putString("QIPU_ID", qipuId);
            // With a history record, playback resumes at the saved chapter, using readImageIndex
            // as the seek value. Without one, only QIPU_ID is sent.
            if (record != null) {
                try {
                    bundle.putString("ENTITY_ID", record.currentChapterId);
                    bundle.putInt("SEEK", record.readImageIndex);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            bundle.putBoolean("LANDSCREEN", false);
            // 1 marks offline playback and 0 marks online playback.
            bundle.putInt("VIDEO_TYPE", isAcgOffline ? 1 : 0);

            // The bundle is sent as a request to the comic video component, with the activity as
            // its context.
            MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMIC_VIDEO_COMPONENT");
            builder.setContext(getActivity());
            builder.putAll(bundle);
            builder.build().execute();
        }
    }

    @Override
    public void reportSearchClick(String keyword, String rpage, String info, int type) {
    }

    @Override
    public void showSearchElements(String keyword, String rpage, List<SearchResultData.SearchResultBean> list, boolean isStart) {
        // Search elements are not shown in this fragment
    }

    @Override
    public void bindSuggestItem(String bizType, @NonNull String startCategory, @NonNull String name, boolean cancel) {
        //如果没有登录，则跳转登录
        if (!UserInfoHelper.isLogin()) {
            UserInfoHelper.login(getContext());
            return;
        }
        // After the login gate, the base handling runs, then the presenter likes the feed, or
        // unlikes it when cancel is true.
        super.bindSuggestItem(bizType, startCategory, name, cancel);
        if (!cancel) {
            presenter.likeFeed(startCategory, name);
        } else {
            presenter.unlikeFeed(startCategory, name);
        }
    }

    @Override
    public String getEventCode(@SearchItemModelType int categoryCode) {
        // Returns an empty event code for every category.
        return "";
    }

    /**
     * 分类对应的pingback code
     * @param categoryCode {@link SearchItemModelType}
     */
    @Override
    public String getPageTag(@SearchItemModelType int categoryCode) {
        // Gives the pingback page code for each category; 3 and 13 share "cm_result", and unknown
        // codes give an empty string.
        switch (categoryCode) {
            case 15:
                return "us_result";
            case 16:
                return "top_result";
            case 17:
                return "fe_result";
            case 14:
                return "alb_result";
            case 3:
            case 13:
                return "cm_result";
            case 5:
                return "ln_result";
            case 4:
                return "ani_result";
            case 23:
                return "tag_result";
            default:
                return "";
        }
    }

    public String getMoreRpage(@SearchItemModelType int categoryCode) {
        // Uses the same cases as getPageTag with a "_more" suffix, but unknown codes fall back to
        // "search_more" rather than an empty string.
        switch (categoryCode) {
            case 15:
                return "us_more";
            case 16:
                return "top_more";
            case 17:
                return "fe_more";
            case 14:
                return "alb_more";
            case 3:
            case 13:
                return "cm_more";
            case 5:
                return "ln_more";
            case 4:
                return "ani_more";
            case 23:
                return "tag_more";
            default:
                return "search_more";
        }
    }
}
