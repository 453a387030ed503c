/*
 * Lists an author's works as LBook items, with authorName shown as the title and bookId passed to
 * AuthorWorksPresenter2. The presenter reports back through AuthorWorksView2. The first result
 * replaces the list, removes the top bar and split line, and hides the loading view. When
 * scrolling stops at the last row and isEnd is false, loadMore is called and the result is
 * appended. The end of the list is reached only when a result arrives with no items.
 */
package com.iqiyi.acg.biz.cartoon.authorworks;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.basemodel.light.LBook;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.dataloader.beans.lightning.LRankListBean;

import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/comic/l_authr_works")
public class LAuthorWorksListActivity extends AcgBaseCompatTitleBarActivity implements AuthorWorksView2,
        LAuthorWorksListAdapter.OnBookClickListener {


    String bookId;
    String authorName;
    RecyclerView recyclerView;
    LinearLayout topBarContainer;
    View topSplit;

    /**
     * Returns early while the bar container was never bound.
     */
    private void hideTopBar() {
        if (topBarContainer == null) {
            return;
        }
        topBarContainer.setVisibility(View.GONE);
    }

    public boolean hasMore() {
        return !isEnd;
    }

    @Override
    public void showRefreshError(boolean isNetworkError) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(isNetworkError ? 2 : 3);
        loadingView.setOnClickListener(v -> {
            loadingView.setLoadType(0);
            isEnd = false;
            presenter.refresh();
        });
    }


    private AuthorWorksPresenter2 presenter;
    private LAuthorWorksListAdapter adapter;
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
        bookId = getIntent().getStringExtra("bookId");

        setTitleText(authorName);

        adapter = new LAuthorWorksListAdapter(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnBookClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only when scrolling has settled and at least one row is laid out.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.getChildCount() > 0) {
                    // Needs the last visible row to be the final item and more items than visible
                    // rows. A list whose rows all fit on screen never asks for more.
                    if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1 &&
                            layoutManager.getItemCount() > layoutManager.getChildCount()) {
                        LAuthorWorksListActivity activity = LAuthorWorksListActivity.this;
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

        // Created after the views are bound, since the first result hides the bar, the split line
        // and the loading view.
        presenter = new AuthorWorksPresenter2(this, bookId);
        presenter.refresh();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter stop its work before the screen is gone.
        presenter.release();

        hideTopBar();
    }



    @Override
    public void showLoadMoreError(boolean isNetworkError) {
        ToastUtils2.showToast(this, "加载失败");
    }

    @Override
    public void appendRankList(LRankListBean listBean) {
        // Any non-empty result keeps paging on, so the end is known only after a request returns
        // zero items.
        isEnd = listBean.data.size() == 0;
        adapter.appendBooks(listBean.data);
    }

    @Override
    public void showRankList(LRankListBean listBean) {
        // An empty first result sets isEnd at once, so scrolling never calls loadMore.
        isEnd = listBean.data.size() == 0;
        adapter.setBooks(listBean.data);

        topBarContainer.setVisibility(View.GONE);
        topSplit.setVisibility(View.GONE);
        // The bar is always removed here, so the list gets a 0.5dp top margin in its place.
        FrameLayout.LayoutParams recyclerViewLp = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        recyclerViewLp.topMargin = ScreenUtils2.dp2px(this, 0.5f);
        recyclerView.setLayoutParams(recyclerViewLp);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onBookClick(int position, LBook comic) {

    }
}
