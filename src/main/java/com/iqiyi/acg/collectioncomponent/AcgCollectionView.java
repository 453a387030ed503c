/*
 * View contract for the collection screen, paired with AbsAcgCollectionPresenter. The view builds
 * and initialises its layout, then receives the collection rows paired with a string list, update
 * lists and deletions. It also takes commands to scroll to the top and to show or hide the hint
 * bar.
 */
package com.iqiyi.acg.collectioncomponent;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicCollectOperationDBean;
import com.iqiyi.acg.runtime.base.IAcgView;

import java.util.List;

interface AcgCollectionView extends IAcgView<AbsAcgCollectionPresenter> {

    View createView(Context context, ViewGroup parent);

    void initView(View view, FragmentManager fragmentManager);

    void onGetCollections(Pair<List<ComicCollectOperationDBean>, List<String>> pair);

    void onGetCollectionUpdates(List<String> updateList);

    void moveTop();

    void setHintBarVisible(boolean visible);

    void onDestoryView();

    void onDeleteCollections(List<ComicCollectOperationDBean> comicCollectOperationDBeans);
}
