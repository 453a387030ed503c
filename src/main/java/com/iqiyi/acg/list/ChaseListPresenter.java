/*
 * Loads comic lists for a list screen and pushes them to its fragment view. loadDayComics fetches
 * one page of a day's schedule and, on page 1, caches that day's recommended comics in a map
 * shared by every presenter. It strips those comics from every page, splices them back into page 1
 * at their own positions, and then stamps the user id and day on each comic. loadPersonalRecommend
 * appends a page of personal recommendations, and updateSubscription sends a type change for one
 * comic without touching the view. Every view call is guarded because detachView clears the view
 * while requests may still be answering.
 */
package com.iqiyi.acg.list;

import android.content.Context;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.purecomic.bean.ComicBean;
import com.iqiyi.acg.purecomic.bean.PureComicHotBean;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.http.HttpCommonParams;
import com.iqiyi.acg.runtime.baseutils.rx.DataExtractor;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.apis.PureComicApi;
import com.iqiyi.dataloader.apis.PureComicApiHolder;
import com.iqiyi.dataloader.beans.purecomic.comic.RecommendPersonalResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChaseListPresenter extends AcgBaseMvpModulePresenter<ChaseListFragment> {
    private PureComicApi dataApi;
    /**
     * Static, so all presenters share it, keyed by the uppercased day; each value maps a comic id,
     * as a string, to its recommend entry. Only a page-1 response with a non-empty recommend list
     * replaces a day's entry, so later pages reuse what page 1 left.
     */
    private static HashMap<String, HashMap<String, PureComicHotBean.RecommendComic>> recommendCache = new HashMap<>();

    public ChaseListPresenter(Context context) {
        super(context);
        // loadDayComics uses this service; loadPersonalRecommend goes through the shared
        // PureComicApiHolder instead.
        dataApi = ApiFactory.createService(PureComicApi.class, ApiConfig.getBaseUrl());
    }

    // 女性用户为 2，否则为 1
    private int getGenderCode() {
        return SettingsStore.getInstance(AppState.context).getBoolean("sp_is_female", false) ? 2 : 1;
    }

    /**
     * Both state helpers do nothing once detachView has cleared the view.
     */
    private void showEmptyState() {
        if (view != null) {
            view.showEmpty();
        }
    }

    private void showErrorState() {
        if (view != null) {
            view.showError();
        }
    }

    public void loadDayComics(String day, final int pageNum) {
        // Uppercasing makes two spellings that differ only in case share one cache entry and one
        // request value.
        final String upperDay = day.toUpperCase();
        Map<String, String> params = buildCommonParams(appContext);
        params.put("day", upperDay);
        params.put("pageNum", String.valueOf(pageNum));
        // Pages hold 20 comics, and the gender code comes from the local setting read by
        // getGenderCode.
        params.put("pageSize", "20");
        params.put("gender", String.valueOf(getGenderCode()));

        dataApi.getSchedule(params)
                .compose(RxHelper.ioToMainTransformer())
                .map(new DataExtractor<PureComicHotBean>())
                .as(this.<PureComicHotBean>bindAutoDispose())
                .subscribe(new BaseObserver<PureComicHotBean>() {
                    @Override
                    public void onNext(PureComicHotBean comicsResponse) {
                        List<ComicBean> comicList = comicsResponse.getComics();
                        List<PureComicHotBean.RecommendComic> recommendComics = comicsResponse.getRecommend();
                        // Only page 1 refreshes the cache, and only when the server sent
                        // recommendations; an empty or missing list leaves the day's previous map
                        // in place.
                        if (1 == pageNum && recommendComics != null && recommendComics.size() > 0) {
                            HashMap<String, PureComicHotBean.RecommendComic> recommendMap = new HashMap<>();
                            for (int i = 0; i < recommendComics.size(); i++) {
                                // Keyed by the nested comic's id so it can be matched against
                                // schedule comics; a repeated id keeps the last entry.
                                recommendMap.put(String.valueOf(recommendComics.get(i).getComic().getId()), recommendComics.get(i));
                            }
                            synchronized (recommendCache) {
                                recommendCache.put(upperDay, recommendMap);
                            }
                        }

                        if (comicList != null) {
                            // Read for every page, so a recommended comic is also dropped from
                            // page 2 and later.
                            HashMap<String, PureComicHotBean.RecommendComic> recommendMap = recommendCache.get(upperDay);
                            if (recommendMap != null) {
                                int size = comicList.size();
                                if (size > 0) {
                                    for (int i = 0; i < size; i++) {
                                        if (recommendMap.get(String.valueOf(comicList.get(i).getId())) != null) {
                                            // Removing shifts the rest left, so i and size step
                                            // back to recheck the same index. For ids [5, 7, 9]
                                            // with 7 recommended, i=1 removes 7, i drops to 0, and
                                            // the next pass at i=1 sees 9.
                                            comicList.remove(i);
                                            i--;
                                            size--;
                                        }
                                    }
                                }
                            }

                            // 加入 recommend 数据
                            if (1 == pageNum && recommendMap != null) {
                                List<PureComicHotBean.RecommendComic> list = new ArrayList<>(recommendMap.values());
                                // Ascending pos order makes each insert land at its final index:
                                // pos 1 goes in at 0, then pos 3 at 2, and the later insert never
                                // moves the earlier one.
                                Collections.sort(list, new Comparator<PureComicHotBean.RecommendComic>() {
                                    @Override
                                    public int compare(PureComicHotBean.RecommendComic o1, PureComicHotBean.RecommendComic o2) {
                                        return o1.getPos() - o2.getPos();
                                    }
                                });
                                int size = comicList.size();
                                for (int i = 0; i < list.size(); i++) {
                                    int exec = list.get(i).getPos() - 1;
                                    // pos is 1-based, and an entry whose pos is below 1 or past
                                    // the current end is skipped. size grows after each insert, so
                                    // with 18 comics a pos of 19 appends at index 18.
                                    if (exec >= 0 && exec <= size) {
                                        comicList.add(exec, list.get(i).getComic());
                                        size++;
                                    }
                                }
                            }
                            // Every comic, recommended ones included, gets the current user id and
                            // the uppercased day.
                            for (int i = 0; i < comicList.size(); i++) {
                                comicList.get(i).setUserId(UserInfoHelper.getUserId());
                                comicList.get(i).setDayOfWeek(day.toUpperCase());
                            }
                        }
                        // A null list shows the empty state, but an empty list is still passed to
                        // appendComics.
                        if (view != null && comicList != null) {
                            view.appendComics(comicList);
                        } else {
                            showEmptyState();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer handles the error first, and then the view shows its
                        // error state.
                        super.onError(e);
                        showErrorState();
                    }
                });
    }

    public void loadPersonalRecommend(int pageNo) {
        // Only pageNo is added to the common params, with no gender or page size.
        Map<String, String> params = HttpCommonParams.buildCommonParams(appContext);
        params.put("pageNo", String.valueOf(pageNo));

        PureComicApiHolder.getInstance().getApi().getHomeRecommend(params)
                .compose(RxHelper.ioToMainTransformer())
                .map(new DataExtractor<RecommendPersonalResponse>())
                .as(this.<RecommendPersonalResponse>bindAutoDispose())
                .subscribe(new BaseObserver<RecommendPersonalResponse>() {
                    @Override
                    public void onNext(RecommendPersonalResponse recommendPersonalResponse) {
                        List<ComicBean> comicList = recommendPersonalResponse.getComics();
                        // Unlike the day schedule, a null list here leaves the view unchanged
                        // instead of showing the empty state.
                        if (view != null && comicList != null) {
                            view.appendComics(comicList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showErrorState();
                    }
                });
    }

    public void updateSubscription(String comicSingleId, int type) {
        // The server reply is ignored, and failures reach only the base observer, so the view is
        // never told.
        DataLoaderApi.updateComicType(comicSingleId, type, new BaseObserver<Object>() {
            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    public void detachView() {
        // Clearing view after the base detach makes late responses skip every UI call.
        super.detachView();
        view = null;
    }
}
