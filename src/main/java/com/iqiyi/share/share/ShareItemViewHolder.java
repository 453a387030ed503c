/*
 * View holder for one share cell: it looks up the icon and text views once at construction, and
 * bind only sets their resources.
 */
package com.iqiyi.share.share;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.share.R;

public class ShareItemViewHolder extends RecyclerView.ViewHolder {
    private TextView descView;
    private ImageView iconView;

    public ShareItemViewHolder(View itemView) {
        super(itemView);
        descView = itemView.findViewById(R.id.share_content_desc);
        iconView = itemView.findViewById(R.id.share_content_icon);
    }

    /**
     * Both values are resource ids, so they must exist in the inflated view's resources.
     */
    public void bind(@NonNull ShareItem item) {
        iconView.setImageResource(item.getIconRes());
        descView.setText(item.getTitleRes());
    }
}
