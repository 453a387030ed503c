/*
 * Builds the mixed search result list from a SearchResultData and sends the follow and like
 * requests the fragment asks for. buildViewModels joins two groups, per-business results from the
 * elements list and the album, user and post blocks, in the order set through setLoadingState,
 * then removes trailing divider items. Each request method subscribes to a DataLoaderApi call and
 * reports its start, result or error through view callbacks keyed by the id it was given.
 */
package com.iqiyi.acg.searchcomponent.mix;

import android.content.Context;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchBlockDividerViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchBlockHeaderViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchItemDividerViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultCartoonViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultComicViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultFeedViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultLightningViewModel;
import com.iqiyi.acg.searchcomponent.mix.viewmodel.SearchResultAlbumBlockViewModel;
import com.iqiyi.acg.searchcomponent.mix.viewmodel.SearchResultUserBlockViewModel;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.search.SearchCategoryBean;
import com.iqiyi.dataloader.beans.search.SearchResultData;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SearchMixPresenter extends AbsSearchMixPresenter {
    /**
     * Decides the group order in buildViewModels, so it has to be set before results are built.
     */
    private boolean communityFirst = false;

    public SearchMixPresenter(Context context) {
        super(context, 4);
    }

    @Override
    public void setLoadingState(boolean state) {
        communityFirst = state;
    }

    @Override
    protected List<AbsSearchViewModel> buildViewModels(String keyword, String usedBlock, SearchResultData data) {
        List<AbsSearchViewModel> viewModels = new ArrayList<>();

        if (communityFirst) {
            viewModels.addAll(buildBlockModels(keyword, usedBlock, data));
            viewModels.addAll(buildElementModels(keyword, usedBlock, data));
        } else {
            viewModels.addAll(buildElementModels(keyword, usedBlock, data));
            viewModels.addAll(buildBlockModels(keyword, usedBlock, data));
        }

        // At most one trailing block divider is removed, then at most one trailing item divider; a
        // list ending in an item divider followed by a block divider loses both, but the opposite
        // order loses only the item divider.
        if (viewModels.size() > 0
                && viewModels.get(viewModels.size() - 1) instanceof SearchBlockDividerViewModel) {
            viewModels.remove(viewModels.size() - 1);
        }

        if (viewModels.size() > 0
                && viewModels.get(viewModels.size() - 1) instanceof SearchItemDividerViewModel) {
            viewModels.remove(viewModels.size() - 1);
        }

        return viewModels;
    }

    /**
     * Sorts the search elements into per-business lists, then adds one block per business type in
     * the order each type first appears.
     */
    private List<AbsSearchViewModel> buildElementModels(String keyword, String usedBlock, SearchResultData data) {
        List<AbsSearchViewModel> viewModels = new ArrayList<>();

        // Null data or no elements give an empty list, so only the block group can fill the
        // result.
        if (data == null || CollectionUtils.isEmpty(data.elements)) {
            return viewModels;
        }

        List<String> typeList = new ArrayList<>();
        List<AbsSearchViewModel> comicViewModels = new ArrayList<>();
        List<AbsSearchViewModel> cartoonViewModels = new ArrayList<>();
        List<AbsSearchViewModel> lightningViewModels = new ArrayList<>();
        for (SearchResultData.SearchResultBean bean : data.elements) {
            // results of business type 1 and 3 are left out here
            if (1 == bean.business ||
                    3 == bean.business) {
                continue;
            }

            // Types are kept as strings, without duplicates, in order of first appearance; for
            // example businesses 2, 5, 2 give ["2", "5"].
            if (!typeList.contains("" + bean.business)) {
                typeList.add("" + bean.business);
            }

            // Types 1 and 3 are skipped above, so only business 2 reaches a list here, and it goes
            // to the comic list; other values are recorded in typeList but build no item.
            switch (bean.business) {
                case 1:
                    cartoonViewModels.add(new SearchResultCartoonViewModel(bean, usedBlock, keyword));
                    break;
                case 2:
                    comicViewModels.add(new SearchResultComicViewModel(bean, usedBlock, keyword));
                    break;
                case 3:
                    lightningViewModels.add(new SearchResultLightningViewModel(bean, usedBlock, keyword));
                    break;
            }

        }

        // Any type other than "1", "2" or "3" maps to 0 and adds nothing; each known type passes
        // its list to appendBlock together with the keyword and the value 2.
        for (String businessType : typeList) {
            int type = 0;
            switch (businessType) {
                case "1":
                    type = 1;
                    break;
                case "2":
                    type = 2;
                    break;
                case "3":
                    type = 3;
                    break;
            }

            if (type == 0) {
                continue;
            }

            switch (type) {
                case 1:
                    appendBlock(1, viewModels, cartoonViewModels, 2, keyword);
                    break;
                case 2:
                    appendBlock(2, viewModels, comicViewModels, 2, keyword);
                    break;
                case 3:
                    appendBlock(3, viewModels, lightningViewModels, 2, keyword);
                    break;
            }
        }

        return viewModels;
    }

    /**
     * Each block that has data starts with a block divider and a header carrying the block's
     * total; buildViewModels later removes a divider left at the end.
     */
    private List<AbsSearchViewModel> buildBlockModels(String keyword, String usedBlock, SearchResultData data) {
        List<AbsSearchViewModel> viewModels = new ArrayList<>();

        // Header type 14 is the album code (getPageTag gives "alb_result"); at most two albums are
        // shown, so five albums give a divider, the header and two items.
        SearchCategoryBean<VideoDetailBean> albumInfo = data.albumInfo;
        if (albumInfo != null && !CollectionUtils.isEmpty(albumInfo.dataList)) {
            viewModels.add(new SearchBlockDividerViewModel());
            viewModels.add(new SearchBlockHeaderViewModel(14, data.albumInfo.total, keyword));
            for (int i = 0; i < data.albumInfo.dataList.size() && i < 2; ++i) {
                viewModels.add(new SearchResultAlbumBlockViewModel(data.albumInfo.dataList.get(i), usedBlock, keyword));
            }
        }

        // The whole userInfo goes into one view model, whose user row list is drawn by
        // SearchResultUserBlockAdapter.
        SearchCategoryBean<FeedUserBean> userInfo = data.userInfo;
        if (userInfo != null && !CollectionUtils.isEmpty(userInfo.dataList)) {
            viewModels.add(new SearchBlockDividerViewModel());
            viewModels.add(new SearchBlockHeaderViewModel(15, data.userInfo.total, keyword));
            viewModels.add(new SearchResultUserBlockViewModel(data.userInfo, usedBlock, keyword));
        }

        // At most two posts are shown; the second one is built with the last argument true and the
        // first with false.
        SearchCategoryBean<FeedModel> feedInfo = data.postInfo;
        if (feedInfo != null && !CollectionUtils.isEmpty(feedInfo.dataList)) {
            viewModels.add(new SearchBlockDividerViewModel());
            viewModels.add(new SearchBlockHeaderViewModel(17, data.postInfo.total, keyword));
            viewModels.add(new SearchResultFeedViewModel(data.postInfo.dataList.get(0), usedBlock, keyword, false));
            if (data.postInfo.dataList.size() > 1) {
                viewModels.add(new SearchResultFeedViewModel(data.postInfo.dataList.get(1), usedBlock, keyword, true));
            }
        }

        return viewModels;
    }

    @Override
    public void loadSearchPage(String usedSquare, String contentId) {
        // Takes the like off and reports through the unlike callbacks, keyed by usedSquare.
        DataLoaderApi.unlikeEntity(getCurrentUserId(), usedSquare, "FEED", contentId)
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<LikeBean>() {
                    @Override
                    public void onNext(LikeBean likeBean) {
                        view.updateUnlikeCount(usedSquare, likeBean.total);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onUnlikeError(usedSquare, e);
                    }
                });
    }

    @Override
    public void loadDetail(String usedCode) {
        DataLoaderApi.unfollowUser(usedCode)
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean data) {
                        view.onKeywordDeleted(usedCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An ApiNoDataException counts as success, so the view is told the user
                        // was removed just as on a normal result; the base error handling still
                        // runs first.
                        if (e instanceof ApiNoDataException) {
                            view.onKeywordDeleted(usedCode);
                        } else {
                            view.onKeywordDeleteError(usedCode, e);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        view.onDeleteStart(usedCode);
                    }
                });
    }

    @Override
    public void requestSearch(String keyword, String usedBlock) {
        // Puts the like on and reports through the like callbacks, keyed by keyword.
        DataLoaderApi.likeEntity(getCurrentUserId(), keyword, "FEED", usedBlock)
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<LikeBean>() {
                    @Override
                    public void onNext(LikeBean likeBean) {
                        view.updateLikeCount(keyword, likeBean.total);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLikeError(keyword, e);
                    }
                });
    }
}
