/*
 * Shows a user's comics in a three-column grid, loading pages of 100 through the presenter and
 * appending each result to the adapter. onCreate sizes the grid and the footer threshold from
 * screen metrics, then shows the loading view and requests the first page. Scrolling to the end
 * calls tryLoadMore, which the loading flag gates so that only one request runs at a time. The
 * page counter starts at -1 and advances only on success, so showComics can tell a first-page
 * result (page still -1) from later ones.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.iqiyi.acg.basewidget.OnRcvScrollListener;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.dataloader.beans.ComicList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class AuthorCompositionsActivity extends BaseActionBarActivity {
    private Disposable disposable;
    private RecyclerView recyclerView;
    private AuthorCompositionsAdapter adapter;
    private boolean loading = false;

    /**
     * Index of the last page loaded; -1 means none yet, so the first request asks for page + 1 =
     * 0.
     */
    private int page = -1;
    private void tryLoadMore() {
        // Repeated scroll callbacks arrive while a request is in flight; returning here keeps the
        // same page from being fetched twice.
        if (loading) {
            return;
        }
        loadPage();
    }

    private void loadPage() {
        loading = true;
        // Drops any earlier subscription so its result cannot land after this one.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = mPresenter.getComics(userId, 100, page + 1)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ComicList>() {
                    @Override
                    public void accept(ComicList bean) throws Exception {
                        showComics(bean);
                        // page advances only after showComics, so showComics still sees -1 for the
                        // first page; on error page stays put and the next scroll retries the same
                        // page.
                        page++;
                        loading = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A null list tells showComics the request failed; only a first-page
                        // failure turns into the error view.
                        showComics((ComicList) null);
                        loading = false;
                    }
                });
    }

    private String userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("user_id");
        setActionBarTitle("作品");
        setContentView(R.layout.activity_community_compositions);
        recyclerView = findViewById(R.id.compositions);
        // Rows per screen come from the height below the action bar divided by one row; times 3
        // columns gives items per screen, e.g. 1800 / 450 = 4 rows, lineCount 12, so the footer
        // appears only once more than a screenful is loaded.
        int screenHeight = ScreenUtils2.getScreenHeight(this) - getResources().getDimensionPixelSize(R.dimen.base_action_bar_height);
        int itemHeight = AuthorCompositionsAdapter.computeItemTotalHeight(this);
        int lineHeight = itemHeight + AuthorCompositionsAdapter.dpToPx(this);
        int lineCount = (screenHeight / lineHeight) * 3;
        adapter = new AuthorCompositionsAdapter(AuthorCompositionsAdapter.computeItemWidth(this), (action, module, block, rseat, extra, feedid) ->
            mPresenter.reportClickEvent(action, module, block, rseat, extra, feedid)
        );
        adapter.setFooterThreshold(lineCount);
        recyclerView.setAdapter(adapter);

        FixedMarginItemOffsetDecoration offsetDecoration = new FixedMarginItemOffsetDecoration(3, AuthorCompositionsAdapter.getItemMargin(this), AuthorCompositionsAdapter.dpToPx(this));
        recyclerView.addItemDecoration(offsetDecoration);
        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            protected void onLoadMore() {
                super.onLoadMore();
                tryLoadMore();
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the footer spans the whole row
                if (adapter.getItemViewType(position) == 2) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        showLoading();
        loadPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void showComics(ComicList bean) {
        if (isFinishing()) {
            return;
        }
        if (bean == null) {
            if (page < 0) {//第0页数据加载失败
                showError(2);
            }
        } else if (bean.comics == null) {
            // A response without a list shows nothing; the loading flag is still reset by the
            // caller.
            return;
        } else {
            if (page < 0) {//第0页数据加载成功
                if (isLoadingVisible()) {
                    hideLoading();
                }
                // The count in the title is the size of the first page only.
                setActionBarTitle("作品("+bean.comics.size()+")");
            }
            adapter.appendItems(bean.comics);
            if (bean.isEnd) {
                // Marks the end as reached; the adapter then binds the footer with
                // setLoading(false).
                adapter.setFooterLoading(true);//已经到底了
            }
        }
    }
}
