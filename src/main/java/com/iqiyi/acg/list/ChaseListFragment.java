/*
 * Shows one paged, pull-to-refresh list of comics, either personal recommendations or one
 * weekday's updates, chosen by the fragment arguments. Pages are requested through the presenter
 * with pageNum, and the presenter answers through appendComics(), showEmpty() or showError(); a
 * full reload clears the held list and starts again from page 1. Item callbacks from
 * ChaseComicAdapter open the reader or a video detail page, remove an item after a reject reason
 * is picked, and send exposure pingbacks. Visibility changes, decided by refreshUserVisible(),
 * refresh the list and send enter and leave pingbacks carrying the time spent visible.
 */
package com.iqiyi.acg.list;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.acg.chaselist.ChaseComicAdapter;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.chasecomponent.ChaseSettings;
import com.iqiyi.acg.chasecomponent.R;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.purecomic.bean.ComicBean;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.StatusCodes;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogConstants;
import com.iqiyi.acg.runtime.config.PageKeys;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.router2.ComicRouter;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.commonwidget.popup.RejectReasonPopup;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public class ChaseListFragment extends AcgBaseCompatMvpFragment<ChaseListPresenter>
        implements PtrAbstractLayout.OnRefreshListener,ChaseComicAdapter.ChaseComicListener {


    /**
     * Argument key for the list type. A value other than TYPE_RECOMMEND takes the daily-update
     * paths, but weekDay and blockString are read only for TYPE_DAILY_UPDATE, so they stay at 0
     * and "" otherwise.
     */
    public static String chaseTypeKey = "chaseType";
    public static int TYPE_RECOMMEND = 1;
    public static int TYPE_DAILY_UPDATE = 2;
    private CommonPtrRecyclerView recyclerView;
    private CommonLoadingWeakView loadMoreView;
    private LoadingView loadingView;
    private int weekDay;
    private String pageId;
    private String blockName;
    /**
     * Next page to request. It starts at 1 and advances only after a non-empty page is appended,
     * so an empty or failed page is requested again with the same number.
     */
    private int pageNum = 1;

    public int chaseType = TYPE_RECOMMEND;
    private boolean pageVisible ;
    private String blockString = "";
    private LinearLayoutManager layoutManager;

    private MultiTypeAdapter adapter;
    private ChaseComicAdapter itemBinder;
    private List<ComicBean> comics = new ArrayList<>();

    /**
     * Comic ids already sent as exposures, so each id is reported once until a pull-to-refresh
     * clears the set.
     */
    HashSet<String> reportedIds = new HashSet<>();

    private long startTime;

    private long stopTime;


    @Override
    public void onCoverClick(ComicBean comicBean, int position) {
        if(comicBean == null) {
            return;
        }
        reportItemClick(comicBean, position);
        // History is looked up under the user id, or "0" when logged out, and gives the chapter to
        // resume at.
        ReadHistoryBean item = PureComicDataBaseHolder.getInstance().getDatabase().findHistory(String.valueOf(comicBean.getId()),
                UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0");
        // Comics whose id resolves to CODE_2 open the reader at the last read chapter, with empty
        // strings when there is no history, and with aiFlag "2" when all four rec_ fields are set.
        // The rest open the video detail page at the history chapter or, without history, at the
        // comic's last chapter id.
        if(StatusCodes.resolveCode(comicBean.getId()).equals(StatusCodes.CODE_2)){
            String chapterId = "";
            String chapterOrder = "";
            if(item != null) {
                chapterId = item.getChapterId();
                chapterOrder = item.getChapterOrder();
            }
            String aiFlag = "";
            if(hasRecommendInfo(comicBean)) {
                aiFlag = "2";
            }
            ComicRouter.startReader(getContext(), LogConstants.sourceTag, comicBean.getId(), chapterId, chapterOrder, pageId, blockName, String.valueOf(position), aiFlag);
        }else {
            Bundle bundle = new Bundle();
            bundle.putString("QIPU_ID", String.valueOf(comicBean.getId()));
            bundle.putString("extra_reader_star_from",LogConstants.sourceTag);
            bundle.putString("ENTITY_ID",item!=null?item.getChapterId():comicBean.getLast_chapter_id());
            bundle.putInt("VIDEO_TYPE", 0);
            ActivityLauncher.launch(getContext(), "video_detail", bundle);
        }
    }

    @Override
    protected void onUserVisibilityChanged(boolean visible) {
        pageVisible = visible;
        if(pageVisible){
            // refresh the items once the page becomes visible
            new Handler().post(() -> {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            });

        }
        reportDuration(pageVisible);

    }

    private void reportDuration(boolean enter) {
        // Entering sends title "22" with duration 0: stopTime is 0 and startTime is now, so the
        // negative difference is clamped to 0. Leaving sends "30" with the elapsed time: entered
        // at 1000 and left at 6000 gives stopTime 5000, startTime 0 and duration 5000.
        String stat = "30";
        if (enter) {
            stat= "22";
            PageKeys.homeTabKey = pageId;
            startTime = System.currentTimeMillis();
            stopTime = 0;
        } else {
            stopTime = System.currentTimeMillis()-startTime;
            startTime = 0;
        }
        long duration = stopTime - startTime;
        duration = duration>=0 ? duration : 0;
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage(pageId).setBlock(blockName).setTitle(stat).setTm(String.valueOf(duration)).setAction("");
        builder.sendClick();
    }

    @Override
    public void refreshUserVisible() {
        // Only a child of an AcgBaseCompatFragment is tracked. It counts as visible when
        // ChaseSettings.value is 1, it has the user-visible hint, is not hidden and is resumed,
        // and the parent is user-visible; onUserVisibilityChanged() fires only when this result
        // flips.
        if (this.getParentFragment() == null || !(this.getParentFragment() instanceof AcgBaseCompatFragment)) {
            return;
        }
        boolean visible = ChaseSettings.value == 1
                && this.getUserVisibleHint() && !isHidden()
                && this.isResumed()
                && ((AcgBaseCompatFragment)this.getParentFragment()).userVisible;
        if (visible != userVisible) {
            userVisible = visible;
            onUserVisibilityChanged(userVisible);
        }
    }

    public void showError(){
        if (isDetached()) {
            return;
        }
        recyclerView.stop();
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(2);
        recyclerView.setVisibility(View.GONE);
    }

    public void showEmpty() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(3);
        recyclerView.setVisibility(View.GONE);
    }

    public void appendComics(List<ComicBean> comics) {
        if (isDetached()) {
            return;
        }
        hideLoading();
        recyclerView.stop();
        // An empty page leaves pageNum unchanged and calls setLoading(true) on the footer; the
        // retry handler sets it back to false.
        if(CollectionUtils.isEmpty(comics)) {
            loadMoreView.setLoading(true);
        } else {
            this.comics.addAll(comics);            
            adapter.setItems(this.comics);
            recyclerView.setVisibility(View.VISIBLE);
            pageNum++;
        }
        // Checked after either branch, so a first page that comes back empty shows the empty
        // state, while an empty later page keeps the rows already loaded.
        if(adapter.getItemCount() == 0) {
            showEmpty();
        }
        adapter.notifyDataSetChanged();
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chase_cartoon_list, container, false);
    }

    @Override
    public void onLoadMore() {
        requestPage();
    }

    @Override
    public void onRefresh() {
        reportedIds.clear();
        reloadFirstPage();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before updateStatsNames() because the daily page and block names
        // depend on weekDay. The views are set up before reloadFirstPage(), which uses both
        // loadingView and adapter.
        if (getArguments() != null) {
            if (getArguments().containsKey(chaseTypeKey)) {
                chaseType = getArguments().getInt(chaseTypeKey);
                if(chaseType == TYPE_DAILY_UPDATE) {
                    weekDay = getArguments().getInt("week_day");
                    blockString = getArguments().getString("block_string");
                }
            }
        }
        updateStatsNames();
        initRecyclerView(view);
        initLoadingView(view);
        reloadFirstPage();
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void updateStatsNames() {
        if(chaseType == TYPE_RECOMMEND) {
            pageId = "first_page_recommend_tab";
            blockName = "main_block";
        } else {
            // weekDay is shown one-based: weekDay 0 gives "first_page_daily_update_1" and
            // "daily_update_1_main_block".
            pageId = "first_page_daily_update_" + (weekDay+1);
            blockName = "daily_update_" + (weekDay+1) + "_main_block";
        }
    }

    private void requestPage(){
        if(chaseType == TYPE_RECOMMEND) {
            presenter.loadPersonalRecommend(pageNum);
        } else {
            presenter.loadDayComics(blockString, pageNum);
        }
    }

    private void reloadFirstPage() {
        pageNum = 1;
        showLoading();
        // Both the adapter's list and comics are cleared before notifying, so the old rows
        // disappear while the first page loads.
        if(adapter != null) {
            adapter.getItems().clear();
            comics.clear();
            adapter.notifyDataSetChanged();
        }
        requestPage();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);
    }

    private void initLoadingView(View view){
        loadingView = view.findViewById(R.id.loadView_comiclist);
        loadingView.setOnClickListener((v) -> {
            // The loading style is reset only when a network is available, but the reload runs
            // either way.
            if (NetUtils.isNetworkAvailable(v.getContext())) {
                loadingView.setLoadType(0);
            }
            // Retry restarts at page 1 and clears the comics already held, so the list is rebuilt
            // from the first page.
            pageNum = 1;
            adapter.getItems().clear();
            comics.clear();
            adapter.notifyDataSetChanged();
            loadMoreView.setLoading(false);
            requestPage();
        });
    }

    private void initRecyclerView(View view ) {
        recyclerView = view.findViewById(R.id.chase_list_recycler);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        itemBinder = new ChaseComicAdapter();
        itemBinder.setListener(this);
        adapter = new MultiTypeAdapter();
        adapter.register(ComicBean.class, itemBinder);
        recyclerView.setAdapter(adapter);
        loadMoreView = new CommonLoadingWeakView(getContext());
        recyclerView.setLoadView(loadMoreView);
        CommonHeadView headView = new CommonHeadView(getContext());
        headView.setLoadingVisible(true);
        recyclerView.setRefreshView(headView);
        recyclerView.setPullRefreshEnable(true);
        recyclerView.setEnableAutoLoad(true);
        recyclerView.setPullLoadEnable(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setEnableScrollAfterDisabled(true);
        recyclerView.getContentView().setVerticalScrollBarEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                AcgLog.logNetMessage("chaseList:  dx: " + dx + " dy: " + dy);

                // Posts event 34 with -1 when the list is at its top and cannot scroll up;
                // otherwise it posts this scroll's dy.
                if (!recyclerView.canScrollVertically(-1)) {
                    EventBus.getDefault().post(new EventMessage(34, -1));
                } else {
                    EventBus.getDefault().post(new EventMessage(34, dy));
                }
            }
        });
    }

    @Override
    public ChaseListPresenter getPresenter() {
        // Builds a new presenter on each call.
        return new ChaseListPresenter(getContext());
    }

    private void reportItemClick(ComicBean comicBean, int rseat) {
        // Click pingback with title "20", the item position as rseat, and the comic id, or "" when
        // it is empty, as referrer.
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage(pageId)
                .setBlock(blockName)
                .addParams(comicBean.getComicBeanMap())
                .setRseat(String.valueOf(rseat))
                .setReferrer(TextUtils.isEmpty(comicBean.getId()) ? "" : (comicBean.getId()))
                .setTitle("20")
                .setAction("");
        builder.sendClick();
    }

    private void reportItemExpose(String rseat, ComicBean comicBean) {
        // Sends at most one pingback per id while the id stays in reportedIds, with title "36" and
        // the rseat string passed in by the binder.
        if (reportedIds.contains(comicBean.getId())) {
            return;
        }
        reportedIds.add(comicBean.getId());
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage(pageId)
                .setBlock(blockName)
                .addParams(comicBean.getComicBeanMap())
                .setTitle("36")
                .setReferrer(TextUtils.isEmpty(comicBean.getId()) ? "" : (comicBean.getId()))
                .setRseat(rseat)
                .sendClick();
    }

    private boolean hasRecommendInfo(ComicBean comicBean) {
        // True only when all four rec_ fields are non-empty; onCoverClick uses it to set aiFlag.
        if(!TextUtils.isEmpty(comicBean.rec_area) &&
                !TextUtils.isEmpty(comicBean.rec_bkt) &&
                !TextUtils.isEmpty(comicBean.rec_event) &&
                !TextUtils.isEmpty(comicBean.rec_source)) {
            return true;
        }
        return false;
    }

    @Override
    public void onUnlikeClick(ImageView view, ComicBean data, int position) {
        RejectReasonPopup reasonPopup = new RejectReasonPopup(getActivity(), view);
        // Runs when a reason is picked. The subscription update is sent with that reason id when a
        // presenter exists, and the comic is removed by index using the position captured when the
        // popup opened, so that index must still point at the same comic.
        reasonPopup.setListener((id) -> {
            if(presenter != null)
                presenter.updateSubscription(data.getId(), id);
            comics.remove(position);
            adapter.notifyItemRemoved(position);
            adapter.notifyDataSetChanged();
            reasonPopup.dismiss();
        });
        reasonPopup.show();
    }

    @Override
    public void onItemShown(String rseatId, ComicBean comicBean) {
        // Exposures count only while the page is visible; items shown while it is hidden are not
        // added to reportedIds and can be reported later.
        if(pageVisible){
            reportItemExpose(rseatId, comicBean);
        }
    }
}
