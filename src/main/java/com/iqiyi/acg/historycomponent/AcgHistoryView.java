/*
 * Contract for the history page view, paired with an AbsAcgHistoryPresenter. It builds and
 * initializes its own layout, receives history records that were loaded or deleted and the result
 * of a sync, and exposes page operations for edit mode and the hint bar.
 */
package com.iqiyi.acg.historycomponent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.runtime.base.IAcgView;

import java.util.List;

interface AcgHistoryView extends IAcgView<AbsAcgHistoryPresenter> {
    View createView(Context context, ViewGroup container);

    void initView(View root, FragmentManager childFragmentManager);

    void onGetHistories(List<CartoonHistoryRecord> list);

    void onDeleteHistories(List<CartoonHistoryRecord> deletedList);

    void onSyncHistoryFinish(boolean success);

    /*===========================================
     * Page Operation
     *===========================================*/

    int checkEditState();

    void toggleEditStatus();

    void setIsEditing(boolean isEditing);

    void setHintBarVisible(final boolean isRead);
}
