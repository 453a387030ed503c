/*
 * Shows CustomizedSharedItem entries as RecyclerView cells, each with a bitmap icon and a name.
 * Taps are reported by layout position rather than by item, so a listener has to index into the
 * same list given to the constructor to find the tapped entry. That list is held by reference.
 */
package com.velreren.share.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.share.R;

import java.util.List;

import org.velreren.android.corejar.deliver.share.CustomizedSharedItem;

public class ShareHorizontalCustomizedAdapter extends RecyclerView.Adapter<ShareHorizontalCustomizedAdapter.ViewHolder> {

    private List<CustomizedSharedItem> items;
    private Context context;
    private OnItemClickListener clickListener;

    public interface OnItemClickListener {
        /**
         * The value comes from getLayoutPosition, which can differ from the adapter position while
         * a layout update is pending.
         */
        void onItemClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;

        ViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.share_item_img);
            titleView = (TextView) itemView.findViewById(R.id.share_item_text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != clickListener) {
                        clickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }

        void bind(CustomizedSharedItem item) {
            // A null bitmap leaves the icon empty.
            iconView.setImageBitmap(item.getBitmap());
            titleView.setText(item.getName());
            // A color of 0 keeps the layout's text color. Any other value, such as 0xFF000000 for
            // opaque black, is applied as an ARGB color, so fully transparent black cannot be
            // chosen.
            if (item.getTextColor() != 0) {
                titleView.setTextColor(item.getTextColor());
            }
        }
    }

    public ShareHorizontalCustomizedAdapter(Context context, List<CustomizedSharedItem> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.share_horizontal_customized_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }
}
