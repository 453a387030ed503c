/*
 * Lists the works of a comic's author, with authorName shown as the title and comicId passed to
 * AuthorWorksPresenter. The presenter reports back through the AuthorWorksView callbacks. The
 * first page replaces the list and either starts a countdown bar or removes the bar. When the user
 * stops scrolling at the last row and isEnd is false, the next page is requested and appended. A
 * first-page failure turns the loading view into a tap-to-retry panel, and a later failure only
 * shows a toast.
 */
package com.iqiyi.acg.biz.cartoon.authorworks;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.biz.cartoon.utils.ComicRouter;
import com.iqiyi.acg.biz.cartoon.view.CountdownView;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.dataloader.beans.AuthorWorksBean;
import com.iqiyi.dataloader.beans.ComicDetailNBean;

import java.lang.ref.WeakReference;

import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/comic/authr_works")
public class AuthorWorksListActivity extends AcgBaseCompatTitleBarActivity implements AuthorWorksView,
        ComicListAdapter.OnComicClickListener {


    String comicId;
    String authorName;
    RecyclerView recyclerView;
    LinearLayout topBarContainer;
    View topSplit;
    CountdownView countdownView;
    /**
     * Taken from the first page and used both as the countdown view's end value and as the delay
     * in milliseconds before the bar is hidden.
     */
    long countdown;
    /**
     * Created only when the first page carries a positive countdown; it stays null otherwise.
     */
    private CountdownHandler countdownHandler;

    /**
     * Returns early while the bar container was never bound. Otherwise it also stops the countdown
     * view, so onDestroy and the delayed message both end the countdown.
     */
    private void hideTopBar() {
        if (topBarContainer == null) {
            return;
        }
        topBarContainer.setVisibility(View.GONE);
        countdownView.stopCountdown();
    }

    /**
     * isEnd comes from the last page delivered, so this turns false once the server marks the
     * final page.
     */
    public boolean hasMore() {
        return !isEnd;
    }

    @Override
    public void showLoadError(boolean isNetworkError) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(isNetworkError ? 2 : 3);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap puts the view back into the loading state and clears isEnd so scrolling
                // can page again. It then restarts from page 1, and the listener stays attached
                // for later failures.
                loadingView.setLoadType(0);
                isEnd = false;
                presenter.loadFirstPage();
            }
        });
    }

    /**
     * Static, with only a weak reference to the activity, so a pending delayed message does not
     * hold a destroyed activity. Any message hides the top bar if the activity is still reachable.
     */
    private static class CountdownHandler extends Handler {
        private WeakReference<AuthorWorksListActivity> activityRef;

        CountdownHandler(Looper looper, AuthorWorksListActivity activity) {
            super(looper);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null && activityRef.get() != null) {
                AuthorWorksListActivity activity = activityRef.get();
                activity.hideTopBar();
            }
        }
    }

    private AuthorWorksPresenter presenter;
    private ComicListAdapter adapter;
    private LoadingView loadingView;

    private boolean isEnd = false; // 是否已经是最后一页
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_comic_list);
        recyclerView = (RecyclerView) findViewById(R.id.xlv_comiclist);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);

        authorName = getIntent().getStringExtra("authorName");
        comicId = getIntent().getStringExtra("comicId");

        setTitleText(authorName);

        adapter = new ComicListAdapter(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnComicClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only when scrolling has settled and at least one row is laid out.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.getChildCount() > 0) {
                    // Needs the last visible row to be the final item and more items than visible
                    // rows. For example, 5 items all on screen give childCount 5 and itemCount 5,
                    // so no extra page is requested for a list that cannot scroll.
                    if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1 &&
                            layoutManager.getItemCount() > layoutManager.getChildCount()) {
                        AuthorWorksListActivity activity = AuthorWorksListActivity.this;
                        if (activity.hasMore()) {
                            presenter.loadMore();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        topBarContainer = findViewById(R.id.more_comic_top_bar_container);
        topSplit = findViewById(R.id.more_comic_top_split);
        countdownView = findViewById(R.id.count_down_view);

        // Created after every view is bound, because the first-page callback touches the top bar,
        // split line, countdown view and loading view.
        presenter = new AuthorWorksPresenter(this, comicId);
        presenter.loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the in-flight request so no callback reaches the destroyed screen.
        presenter.dispose();

        hideTopBar();
        // Drops the pending what=0 message so the handler does not fire after destruction.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(0);
            countdownHandler = null;
        }
    }



    @Override
    public void showLoadMoreError(boolean isNetworkError) {
        ToastUtils2.showToast(this, "加载失败");
    }

    @Override
    public void appendPage(AuthorWorksBean authorWorksBean) {
        // The end flag from each page decides whether the scroll listener asks for more.
        isEnd = authorWorksBean.isEnd;
        adapter.appendComics(authorWorksBean.comics);
    }

    @Override
    public void showFirstPage(AuthorWorksBean authorWorksBean) {
        isEnd = authorWorksBean.isEnd;
        adapter.setComics(authorWorksBean.comics);
        countdown = authorWorksBean.countdown;

        // A positive countdown shows the bar and schedules a hide after that many milliseconds.
        // Zero or less removes the bar and the split line and gives the list a 0.5dp top margin.
        if (countdown > 0) {
            countdownView.setEndTime(countdown, "即将开始");
            countdownHandler = new CountdownHandler(this.getMainLooper(), this);
            countdownHandler.sendEmptyMessageDelayed(0, countdown);
        } else {
            topBarContainer.setVisibility(View.GONE);
            topSplit.setVisibility(View.GONE);
            FrameLayout.LayoutParams recyclerViewLp = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            recyclerViewLp.topMargin = ScreenUtils2.dp2px(this, 0.5f);
            recyclerView.setLayoutParams(recyclerViewLp);
        }
        // The loading view stays up until the first page has been applied.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onComicClick(int position, ComicDetailNBean data) {
        // The "+ \"\"" turns comicId into the string the router expects.
        ComicRouter.startDetail(this, data.comicId + "");
    }
}
