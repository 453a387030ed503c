/*
 * Loads the reading history for the signed-in user, or for user id "0" when signed out. It splits
 * the history into a today section and an earlier section and hands the flat row list to the
 * attached fragment. Deletion takes the selected rows and skips rows without a record. It removes
 * their book ids from the local database and, when signed in, from the server in batches of 50,
 * then posts an EventMessage on EventBus. The remaining methods build message dialogs and scan row
 * lists for selected and header rows.
 */
package com.iqiyi.acg.historycomponent;

import android.content.Context;
import android.view.View;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.basewidget.MessageDialog;
import com.iqiyi.acg.historycomponent.itembinder.ReadHistoryItemBean;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DateUtils2;
import com.iqiyi.acg.runtime.baseutils.ListPartitions;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.commonwidget.dialog2.TitleSingleButtonDialog;
import com.iqiyi.dataloader.apis.DataLoaderApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReadHistoryPresenter extends AcgBaseMvpModulePresenter<ReadHistoryFragment> {

    public ReadHistoryPresenter(Context context) {
        super(context);
    }

    /**
     * Does nothing when no view is attached.
     */
    private void showItems(List<ReadHistoryItemBean> items) {
        if (view != null) {
            view.loadHistorySuccess(items);
        }
    }

    public void loadHistory() {
        // A null result from the database is treated as an empty history, so the view gets a list,
        // possibly empty, rather than null.
        List<ReadHistoryBean> list = PureComicDataBaseHolder.getInstance().getDatabase().findReadHistory(UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0");
        if (list == null) {
            list = new ArrayList<>();
        }

        List<ReadHistoryItemBean> items = buildItemList(list);

        showItems(items);
    }

    private CollectionUtils.Mapper<ReadHistoryBean, Boolean> todayFilter = new CollectionUtils.Mapper<ReadHistoryBean, Boolean>() {
        @Override
        public Boolean apply(ReadHistoryBean value) {
            return DateUtils2.isSameDay(value.getOpTime());
        }
    };
    private CollectionUtils.Mapper<ReadHistoryBean, Boolean> yesterdayFilter = new CollectionUtils.Mapper<ReadHistoryBean, Boolean>() {
        @Override
        public Boolean apply(ReadHistoryBean value) {
            return DateUtils2.isYesterday(value.getOpTime());
        }
    };
    /**
     * Matches every record not from today, so yesterday's records fall here too; it is the exact
     * complement of todayFilter, and buildItemList uses only these two.
     */
    private CollectionUtils.Mapper<ReadHistoryBean, Boolean> oneDayAgoFilter = new CollectionUtils.Mapper<ReadHistoryBean, Boolean>() {
        @Override
        public Boolean apply(ReadHistoryBean value) {
            return !DateUtils2.isSameDay(value.getOpTime());
        }
    };

    /**
     * Adds a header row (type 1) with the given title, then one type 2 row per record; an empty
     * record list adds nothing, not even the header.
     */
    private void appendSection(List<ReadHistoryItemBean> items, List<ReadHistoryBean> records, String title) {
        if (!CollectionUtils.isEmpty(records)) {
            ReadHistoryItemBean item = new ReadHistoryItemBean();
            item.type = 1;
            item.title = title;
            items.add(item);

            for (ReadHistoryBean record : records) {
                item = new ReadHistoryItemBean();
                item.type = 2;
                item.content = record;
                items.add(item);
            }
        }
    }

    /**
     * Records from today, yesterday and last week give five rows: a header and today's row, then a
     * header and the other two rows.
     */
    private List<ReadHistoryItemBean> buildItemList(List<ReadHistoryBean> list) {
        List<ReadHistoryItemBean> rst = new ArrayList<>();

        List<ReadHistoryBean> today = CollectionUtils.filter(list, todayFilter);
        List<ReadHistoryBean> old = CollectionUtils.filter(list, oneDayAgoFilter);

        appendSection(rst, today, "");
        appendSection(rst, old, "");

        return rst;
    }

    /**
     * Joins with commas and no trailing comma, so [a, b, c] becomes "a,b,c".
     */
    private String joinBookIds(List<String> bookIds) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < bookIds.size(); i++) {
            if (i < bookIds.size() - 1) {
                builder.append(bookIds.get(i) + ",");
            } else {
                builder.append(bookIds.get(i));
            }
        }

        return builder.toString();
    }

    /**
     * Builds a non-cancelable two-button dialog: the positive button runs listenerLeft and the
     * negative one runs listenerRight, each after dismissing, and a null listener only dismisses.
     */
    public void showDualChoiceDialog(Context mContext, String message, String positive, String negative,
                                     View.OnClickListener listenerLeft, View.OnClickListener listenerRight) {
        final MessageDialog dialog = new MessageDialog(mContext);
        dialog.setMessageSize(17);
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.setPositiveButton(positive, v -> {
            dialog.dismiss();
            if (listenerLeft != null) {
                listenerLeft.onClick(v);
            }
        });
        dialog.setNegativeButton(negative, v -> {
            dialog.dismiss();
            if (listenerRight != null) {
                listenerRight.onClick(v);
            }
        });
    }

    /**
     * Follows the same pattern with a single button and the title hidden.
     */
    public void showSingleButtonDialog(Context mContext, String message, String buttonText, View.OnClickListener listener){

        final TitleSingleButtonDialog dialog = new TitleSingleButtonDialog(mContext);
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.setTitleVisibility(View.GONE);
        dialog.setPositiveButton(buttonText, v -> {
            dialog.dismiss();
            if(listener != null){
                listener.onClick(v);
            }
        });
    }

    /**
     * 删除单本或多本书
     *
     * @param isSync 删除后是否重置页面
     */
    public void deleteSelectedItems(HashSet<ReadHistoryItemBean> items, boolean isSync) {
        // The set is copied to a list so rows can be read by index; an empty set deletes nothing.
        List<ReadHistoryItemBean> list = new ArrayList<>(items);

        if (!CollectionUtils.isEmpty(list)) {
            List<ReadHistoryBean> delBooks = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                // Only rows that carry a record are collected, so header rows and any other row
                // without content are skipped.
                if (list.get(i).content != null) {
                    delBooks.add(list.get(i).content);
                }
            }

            deleteBooks(delBooks, isSync);
        }
    }

    /**
     * @param isSync 删除后是否重置页面
     */
    private void deleteBooks(List<ReadHistoryBean> list, boolean isSync) {
        // An empty list returns before the database is touched or the event is posted.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        // The ids are joined with commas and split again, giving one array entry per book id for
        // the local delete and the batching below.
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < list.size(); i++) {
            if (i < list.size() - 1) {
                builder.append(list.get(i).getBookId() + ",");
            } else {
                builder.append(list.get(i).getBookId());
            }
        }

        String[] bookIds =  builder.toString().split(",");
        if (bookIds.length > 0) {
            // Local rows are deleted first, whether or not the user is signed in.
            PureComicDataBaseHolder.getInstance().getDatabase().deleteReadHistory(Arrays.asList(bookIds));
            if(UserInfoHelper.isLogin()){
                // 登录时分批（每批50本）同步删除到服务器
                List<List<String>> partitions = ListPartitions.partition(Arrays.asList(bookIds), 50);
                if(partitions.size() == 0){
                    return;
                }

                // Each batch is sent as its own request, so 120 ids make three requests (50, 50,
                // 20), and with isSync each request that succeeds resets the page.
                for(int i = 0; i < partitions.size(); i++){
                    deleteHistory(joinBookIds(partitions.get(i)), isSync);
                }

            }
        }else if(bookIds.length > 0){
            if(view != null && isSync){
                view.resetPage();
            }
        }

        // Posted after the local delete and after any server requests are issued, whether the user
        // is signed in or not.
        EventBus.getDefault().post(new EventMessage(60));
    }

    private void deleteHistory(String idsStr, boolean isSync){
        // The joined ids are split back into a list for the API. On success the result is logged
        // and, if isSync is set and a view is attached, the page is reset; on error the message is
        // logged after the base observer's handling.
        DataLoaderApi.deleteReadHistoryByIds(Arrays.asList(idsStr.split(",")), new BaseObserver<Integer>(){

            @Override
            public void onNext(Integer value) {
                AcgLog.logNetMessage("history delete result : " + value);
                if(view != null && isSync){
                    view.resetPage();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                AcgLog.logNetMessage("delete result : " + e.getLocalizedMessage());
            }
        });
    }

    /**
     * Sets isSelected on every row except headers (type 1).
     */
    public void setItemsSelected(boolean isSelected, List<ReadHistoryItemBean> items) {
        for(int i = 0; i < items.size(); i++) {
            if(items.get(i).type != 1) {
                items.get(i).isSelected = isSelected;
            }
        }
    }

    /**
     * Counts type 1 rows, with a null list counting as zero, and also writes the count to the
     * network log.
     */
    public int countHeaders(List<ReadHistoryItemBean> items){
        int headerNumber = 0;

        if(items != null){
            for(int i = 0; i < items.size(); i++){
                if(items.get(i).type == 1){
                    headerNumber++;
                }
            }
        }

        AcgLog.logNetMessage("history headerNumber : " + headerNumber);

        return headerNumber;
    }

    /**
     * Stops at the first header row found; a null set gives false, and the result is also logged.
     */
    public boolean containsHeader(HashSet<ReadHistoryItemBean> selectedItems){
        boolean isContainsHeader = false;
        if(selectedItems != null){
            List<ReadHistoryItemBean> list = new ArrayList<>(selectedItems);
            for(int i = 0; i < list.size(); i++){
                if(list.get(i).type == 1){
                    isContainsHeader = true;
                    break;
                }
            }
        }

        AcgLog.logNetMessage("history isContainsHeader : " + isContainsHeader);

        return isContainsHeader;
    }
}
