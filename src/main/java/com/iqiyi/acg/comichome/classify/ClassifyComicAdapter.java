/*
 * Keeps an appendable list of comics and binds each to a row of cover, title, author, tags and an
 * update line. Pages of results arrive through addItems and are notified as an inserted range;
 * clearItems empties the list together with the exposure record. Binding is where taps are wired
 * to the comic component's detail action and where first-time exposures are reported, so exposures
 * are reported in the order the rows are first bound.
 */
package com.iqiyi.acg.comichome.classify;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.dataloader.beans.purecomic.comic.ClassifyFilterBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The comics of one classify list page, a row each: cover, title, author, tags and the latest
 * chapter. A row tapped opens the comic's detail through the comic component; a row shown the
 * first time is reported to the ExposureListener (its position from 1 and the comic id).
 */
public class ClassifyComicAdapter extends RecyclerView.Adapter<ClassifyComicAdapter.ComicViewHolder> {

    /**
     * Called once per comic id between clears, with the row position counted from 1 as rseat and
     * the comic id as block.
     */
    public interface ExposureListener {
        void onItemExposed(String rseat, String block);
    }

    private final Context context;
    private final List<ClassifyFilterBean.ComicsBean> items = new ArrayList<>();
    /** Comic ids already reported as shown since the last clear. */
    private final Set<String> exposedIds = new HashSet<>();
    /**
     * Optional. While it is null, binding neither reports nor records ids, so those comics are
     * still reported once a listener is set.
     */
    private ExposureListener exposureListener;
    /**
     * Set by the list once every page of the result has arrived (nothing more to load); cleared
     * with the items.
     */
    private boolean loading;

    public ClassifyComicAdapter(Context context) {
        this.context = context;
    }

    public void setExposureListener(ExposureListener exposureListener) {
        this.exposureListener = exposureListener;
    }

    public void addItems(List<ClassifyFilterBean.ComicsBean> comics) {
        if (comics == null || comics.isEmpty()) {
            return;
        }
        // Items go at the end, so the inserted range starts at the old size: with 20 shown and 10
        // arriving, rows 20 to 29 are notified.
        int start = items.size();
        items.addAll(comics);
        notifyItemRangeInserted(start, comics.size());
    }

    public void clearItems() {
        items.clear();
        // Forgetting the ids lets the comics of a new result be reported again, even if they were
        // shown before.
        exposedIds.clear();
        loading = false;
        notifyDataSetChanged();
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Only this setter sets the flag true; clearItems puts it back to false.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * position must lie in 0..getItemCount()-1, else the list throws.
     */
    public ClassifyFilterBean.ComicsBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ComicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_classify_comic_item, parent, false);
        return new ComicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ComicViewHolder holder, int position) {
        final ClassifyFilterBean.ComicsBean comic = items.get(position);
        // A null cover address is passed as an empty string instead.
        holder.cover.setImageURI(comic.image_url == null ? "" : comic.image_url);
        holder.title.setText(comic.title);
        holder.author.setText(comic.author_name);
        // The server sends the tags comma-separated; they show space-separated.
        holder.tags.setText(TextUtils.isEmpty(comic.comic_tags) ? "" : comic.comic_tags.replace(",", " "));
        // Status 1 shows the finished text with the last chapter order, even 0. Otherwise a
        // positive order shows the update-to text, and anything else an empty line, which clears
        // what a recycled holder showed before.
        if (comic.serialize_status == 1) {
            holder.update.setText(context.getString(R.string.home_classify_finished, comic.last_chapter_order));
        } else if (comic.last_chapter_order > 0) {
            holder.update.setText(context.getString(R.string.home_classify_update_to, comic.last_chapter_order));
        } else {
            holder.update.setText("");
        }
        // A new listener on each bind captures the comic bound now, so a recycled row opens the
        // right detail.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(comic.id);
            }
        });
        // Set.add returns false for an id already recorded, so a comic scrolled back into view is
        // not reported again; the row at position 0 is reported as "1", and a comic without an id
        // is never reported.
        if (exposureListener != null && comic.id != null && exposedIds.add(comic.id)) {
            exposureListener.onItemExposed(String.valueOf(position + 1), comic.id);
        }
    }

    /**
     * Sends the comic component's ACTION_START_DETAIL request with the id under EXTRA_COMIC_ID,
     * using the context the adapter was built with.
     */
    private void openDetail(String comicId) {
        MarchManager.RequestBuilder builder = MarchManager.createRequest("Acg_Comic_Component", context, "ACTION_START_DETAIL");
        builder.putString("EXTRA_COMIC_ID", comicId);
        builder.build().run();
    }

    static class ComicViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView cover;
        final TextView title;
        final TextView author;
        final TextView tags;
        final TextView update;

        ComicViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.home_classify_comic_cover);
            title = itemView.findViewById(R.id.home_classify_comic_title);
            author = itemView.findViewById(R.id.home_classify_comic_author);
            tags = itemView.findViewById(R.id.home_classify_comic_tags);
            update = itemView.findViewById(R.id.home_classify_comic_update);
        }
    }
}
