/*
 * Holds one post row of an album detail list, showing the post title and either its index or, in
 * select mode, a check box and drag handle. The bound row is kept in a field, so the touch and
 * click listeners set once in the constructor act on the row bound last. Clicks become calls on
 * AlbumDetailCallback, and moves on the handle become calls on the DragListener the adapter sets.
 */
package com.iqiyi.acg.communitycomponent.album.adapter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumDetailCallback;
import com.iqiyi.dataloader.beans.community.AlbumDetailPageDataBean;

public class AlbumViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private ImageView dragHandle;
    private ImageView checkBox;
    private LinearLayout wrapLayout;
    private TextView indexView;

    private AlbumDetailPageDataBean data;

    private DragListener dragListener;
    private AlbumDetailCallback itemListener;
    private boolean selectMode = false;

    @SuppressLint("ClickableViewAccessibility")
    public AlbumViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.album_item_text);
        dragHandle = itemView.findViewById(R.id.album_item_drag_img);
        checkBox = itemView.findViewById(R.id.check_box);
        wrapLayout = itemView.findViewById(R.id.item_wrap_layout);
        indexView = itemView.findViewById(R.id.album_item_index);
        // Each touch on the handle is consumed by returning true, and each ACTION_MOVE fires
        // onDrag, so one gesture can fire it many times.
        dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (dragListener != null) {
                        dragListener.onDrag();
                    }
                }
                return true;
            }
        });
        // The check box does not flip the flag itself; it reports the feed id and the current
        // state, and the callback decides the new state.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null && data != null) {
                    itemListener.onTabSelected(data.getFeedId(), data.isSelect());
                }
            }
        });
    }

    public void setItemListener(AlbumDetailCallback listener) {
        this.itemListener = listener;
    }

    /**
     * Draws the check icon from the bound row's flag; also used alone for payload 3 refreshes.
     */
    public void updateCheckBox() {
        if (data != null) {
            if (data.isSelect()) {
                checkBox.setImageResource(R.drawable.album_ic_select_selected);
            } else {
                checkBox.setImageResource(R.drawable.album_ic_select_default);
            }
        }
    }

    public interface DragListener {
        void onDrag();
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }


    /**
     * A null row returns early and keeps the previous content. The index is shown as given, e.g. 3
     * shows "3".
     */
    public void bind(@Nullable AlbumDetailPageDataBean data, boolean selectMode, int index) {
        if (data == null) {
            return;
        }
        this.data = data;
        this.selectMode = selectMode;

        titleView.setText(data.getAlbumDesc());
        indexView.setText(String.valueOf(index));

        // Normal mode shows the index and hides the editing controls; select mode hides the index,
        // shows check box and drag handle and syncs the check icon.
        if (!selectMode) {
            checkBox.setVisibility(View.GONE);
            dragHandle.setVisibility(View.GONE);
            indexView.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            dragHandle.setVisibility(View.VISIBLE);
            indexView.setVisibility(View.GONE);
            updateCheckBox();
        }

        // A new listener is set on each bind, capturing that bind's mode and index: in select mode
        // a title tap acts like the check box, otherwise it opens the post through onFeedClicked
        // with the bound index, and it does nothing when the row has no feed model.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    if (itemListener != null && AlbumViewHolder.this.data != null) {
                        itemListener.onTabSelected(AlbumViewHolder.this.data.getFeedId(), AlbumViewHolder.this.data.isSelect());
                    }
                } else {
                    if (itemListener != null && AlbumViewHolder.this.data != null) {
                        if (AlbumViewHolder.this.data.getFeedModel() != null) {
                            itemListener.onFeedClicked(AlbumViewHolder.this.data.getFeedModel(),index);
                        }
                    }
                }
            }
        });
    }

    /**
     * Lifts the row container; below API 21 views have no elevation, so the call does nothing
     * there.
     */
    public void setElevation(float elevation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wrapLayout.setElevation(elevation);
        }
    }
}
