/*
 * Supplies ranking tabs to a TabListView. The view calls loadLocalTabs, which shows the cached
 * list (or the bundled asset on a first run) and then asks the server for tabs. Server results
 * pass to the view only when they differ from the local list, and each such result is cached for
 * the next start. The tabs field holds the locally loaded list that server results are compared
 * against.
 */
package com.iqiyi.acg.rank;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.FileStore;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.purecomic.TabBean;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.Iterator;
import java.util.List;

public class RankPresenter extends AcgBaseMvpModulePresenter<TabListView> {

    private List<TabBean> tabs;

    public RankPresenter(Context mContext) {
        super(mContext);
    }

    /**
     * Fetches server tabs, strips invalid entries, drops results that are empty or the same as the
     * local list, caches the rest under "rank_cache", and shows them. The subscription is tied to
     * the presenter's lifecycle through bindAutoDispose.
     */
    private void loadTabs() {
        DataLoaderApi.getTabBeans()
                .doOnNext(new Consumer<List<TabBean>>() {
                    @Override
                    public void accept(List<TabBean> tabBeans) throws Exception {
                        // Removes, in place, any tab whose name or id is empty, before the
                        // comparison and the caching.
                        Iterator<TabBean> iterator = tabBeans.iterator();
                        while (iterator.hasNext()) {
                            TabBean tab = iterator.next();
                            if (TextUtils.isEmpty(tab.name) || TextUtils.isEmpty(tab.id)) {
                                iterator.remove();
                            }
                        }
                    }
                })
                .filter(new Predicate<List<TabBean>>() {
                    @Override
                    public boolean test(List<TabBean> tabBeans) throws Exception {
                        // An empty server list is never shown or cached, so the local tabs stay on
                        // screen.
                        if (CollectionUtils.isEmpty(tabBeans)) return false;
                        if (CollectionUtils.isEmpty(tabs)) return true;

                        // Compares size first, then each element in order with TabBean.equals. For
                        // example, three local tabs against four server tabs pass; an identical
                        // list is dropped, and neither a cache write nor a second showTabs
                        // happens.
                        if (tabs.size() != tabBeans.size()) return true;

                        for (int i = 0; i < tabBeans.size(); i++) {
                            if (!tabs.get(i).equals(tabBeans.get(i))) {
                                return true;
                            }
                        }
                        return false;
                    }
                })
                .doOnNext(new Consumer<List<TabBean>>() {
                    @Override
                    public void accept(List<TabBean> tabBeans) throws Exception {
                        // Caching only after the filter means the stored JSON is always a
                        // non-empty, validated list.
                        FileStore.putCachedString(statisticsHelper, pingbackTracker, "rank_cache", JsonUtils.toJson(tabBeans));
                    }
                })
                .as(this.<List<TabBean>>bindAutoDispose())
                .subscribe(new BaseObserver<List<TabBean>>() {
                    @Override
                    public void onNext(List<TabBean> itemBeans) {
                        // The view may have detached before the network result arrives.
                        if (view != null) {
                            view.showTabs(itemBeans);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    public void loadLocalTabs() {
        // An empty cache falls back to the bundled rank_tab.json asset, so a first run still has
        // tabs to show.
        String cachedData = FileStore.getCachedString(statisticsHelper, pingbackTracker, "rank_cache");
        tabs = JsonUtils.fromJsonType(TextUtils.isEmpty(cachedData) ? FileStore.readAssetText(AppState.context, "rank_tab.json") : cachedData, new TypeToken<List<TabBean>>(){}.getType());
        // Shows local tabs only when parsing produced a non-empty list.
        if (view != null && !CollectionUtils.isEmpty(tabs)) {
            view.showTabs(tabs);
        }

        // Runs after the local display, so server tabs can replace what is on screen.
        loadTabs();
    }
}
