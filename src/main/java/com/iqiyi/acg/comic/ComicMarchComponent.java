/*
 * Router component that handles comic-related March actions. It opens the reader, detail and
 * preview screens, updates the auto-buy flag on a cached catalog, clears caches, resyncs or
 * deletes shelf data, and measures the screen. The static block maps the simple name of each
 * screen class to a page tag. onCall matches the action string, reads its inputs from the extra
 * Bundle, and returns true for the actions it handles. Database and cache work is pushed to the IO
 * scheduler, and the success result is delivered without waiting for that work.
 */
package com.iqiyi.acg.comic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogDBean;
import com.iqiyi.acg.comic.cdetail.ComicDetailCommentListActivity;
import com.iqiyi.acg.comic.cdetail.PComicDetailActivity;
import com.iqiyi.acg.comic.cdetail.fragment.PureComicCatelogFragment;
import com.iqiyi.acg.comic.cdetail.fragment.PureComicDetailFragment;
import com.iqiyi.acg.comic.cpreview.ComicPreviewActivity;
import com.iqiyi.acg.comic.creader.AcgCReaderActivity;
import com.iqiyi.acg.comic.creader.AcgCReaderPresenter;
import com.iqiyi.acg.comic.creader.ReaderCacheUtils;
import com.iqiyi.acg.comic.creader.ReaderScreenInfo;
import com.iqiyi.acg.comic.creader.catalog.ReadCatalogFragment;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoErrorCallback;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.tracking.RPageRegistry;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.provider.ComicRepository;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.psdk.base.PassportManager;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ComicMarchComponent implements MarchComponent {
    static {
        RPageRegistry.putRpage(AcgCReaderActivity.class.getSimpleName(), "readermg");
        RPageRegistry.putRpage(ComicDetailCommentListActivity.class.getSimpleName(), "default_rpage");
        RPageRegistry.putRpage(ComicPreviewActivity.class.getSimpleName(), "cmprev");
        RPageRegistry.putRpage(ReadCatalogFragment.class.getSimpleName(), "ignore_rpage");
        RPageRegistry.putRpage(PureComicDetailFragment.class.getSimpleName(), "ignore_rpage");
        RPageRegistry.putRpage(PureComicCatelogFragment.class.getSimpleName(), "ignore_rpage");
        RPageRegistry.putRpage(PComicDetailActivity.class.getSimpleName(), "ignore_rpage");
    }


    private void updateAutoBuy(final String comicId, final int autoBuy) {
        // Empty ids are dropped before any thread hop. On the IO thread, only the first catalog
        // row returned for the comic gets the new autoBuy value and is written back; an empty
        // result leaves the database untouched.
        if (TextUtils.isEmpty(comicId)) {
            return;
        }
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                ComicCacheDao comicCacheDao = CartoonDatabaseManager.getInstance().getComicCacheDao();
                List<ComicCatalogDBean> list = comicCacheDao.queryCatalogs(comicId);
                if (list.size() <= 0) {
                    return;
                }
                list.get(0).autoBuy = autoBuy;
                comicCacheDao.insertComicCatalog(list.get(0));
            }
        });
    }

    @Override
    public String getName() {
        return "Acg_Comic_Component";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    @Override
    public boolean onCall(MarchRequest request) {
        return false;
    }

    @Override
    public boolean onCall(MarchRequest request, Context context, String action, Bundle extra) {
        if (TextUtils.equals(action, "ACTION_UPDATE_AUTO_BUY")) {
            // The boolean extra is stored as 1 or 0, and a missing key reads as false, which gives
            // 0.
            updateAutoBuy(extra.getString("EXTRA_COMIC_ID"),
                    extra.getBoolean("EXTRA_AUTO_BUY") ? 1 : 0);
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_START_READER")) {
            // Obtaining the singleton creates the image monitor before the reader opens.
            AcgComicImageMonitor.getInstance();

            String comicId = extra.getString("EXTRA_COMIC_ID");
            String catalogId = extra.getString("EXTRA_EPISODE_ID");
            // Page order defaults to 1 and history-first defaults to false when the caller omits
            // them.
            int pageOrder = extra.getInt("EXTRA_PAGE_ORDER", 1);
            boolean historyFirst = extra.getBoolean("EXTRA_HISTORY_FIRST", false);
            extra.getBoolean("EXTRA_BOOT_UP", false);

            Intent readerIntent = new Intent(context, AcgCReaderActivity.class);
            // All caller extras are copied first, and then the four reader keys are written,
            // overwriting any caller entries stored under the same keys.
            readerIntent.putExtras(extra);
            readerIntent.putExtra(AcgCReaderPresenter.EXTRA_COMIC_ID, comicId);
            readerIntent.putExtra(AcgCReaderPresenter.EXTRA_EPISODE_ID, catalogId);
            readerIntent.putExtra(AcgCReaderPresenter.EXTRA_PAGE_ORDER, pageOrder);
            readerIntent.putExtra(AcgCReaderPresenter.EXTRA_HISTORY_FIRST, historyFirst);

            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
            // otherwise Android throws.
            if (!(context instanceof Activity)) {
                readerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(readerIntent);
            // startActivity only queues the launch, so this timestamp is taken before the reader
            // is created and marks the start of its load time.
            AcgCReaderActivity.loadStartNanos = System.nanoTime();
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_START_DETAIL")) {
            String comicId = extra.getString("EXTRA_COMIC_ID");
            // The sub type defaults to 1 and is passed as comic_sub_type, with the id passed under
            // comicId.
            int type = extra.getInt("EXTRA_SUB_TYPE", 1);
            Intent intent = new Intent(context, PComicDetailActivity.class);
            intent.putExtras(extra);
            intent.putExtra("comicId", comicId);
            intent.putExtra("comic_sub_type", type);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_START_PREVIEW")) {
            Intent intent = new Intent(context, ComicPreviewActivity.class);
            // Here the id is written before putExtras, so a caller extra named comicId replaces
            // it. Unlike the other handled actions, this branch delivers no result through
            // MarchManager.
            String data = extra.getString("EXTRA_COMIC_ID");
            intent.putExtra("comicId", data);
            intent.putExtras(extra);
            context.startActivity(intent);
            return true;
        } else if (TextUtils.equals(action, "ACTION_CLEAR_CACHE")) {
            // Only a listener is installed here. When PassportManager reports success, the user
            // info is refreshed and then the cache is cleared, both on the IO thread; failures and
            // network errors do nothing. The success result is returned at once, before any of
            // that happens.
            PassportManager.setListener(new SimpleCallback() {
                @Override
                public void onSuccess() {
                    Schedulers.io().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            UserInfoHelper.refreshUserInfo((UserInfoErrorCallback) null);
                            ComicRepository.clearCache();
                        }
                    });
                }

                @Override
                public void onFailed(String s, String s1) {

                }

                @Override
                public void onNetworkError() {

                }
            });
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_CLEAR_CACHE_FROM_VIP_WRAPPER")) {
            Schedulers.io().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    ComicRepository.clearCache();
                }
            });
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_CLEAR_OLD_COMIC")) {
            Schedulers.io().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    ReaderCacheUtils.clearOldCaches();
                }
            });
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_CLEAR_COMIC_SHELF")) {
            CollectionManager.getInstance().syncAllCollections(context);
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_CLEAR_COMIC_DATA")) {
            final ArrayList<String> toDelete = extra.getStringArrayList("EXTRA_TO_DELETE");
            // An empty or missing list skips the work but still reports success. Otherwise
            // collections are removed before the comic data, in that order, within one IO task.
            if (!CollectionUtils.isEmpty(toDelete)) {
                Schedulers.io().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        ComicCollectionSync.getInstance().removeCollections(toDelete);
                        ComicDataRemover.remove(toDelete);
                    }
                });
            }
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_CLEAR_COMIC_OLD_DB_DATA")) {
            final ArrayList<String> oldData = extra.getStringArrayList("EXTRA_OLD_DB_COMIC_DATA");
            // The same pattern applies here: nothing is done for an empty list, and the ids are
            // passed to syncCollections rather than removed.
            if (!CollectionUtils.isEmpty(oldData)) {
                Schedulers.io().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        ComicCollectionSync.getInstance().syncCollections(oldData);
                    }
                });
            }
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_INIT_SCREEN")) {
            // The context must be an Activity here; any other context fails this cast with a
            // ClassCastException.
            Activity activity = (Activity) context;
            ReaderScreenInfo.initScreenSize(activity);
            ReaderScreenInfo.initNotchHeight(activity);
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }
        // Unknown actions return false so the caller knows this component did not handle them.
        return false;
    }
}
