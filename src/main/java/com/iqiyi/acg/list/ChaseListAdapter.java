/*
 * Binds a list of ComicBean items to rows that all use one cover layout and forwards exposure and
 * click events to an ItemEventListener. onBindViewHolder looks up the item by position and calls
 * the holder's bind(). bind() reports the row as shown and attaches cover and unlike click
 * handlers that capture the item and position of that bind.
 */
package com.iqiyi.acg.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.acg.chasecomponent.R;
import com.iqiyi.acg.purecomic.bean.ComicBean;
import com.iqiyi.commonwidget.common.ChaseItemCoverView;

import java.util.List;

public class ChaseListAdapter extends RecyclerView.Adapter<ChaseListAdapter.BaseItemHolder> {

    private LayoutInflater inflater;
    protected List<ComicBean> items;

    @Override
    public int getItemCount() {
        // items must be set before the RecyclerView first asks for a count.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(BaseItemHolder viewHolder, int i) {
        ComicBean comicBean = getItems().get(i);
        viewHolder.bind(comicBean, i);
    }

    @Override
    public ChaseListAdapter.BaseItemHolder onCreateViewHolder(ViewGroup viewGroup, int resId) {
        // The view type is ignored, so every holder is a PureComicDayItemHolder; the inflater is
        // created once from the first parent's context and reused afterwards.
        PureComicDayItemHolder holder;
            if (inflater == null) {
                inflater = LayoutInflater.from(viewGroup.getContext());
            }
            holder = new PureComicDayItemHolder(inflater.inflate(R.layout.item_chase_pc_day, viewGroup, false));
        return holder;
    }

    class BaseItemHolder extends RecyclerView.ViewHolder {

        public BaseItemHolder(View itemView) {
            super(itemView);
        }

        public void bind(ComicBean item, int position) {

        }
    }

    public class PureComicDayItemHolder extends BaseItemHolder {

        private ChaseItemCoverView coverView;

        public PureComicDayItemHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.chase_cover);
        }

        @Override
        public void bind(ComicBean item, int position) {
            // Runs on every bind, so a row that scrolls back into view is reported again; the
            // position is passed as a decimal string.
            if(itemListener != null) {
                itemListener.onItemShown(position + "", item.getId());
            }
            coverView.setComicInfo(item);
            // The click lambdas check itemListener for null, like the exposure report above.
            coverView.setComicCoverClickListener(() -> {
                if (itemListener != null) {
                    itemListener.onCoverClick(item, position);
                }
            });
            coverView.setComicUnLikeClickListener((r) -> {
                if (itemListener != null) {
                    itemListener.onUnLikeClick(r, item, position);
                }
            });
        }
    }

    public interface ItemEventListener {
        void onUnLikeClick(ImageView view, ComicBean comicBean, int position);
        void onCoverClick(ComicBean comicBean, int position);
        void onItemShown(String position, String comicId);
    }

    private ItemEventListener itemListener;

    @Override
    public long getItemId(int position) {
        // The position serves as the item id, so an id follows the slot in the list, not the comic
        // in it.
        return position;
    }

    private List<ComicBean> getItems() {
        return items;
    }
}
