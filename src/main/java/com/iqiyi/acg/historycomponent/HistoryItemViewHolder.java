/*
 * Binds one history record to a list row: its cover, title, reading progress, update progress,
 * continue button and selection mark. setProgressType must be called before bindProgress and
 * bindEpisodeInfo, because both read the progressType it stores. Edit mode swaps the continue
 * button for the selection mark, and the caller supplies all click listeners.
 */
package com.iqiyi.acg.historycomponent;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.UpdateTextHelper;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;

import org.json.JSONObject;

class HistoryItemViewHolder extends RecyclerView.ViewHolder {

    // 2 selects the episode-style progress text, 1 and 3 the chapter-style one
    private int progressType = 1;
    /**
     * Set by bindItem and returned by getItem, so click handlers can find the bound record.
     */
    private CartoonHistoryRecord item;

    private SimpleDraweeView cover;
    private TextView titleText, progressText, updateProgressText;
    private TextView continueButton;
    private ImageView selectMark;
    private View rootView;


    HistoryItemViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;

        selectMark = (ImageView) itemView.findViewById(R.id.selectmark_item_history_bookshelf);
        cover = itemView.findViewById(R.id.book_cover_item_history_bookshelf);
        titleText = itemView.findViewById(R.id.tv_title);
        progressText = itemView.findViewById(R.id.progress_item_history_bookshelf);
        updateProgressText = itemView.findViewById(R.id.update_progress_item_history_bookshelf);
        continueButton = itemView.findViewById(R.id.tv_continue);

    }

    /**
     * Exactly one of the continue button and the selection mark is visible at any time.
     */
    public void setEditMode(boolean isEditable) {
        if (isEditable) {
            continueButton.setVisibility(View.GONE);
            selectMark.setVisibility(View.VISIBLE);
        } else {
            continueButton.setVisibility(View.VISIBLE);
            selectMark.setVisibility(View.GONE);
        }
    }

    CartoonHistoryRecord getItem() {
        return item;
    }

    void bindItem(CartoonHistoryRecord item) {
        this.item = item;
    }

    void loadCover(String cover) {
        String coverUrl = cover;
        // An empty cover falls back to a fixed default image address; in both cases the address
        // then passes through BitmapUtils before the image loads.
        if (TextUtils.isEmpty(coverUrl)) {
            coverUrl = "http://img.cdn.example/cover/default_cover.jpg";
        }
        coverUrl = BitmapUtils.readCachedValue(coverUrl, "_320_180");

        this.cover.setImageURI(coverUrl);
    }

    void setTitle(String title) {
        // An empty title shows a placeholder text instead.
        if (TextUtils.isEmpty(title)) {
            titleText.setText("读取中");
        } else {
            titleText.setText(title);
        }
    }

    void setProgressType(String t) {
        // Record type "1" maps to 2, "2" to 3, and "3" or anything else to 1. An empty type keeps
        // the previous value, which a recycled holder may carry over from its last record.
        if (TextUtils.isEmpty(t)) return;

        switch (t) {
            case "1":
                progressType = 2;
                break;
            case "2":
                progressType = 3;
                break;
            case "3":
            default:
                progressType = 1;
                break;
        }
    }

    void bindProgress(CartoonHistoryRecord record) {
        boolean isFinished = (record.finishState == 1);
        // updateCount comes from episodesTotalCount for finished records and from
        // latestChapterTitle otherwise, and a value that does not parse leaves 0; for example,
        // finishState 0 with latestChapterTitle "12" gives 12.
        long updateCount = 0;
        try {
            if (isFinished) {
                updateCount = Long.valueOf(record.episodesTotalCount);
            } else {
                updateCount = Long.valueOf(record.latestChapterTitle);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (progressType == 2) {
            // Comic ids ending in "00" get a fixed label instead of computed progress.
            if (record.comicId.endsWith("00")) {
                updateProgressText.setText("全1集");
            } else {
                // ext supplies tv_program, defaulting to 4, and last_episode, defaulting to 0. If
                // ext cannot be read at all, episode stays 1 and lastEpisode stays 0.
                int episode = 1;
                long lastEpisode = 0;
                try {
                    JSONObject ext = new JSONObject(record.ext);
                    episode = ext.optInt("tv_program", 4);
                    lastEpisode = ext.optLong("last_episode", 0);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // When tv_program is 4, the update count replaces last_episode; for example,
                // tv_program 4, last_episode 10 and updateCount 24 give lastEpisode 24.
                lastEpisode = (episode == 4) ? updateCount : lastEpisode;
                updateProgressText.setText(UpdateTextHelper.getUpdateStatusText(isFinished, episode, lastEpisode, updateCount));
            }
        } else {
            // Other progress types use the chapter count text, with updateCount narrowed to int.
            updateProgressText.setText(UpdateTextHelper.getChapterCountText(updateProgressText.getContext(), isFinished,
                    (int) updateCount,
                    progressType));
        }
    }

    void bindEpisodeInfo(CartoonHistoryRecord record) {
        // Type "1" records whose comic id ends in "00" show no progress text.
        if (record.comicId.endsWith("00") && "1".equals(record.type)) {
            progressText.setText("");
        } else {
            // currentChapterTitle is read as an episode number. Text that does not parse leaves 0,
            // which hides the progress of non-video records, since only values of 1 and above are
            // shown.
            int episode = 0;
            try {
                episode = Integer.parseInt(record.currentChapterTitle);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Both unreadable ext and a missing tv_program key give 4.
            int tvProgram = 4;
            try {
                JSONObject ext = new JSONObject(record.ext);
                tvProgram = ext.optInt("tv_program", 4);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if ("1".equals(record.type)) {
                progressText.setText(UpdateTextHelper.getWatchedText(tvProgram, episode));
            } else {
                if (episode < 1) {
                    progressText.setText("");
                } else {
                    progressText.setText(UpdateTextHelper.getChapterOrderText(progressText.getContext(), episode, progressType));
                }
            }
        }
        // The continue label is set on every bind, whichever branch ran.
        continueButton.setText("续看");
    }

    public void setSelected(boolean selected) {
        selectMark.setSelected(selected);
    }

    void setContinueClickListener(View.OnClickListener clickListener) {
        this.continueButton.setOnClickListener(clickListener);
    }

    void setItemClickListener(View.OnClickListener clickListener) {
        this.rootView.setOnClickListener(clickListener);
    }

    void setItemLongClickListener(View.OnLongClickListener longClickListener) {
        this.rootView.setOnLongClickListener(longClickListener);
    }
}
