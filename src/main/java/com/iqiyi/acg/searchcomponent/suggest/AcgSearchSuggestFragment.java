/*
 * Shows the search screen's pre-search panel: history, hot words and typed-ahead suggestions.
 * SearchSuggestPresenter builds these as models and a SearchAdapter draws them in a vertical list.
 * User actions go one way into the presenter as query, history and hot-word requests, and come
 * back through renderResult or showError on the main thread. Searches are handed to the host
 * activity, which the code casts getActivity() to, so the fragment must be hosted by
 * AcgSearchActivity. Most adapter bind and update callbacks here have empty bodies; bindHotItem
 * and setFollowState do the work.
 */
package com.iqiyi.acg.searchcomponent.suggest;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.searchcomponent.AcgSearchActivity;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.SearchDeleteDialog;
import com.iqiyi.acg.searchcomponent.SearchModel;
import com.iqiyi.acg.searchcomponent.SearchThrowable;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapter;
import com.iqiyi.acg.searchcomponent.adapter.SearchItemCallback;
import com.iqiyi.acg.searchcomponent.adapter.SearchItemModelType;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.acg.searchcomponent.suggest.viewmodel.SearchHistoryViewModel;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.search.SearchHotData;
import com.iqiyi.dataloader.beans.search.SearchResultData;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.ArrayList;
import java.util.List;

public class AcgSearchSuggestFragment extends AcgBaseCompatMvpFragment<SearchSuggestPresenter>
        implements SearchSuggestView,SearchItemCallback {

    /**
     * Created in onViewCreated, with this fragment as its item callback, and given whole
     * SearchModels by renderResult.
     */
    private SearchAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Root view of the fragment; renderResult toggles its visibility to hide the whole panel when
     * the model is empty.
     */
    private ViewGroup container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.search_suggest_fragment,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = (ViewGroup) view;
        recyclerView = view.findViewById(R.id.result_list);
        // The adapter exists only from here on, so renderResult and the search methods must not
        // run before onViewCreated.
        adapter = new SearchAdapter(getContext());
        adapter.setItemCallback(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // A caller that opens the fragment to search straight away sets immediate_search, which
        // skips the initial history and hot-word request. A missing bundle counts as false.
        boolean searchByInput = getArguments() != null && getArguments().getBoolean("immediate_search",false);
        if (!searchByInput) {
            // Posts the presenter's mix event; like every request, it goes through the presenter's
            // 150 ms debounce before a loader runs.
            presenter.requestHot();
        }

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Builds the clear-history confirmation. The positive button clears history in the
        // presenter and resets the activity's copy with a null list and 0. The negative button
        // only dismisses.
        SearchDeleteDialog dialog = new SearchDeleteDialog(getActivity());
        dialog.setMessage("确认清空搜索历史吗？");
        dialog.setPositiveButton("清空", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter clears asynchronously through its relay, so the activity is
                // updated right away instead of waiting for the re-render.
                presenter.clearHistory();
                ((AcgSearchActivity)getActivity()).updateHistory(null,0);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void renderResult(SearchModel searchModel) {
        // The adapter gets the model first, even when it is null or empty; visibility is decided
        // afterwards.
        adapter.updateModel(searchModel);
        // A null or empty model hides the panel, for example the empty SearchModel that search()
        // renders before handing off to the activity.
        if (searchModel == null || CollectionUtils.isEmpty(searchModel.viewModels)) {
            container.setVisibility(View.GONE);
        } else {
            // Only the first history model found is forwarded, with flag 1, so the activity's
            // history list matches what the panel shows.
            for (AbsSearchViewModel model : searchModel.viewModels) {
                if (model instanceof SearchHistoryViewModel) {
                    ((AcgSearchActivity) getActivity()).updateHistory(((SearchHistoryViewModel) model).getHistories(),1);
                    break;
                }
            }
            container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmptyState() {
        // Posts the presenter's refresh-hot event with an empty keyword.
        presenter.suggest("");
    }

    @Override
    public SearchSuggestPresenter getPresenter() {
        // Each call builds a new presenter, whose constructor subscribes its relay and reads saved
        // history.
        return new SearchSuggestPresenter(getContext());
    }

    public void search(String keyWord,String source) {
        // -1 is passed as the show value when the caller gives none.
        search(keyWord,source,-1);
    }

    public void search(String keyWord,String source,int show) {
        // Rendering an empty model hides the panel at once, before the activity runs the search.
        AcgSearchSuggestFragment.this.renderResult(new SearchModel(new ArrayList<>(),false));
        // Once it clears the debounce, this new event makes the presenter's switchMap drop any
        // suggestion or hot-word loader still running.
        presenter.loadDefault();
        ((AcgSearchActivity)getActivity()).searchWithKeyWord(keyWord,source,show);
    }

    @Override
    public void setFollowState(String followUrl, int subscribe) {
        // Reuses the search path: followUrl is searched as the keyword, with source suggest and
        // subscribe passed as the show value.
        search(followUrl,"suggest",subscribe);
    }

    public void saveHistory(String query) {
        // Moves the query to the front of history and persists it; nothing is re-rendered here.
        presenter.addHistory(query);
    }

    public void search(String query) {
        // May be called on every keystroke; the presenter fetches only a query followed by 150 ms
        // with no further event.
        presenter.query(query);
    }

    @Override
    public void bindFeedItem(String bindId, int itemPosition, @NonNull FeedModel feedModel) {

    }

    @Override
    public void bindResultItem(String bindId, SearchResultData.SearchResultBean searchResultBean, int itemPosition, String currentQuery, int total) {

    }

    @Override
    public void bindFeedContents(String bindId, @NonNull List<FeedContentsBean> feedContentsSegments, int itemPosition, String currentQuery, List<SimpleDraweeView> views, int total, FeedModel feedModel) {

    }

    @Override
    public void bindSuggestItem(String bindId, @NonNull String keyWord, @NonNull String currentQuery, boolean hasLocal) {

    }

    @Override
    public void bindUserItem(String bindId, FeedUserBean feedUserBean, int itemPosition, int currentTopicContent) {

    }

    @Override
    public void bindHotItem(SearchHotData.InnerDataBean searchHotWord, int itemPosition) {
        // A null hot word gets neither a pingback nor a search.
        if(searchHotWord == null){
            return;
        }
        // Reports the tap, then starts a keyword search for the hot word's title in the activity.
        reportHotClick(searchHotWord,itemPosition);
        ((AcgSearchActivity)getActivity()).searchFromSuggest(searchHotWord.title);

        // A hot word with no click event or no event parameter stops after the keyword search; one
        // that has both also opens the comic detail page.
        if (searchHotWord.getClickEvent() == null || searchHotWord.getClickEvent().getEventParam() == null) {
            return;
        }

        Bundle bundle = new Bundle();
        // comicId is sent as a string, and EXTRA_SUB_TYPE is fixed at 1 for this launch.
        bundle.putString("comicId", String.valueOf(searchHotWord.getClickEvent().getEventParam().getComicId()));
        bundle.putString("comic_title", searchHotWord.title);
        bundle.putInt("EXTRA_SUB_TYPE",1);
        ActivityLauncher.launch(getContext(),"comic_detail", bundle);
    }

    private void reportHotClick(SearchHotData.InnerDataBean searchHotWord, int itemPosition) {
        if (searchHotWord == null) {
            return;
        }
        String page = "search_page";
        // Click pingback with page search_page, the hot word as query, the list position as seat
        // (position 3 gives "3"), the activity's entry page as s2 and hot as source.
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage(page);
        builder.setSRq(searchHotWord.title);
        builder.setRseat("" + itemPosition);
        builder.setS2(AcgSearchActivity.entranceRpage);
        builder.setSSource("hot");
        builder.setTitle("20");
        builder.sendClick();
    }

    @Override
    public void bindVideoItem(String bindId, VideoDetailBean videoVideoBean, int itemPosition, int currentQuery) {

    }

    @Override
    public void setFollowCount(String followUrl, long followed) {

    }

    @Override
    public void bindLikeCount(String bindId, @NonNull String count, long hashCodeInt) {

    }

    @Override
    public void updateTitle(String bindId, @NonNull String unescapedTitle) {

    }

    @Override
    public void markItemChanged(String bindId, @SearchItemModelType int itemType) {

    }

    @Override
    public void showFollowDialog(String bindId, @NonNull String url) {

    }

    @Override
    public void updateLikeCount(String bindId, @NonNull String count, long hashCodeInt) {

    }

    @Override
    public void showError(Throwable throwable) {
        // Only a SearchThrowable of type 1 gets the no-network, check-settings toast; every other
        // error shows the connection-failed toast.
        boolean error = throwable instanceof SearchThrowable && ((SearchThrowable) throwable).getType() == 1;
        ToastUtils2.showToast(getActivity(),error?"网络未连接，请检查网络设置":"连接失败");
    }

    @Override
    public void showDefaultWord(String word) {
        // The shared static search source is set before searching, so the activity treats history
        // as the source of this search.
        AcgSearchActivity.searchSource = "history";
        search(word,"history");
    }
}
