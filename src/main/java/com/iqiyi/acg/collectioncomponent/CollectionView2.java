/*
 * Contract for a collection screen view that builds its layout, binds it to a fragment manager,
 * and shows data, refresh state and an empty state.
 */
package com.iqiyi.acg.collectioncomponent;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicCollect;
import com.iqiyi.acg.runtime.base.PresenterHost;

import java.util.List;

interface CollectionView2 extends PresenterHost<AbsAcgCollectionPresenter> {

    View createView(Context context, ViewGroup root);

    /**
     * Receives the collection entries paired with a list of strings in a single call.
     */
    void showCollectionData(Pair<List<ComicCollect>, List<String>> data);

    void bindView(View root, FragmentManager fragmentManager);

    void setRefreshing(boolean isRefreshing);

    void showEmptyView();

    void hideEmptyView();
}
