/*
 * Renders the "add" tile in a multitype star-comic list. Each bound row shows or hides its add
 * icon from the adapter-wide hideAdd flag, and tapping the icon opens the "comic_category" page
 * through ActivityLauncher with no extras.
 */
package com.iqiyi.acg.collectioncomponent;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.dataloader.beans.collection.R;
import com.iqiyi.dataloader.beans.purecomic.comic.StarComicWrapperBean;

import me.drakeet.multitype.ItemViewBinder;

public class StarComicAddAdapter extends ItemViewBinder<StarComicWrapperBean, StarComicAddAdapter.AddStarViewHolder> {
    //隐藏添加按钮
    private boolean hideAdd = false;

    /**
     * Only affects rows bound afterwards; rows already on screen keep their visibility until the
     * list binds them again.
     */
    public void setHideAdd(boolean hideAdd){
        this.hideAdd = hideAdd;
    }
    @NonNull
    @Override
    protected AddStarViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_list_star_add, parent, false);
        AddStarViewHolder addStarViewHolder = new AddStarViewHolder(itemView);
        return addStarViewHolder;
    }

    @Override
    protected void onBindViewHolder(@NonNull AddStarViewHolder holder, @NonNull StarComicWrapperBean item) {
        // The bound item is not read; visibility depends only on hideAdd.
        holder.addIcon.setVisibility(hideAdd?View.GONE:View.VISIBLE);
    }

    class AddStarViewHolder extends RecyclerView.ViewHolder{
        private ImageView addIcon;

        public AddStarViewHolder(View itemView) {
            super(itemView);
            addIcon = itemView.findViewById(R.id.img_add_star);
            // The listener is set once per holder, so a recycled holder keeps it without any work
            // in onBindViewHolder.
            addIcon.setOnClickListener(v -> ActivityLauncher.launch(itemView.getContext(),"comic_category",null));
        }
    }
}
