/*
 * Backs an AdapterView with comment rows. setData2 stores the list and a source id, and getView
 * fills one FlatCommentItem per row with its bean and that id.
 */
package com.iqiyi.acg.commentcomponent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentItem;
import com.iqiyi.commonwidget.comment.CommentActionListener;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

import java.util.List;

public class FlatCommentListAdapter extends BaseAdapter {
    String sourceId;
    List<CommentDetailModel.ContentListBean> contentList;
    Context context;

    public FlatCommentListAdapter(Context context) {
        this.context = context;
    }


    public void setData2(List<CommentDetailModel.ContentListBean> list, String sourceId) {
        this.contentList = list;
        this.sourceId = sourceId;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows, and getItem then returns null.
        if(contentList == null || contentList.size() == 0){
            return 0;
        }
        return contentList.size();
    }

    @Override
    public Object getItem(int i) {
        if(contentList == null || contentList.size() == 0){
            return null;
        }
        return contentList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A row is created only when there is no view to recycle. The listener is attached at that
        // point, and only if the context implements CommentActionListener, so recycled rows keep
        // the listener they already have.
        if (view == null) {
            view = new FlatCommentItem(context);
            if (context != null && context instanceof CommentActionListener) {
                ((FlatCommentItem) view).setOnFlatCommentItemListener((CommentActionListener) context);
            }
        }

        ((FlatCommentItem) view).setData((CommentDetailModel.ContentListBean) getItem(i),sourceId);

        return view;
    }
}
