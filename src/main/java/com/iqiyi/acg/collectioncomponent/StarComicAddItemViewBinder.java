/*
 * Binds the "add" tile of the bookshelf grid. The tile's button is hidden while editing, and a
 * click opens the "comic_category" page through ActivityLauncher.
 */
package com.iqiyi.acg.collectioncomponent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.dataloader.beans.collection.R;
import com.iqiyi.dataloader.beans.purecomic.comic.StarComicWrapperBean;

import me.drakeet.multitype.ItemViewBinder;

public class StarComicAddItemViewBinder extends ItemViewBinder<StarComicWrapperBean, StarComicAddItemViewBinder.AddItemViewHolder> {
    /**
     * Read only inside onBindViewHolder, so a change shows after the owner rebinds the item.
     */
    private boolean isEditing = false;

    public void setEditing(boolean editing) {
        isEditing = editing;
    }

    @Override
    protected void onBindViewHolder(@NonNull AddItemViewHolder holder, @NonNull StarComicWrapperBean item) {
        holder.addButton.setVisibility(isEditing ? View.GONE : View.VISIBLE);
    }

    @NonNull
    @Override
    protected AddItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AddItemViewHolder(inflater.inflate(R.layout.item_list_star_add, parent, false));
    }



    class AddItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView addButton;

        public AddItemViewHolder(View view) {
            super(view);
            addButton = view.findViewById(R.id.img_add_star);
            // The listener is attached once when the holder is created, so recycled holders keep
            // it; it launches with the item view's context and no extra data.
            addButton.setOnClickListener(v -> ActivityLauncher.launch(view.getContext(), "comic_category", null));
        }

    }
}
