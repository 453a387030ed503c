/*
 * Contract for one history section of a screen: it builds its view, attaches it with a fragment
 * manager, receives history and recent-book lists, hears when loading finishes, switches edit mode
 * and reports its header count.
 */
package com.iqiyi.acg.historycomponent;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.runtime.base.PresenterHost;

import java.util.List;

interface HistoryView extends PresenterHost<AbsAcgHistoryPresenter> {
    View createView(Context context, ViewGroup parent);
    void attachToView(View top, FragmentManager fragmentManager);

    void showHistory(List<CartoonHistoryRecord> list);
    void onLoadFinished();
    void showRecentBooks(List<CartoonHistoryRecord> list);

    void setEditMode(boolean editMode);
    int getHeaderCount();

    /**
     * The history views hold no presenter of their own: the screen that shows them does.
     */
    @Override
    default AbsAcgHistoryPresenter getPresenter() {
        return null;
    }
}
