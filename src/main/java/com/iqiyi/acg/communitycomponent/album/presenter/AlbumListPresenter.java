/*
 * Loads one user's albums page by page through CommunityApi.listAlbums, passes them to an
 * AlbumListView, and opens the create-album and album-detail screens. The first-page load resets
 * the shared pageNumber, cancels any load-more and replaces the list. Load-more appends, and it
 * refuses to start while either load is running. Each response advances pageNumber after the view
 * is updated. The mine flag only changes client-side handling: it picks the type written onto each
 * album and, on the first page, prepends an empty album entry.
 */
package com.iqiyi.acg.communitycomponent.album.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.communitycomponent.album.activity.AlbumListView;
import com.iqiyi.acg.communitycomponent.album.activity.CreateAlbumActivity;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedAlbumListBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumListPresenter extends AcgBaseMvpModulePresenter<AlbumListView> implements AlbumListContract {
    /**
     * Kept from the constructor and used both for request params and for starting screens.
     */
    private Context context;
    private CommunityApi api;

    private Disposable loadDisposable;
    private Disposable moreDisposable;

    private int pageNumber;

    public AlbumListPresenter(Context context) {
        super(context);
        this.context = context;
        api = ApiFactory.createService(CommunityApi.class, ApiConfig.getBaseUrl());
        resetPageNumber();
    }

    private void resetPageNumber() {
        pageNumber = 1;
    }

    private synchronized void incrementPageNumber() {
        pageNumber++;
    }

    public void handleTick(long time, String mod) {
        if (pingback == null) {
        }
    }

    public void onSelect(String selectedId) {
    }

    public void onAlbumEvent(String action, String albumId, String path) {
    }

    @Override
    public void detachView() {
        super.detachView();
        RxHelper.dispose(loadDisposable);
        RxHelper.dispose(moreDisposable);
    }

    public void loadUserAlbums(String uid, boolean mine) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        if (RxHelper.isActive(loadDisposable)) {
            return;
        }
        // Cancels a running load-more so it cannot append to the list being replaced or advance
        // pageNumber past the reset.
        RxHelper.dispose(moreDisposable);

        resetPageNumber();
        // The type is never sent to the server. It is only stamped on each returned album: 33 when
        // mine is true, 44 otherwise.
        int type = 44;
        if (mine) {
            type = 33;
        }
        Map<String, String> data = buildCommonParams(context);
        data.put("pageSize", String.valueOf(20));
        // This is always page 1 after the reset, with 20 per page.
        data.put("pageNumber", String.valueOf(pageNumber));
        data.put("targetUid", uid);
        final int finalType = type;
        HttpTransformer.transform(api.listAlbums(data))
                .compose(TransformerFactory.create())
                .subscribe(new Observer<FeedAlbumListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadDisposable = d;
                    }

                    @Override
                    public void onNext(FeedAlbumListBean feedAlbumListBean) {
                        List<FeedAlbumBean> albums = feedAlbumListBean.getAlbums();
                        if (albums != null && albums.size() > 0) {
                            for (int i = 0; i < albums.size(); i++) {
                                if (albums.get(i) != null) {
                                    // Null entries stay in the list untouched.
                                    albums.get(i).setType(finalType);
                                }
                            }
                        } else {
                            // A null or empty result becomes a new mutable list, so the insert
                            // below and the view always get a non-null list.
                            albums = new ArrayList<>();
                        }
                        // 在列表首位插入一个空的专辑项
                        if (mine) {
                            // On the first page only: three returned albums reach the view as four
                            // entries.
                            albums.add(0, new FeedAlbumBean());
                        }

                        view.setAlbums(albums, feedAlbumListBean.isEnd());
                        // Advances after the view call, so a successful first page moves
                        // pageNumber from 1 to 2.
                        incrementPageNumber();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoadError(e);
                        RxHelper.dispose(loadDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(loadDisposable);
                    }
                });
    }

    public void loadMoreAlbums(String uid, boolean mine) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        // Also refuses during a first-page load, since that load resets pageNumber.
        if (RxHelper.isActive(moreDisposable) || RxHelper.isActive(loadDisposable)) {
            return;
        }

        int type = 44;
        if (mine) {
            type = 33;
        }
        Map<String, String> data = buildCommonParams(context);
        data.put("pageSize", String.valueOf(20));
        data.put("pageNumber", String.valueOf(pageNumber));
        data.put("targetUid", uid);
        final int finalType = type;
        HttpTransformer.transform(api.listAlbums(data))
                .compose(TransformerFactory.create())
                .subscribe(new Observer<FeedAlbumListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        moreDisposable = d;
                    }

                    @Override
                    public void onNext(FeedAlbumListBean feedAlbumListBean) {
                        List<FeedAlbumBean> albums = feedAlbumListBean.getAlbums();
                        if (albums != null && albums.size() > 0) {
                            for (int i = 0; i < albums.size(); i++) {
                                if (albums.get(i) != null) {
                                    albums.get(i).setType(finalType);
                                }
                            }
                        } else {
                            albums = new ArrayList<>();
                        }
                        // Appends without the leading empty entry that loadUserAlbums adds when
                        // mine is true.
                        view.appendAlbums(albums, feedAlbumListBean.isEnd());
                        incrementPageNumber();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure pageNumber stays where it was, so a retry re-requests the
                        // same page.
                        view.onRefreshError(e);
                        RxHelper.dispose(moreDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(moreDisposable);
                    }
                });
    }

    public void openCreateAlbum(Activity activity, int requestCode) {
        // The intent is built with the stored context but started from the given activity, so the
        // result returns to that activity under requestCode.
        Intent intent = new Intent(context, CreateAlbumActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public void openAlbumDetail(String albumId, String processPage) {
        Bundle data = new Bundle();
        data.putString("ALBUM_ID", albumId);
        // Opens the album_detail route with the id under ALBUM_ID.
        ActivityLauncher.launch(context, "album_detail", data);
    }
}
