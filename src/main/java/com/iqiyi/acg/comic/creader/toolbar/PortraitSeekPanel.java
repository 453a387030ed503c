/*
 * A horizontal seek bar that tracks the current page of a ReaderItemData. On user drags it asks
 * the ToolbarDataCallback to move by the offset from the last page set. onDataRefresh is called as
 * each drag starts.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.iqiyi.acg.comic.R;
import com.iqiyi.dataloader.beans.ReaderItemData;

public class PortraitSeekPanel extends ReaderToolbarItem
        implements SeekBar.OnSeekBarChangeListener {
    ViewGroup container;
    SeekBar seekBar;
    ToolbarDataCallback listener;
    private int lastPageIndex = 0;

    public PortraitSeekPanel(String tag, Context context, ViewGroup container, ToolbarDataCallback listener) {
        super(tag, context);
        this.container = container;
        seekBar = (SeekBar) container.findViewById(R.id.portrait_read_bottom_bar_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        this.listener = listener;
    }

    @Override
    void setItemData(final ReaderItemData itemData) {
        super.setItemData(itemData);
        if (itemData != null) {
            lastPageIndex = itemData.pageIndex;
            if (seekBar != null) {
                seekBar.setMax(itemData.pageCount - 1);
                seekBar.setProgress(itemData.pageIndex);
                seekBar.setEnabled(!itemData.isNeedPay());
            }
        }
    }

    @Override
    void onVisibilityChanged(boolean visible) {
        if (container != null) {
            // INVISIBLE keeps the container's layout space while hidden.
            container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener == null || itemData == null) {
            return;
        }
        if (fromUser) {
            // lastPageIndex changes only in setItemData, so the offset is measured from the last
            // loaded page. Dragging from 3 to 7 sends 4, and dragging back to 3 sends nothing.
            final int newIndex = progress - lastPageIndex;
            if (newIndex == 0) {
                return;
            }
            listener.onItemLoaded(itemData, newIndex);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onDataRefresh();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        reportStat("500100", "hscroll");
    }

    private void reportStat(String block, String rseat) {
    }
}
