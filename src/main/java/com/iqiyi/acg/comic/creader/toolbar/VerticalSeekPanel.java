/*
 * The same page-seek flow as the horizontal panel, but on a VerticalSeekBar with inverted
 * progress, so the first page maps to the highest progress. User drags send the
 * ToolbarDataCallback an offset from the last page set, and each drag start calls onDataRefresh.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.content.Context;
import android.view.View;

import com.iqiyi.dataloader.beans.ReaderItemData;

public class VerticalSeekPanel extends ReaderToolbarItem
        implements VerticalSeekBar.OnSeekBarChangeListener {
    VerticalSeekBar seekBar;
    ToolbarDataCallback listener;
    private int lastPageIndex = 0;

    public VerticalSeekPanel(String tag, Context context, VerticalSeekBar seekBar, ToolbarDataCallback listener) {
        super(tag, context);
        this.seekBar = seekBar;
        this.seekBar.setOnSeekBarChangeListener(this);
        this.listener = listener;
    }

    @Override
    void setItemData(final ReaderItemData itemData) {
        super.setItemData(itemData);
        if (itemData != null) {
            lastPageIndex = itemData.pageIndex;
            if (seekBar != null) {
                seekBar.setMax(itemData.pageCount - 1);
                // Progress is pageCount - 1 - pageIndex; for example, pageCount 10 and pageIndex 2
                // give max 9 and progress 7. Paid items disable the bar.
                seekBar.setProgress(itemData.pageCount - 1 - itemData.pageIndex);
                seekBar.setEnabled(!itemData.isNeedPay());
            }
        }
    }

    @Override
    void onVisibilityChanged(boolean visible) {
        if (seekBar != null) {
            // Only the bar itself is hidden, as INVISIBLE, so its layout space is kept.
            seekBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onProgressChanged(final VerticalSeekBar seekBar, int progress, boolean fromUser) {
        if (listener == null || itemData == null) {
            return;
        }
        if (fromUser) {
            // The offset is taken from the progress, which is inverted back to a page
            // index like setItemData does.
            final int newIndex = (itemData.pageCount - 1 - progress) - lastPageIndex;
            // For example, with last page 2 and pageCount 10, dragging to progress 4 gives page 9
            // - 4 = 5 and offset 3. A drag that leaves the page unchanged sends nothing.
            if (newIndex == 0) {
                return;
            }
            listener.onItemLoaded(itemData, newIndex);
        }
    }

    @Override
    public void onStartTrackingTouch(VerticalSeekBar seekBar) {
        if (listener != null) {
            listener.onDataRefresh();
        }
    }

    @Override
    public void onStopTrackingTouch(VerticalSeekBar seekBar) {
        reportStat("500100", "vscroll");
    }

    private void reportStat(String block, String rseat) {
    }
}
