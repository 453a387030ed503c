/*
 * Model and holder for the no-results row, type 6, drawn with the empty layout. The holder
 * constructor already sets the image, message and action text, with a tap that opens the hot page
 * through ActivityLauncher. Binding sets the same image and text again and replaces that tap with
 * one that asks the callback to show loading.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.SearchItemCallback;

public class SearchEmptyViewModel extends AbsSearchViewModel {
    public SearchEmptyViewModel() {
        super(6, "", "");
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchItemCallback callback) {
        if (!(holder instanceof SearchEmptyViewHolder)) {
            return;
        }
        SearchEmptyViewHolder viewHolder = (SearchEmptyViewHolder) holder;
        if (viewHolder.emptyImage != null) {
            viewHolder.emptyImage.setImageResource(R.drawable.search_no_result);
        }
        if (viewHolder.emptyText != null) {
            viewHolder.emptyText.setText(R.string.search_result_empty);
        }
        if (viewHolder.actionView != null) {
            viewHolder.actionView.setText(R.string.hint_to_hot);
            // Replaces the constructor's listener, so after a bind a tap calls showLoading instead
            // of launching the hot page; a null callback makes the tap do nothing.
            viewHolder.actionView.setOnClickListener(v -> {
                if (callback != null) {
                    callback.showLoading();
                }
            });
            viewHolder.actionView.setVisibility(View.VISIBLE);
        }
    }

    public static class SearchEmptyViewHolder extends AbsSearchViewHolder {
        public ImageView emptyImage;
        public TextView emptyText;
        public TextView actionView;

        public SearchEmptyViewHolder(View itemView) {
            super(itemView);
            emptyImage = itemView.findViewById(R.id.cartoon_empty);
            emptyText = itemView.findViewById(R.id.cartoon_empty_tv);
            actionView = itemView.findViewById(R.id.tv_action);

            // Each view is null-tested, so a layout without one of these ids still builds the
            // holder and that view is skipped.
            if (emptyImage != null) {
                emptyImage.setImageResource(R.drawable.search_no_result);
            }
            if (emptyText != null) {
                emptyText.setText(R.string.search_result_empty);
            }
            if (actionView != null) {
                actionView.setText(R.string.hint_to_hot);
                actionView.setOnClickListener(v -> ActivityLauncher.launch(v.getContext(), "hot_page", null));
                actionView.setVisibility(View.VISIBLE);
            }
            itemView.setVisibility(View.VISIBLE);
        }
    }
}
