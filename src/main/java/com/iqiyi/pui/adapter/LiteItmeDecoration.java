/*
 * Adds a 25 dp right gap to each RecyclerView item, but only while the number of attached child
 * views differs from the adapter's item count; once every item is attached, no offset is set.
 */
package com.iqiyi.pui.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iqiyi.psdk.base.logging.PBUtils;

public class LiteItmeDecoration extends RecyclerView.ItemDecoration {
    public LiteItmeDecoration() {
        super();
    }

    /**
     * @param rect  item的边框，用于指定item的padding大小的
     * @param itemv 当前item的view
     */
    @Override
    public void getItemOffsets(Rect rect, View itemv, RecyclerView parent, RecyclerView.State s) {
        //item的个数
        int len = parent.getAdapter().getItemCount();
        //若item占满，则取消对应的Decoration
        int childCount = parent.getChildCount();
        if (childCount == len) {
            return;
        }
        rect.right = PBUtils.dpToPxDefault(25);
    }
}
