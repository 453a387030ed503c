/*
 * Shows a list of feed content beans as full-width images in a RecyclerView and reports image taps
 * by position. Each holder takes the target width as the screen width minus 32dp and derives a
 * height from the image's own aspect ratio. It then hands both sizes, along with the full and
 * small URLs, to FeedImageLoader. Items without an image stay in the list but are hidden.
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.acg.publicresources.R;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import java.util.List;

public class FeedContentAdapter extends RecyclerView.Adapter<FeedContentAdapter.ImageViewHolder> {
    private LayoutInflater inflater;
    private List<FeedContentsBean> contents;
    private Context context;
    /**
     * May be null, in which case taps are ignored.
     */
    private ImageClickListener listener;

    public FeedContentAdapter(Context context, List<FeedContentsBean> contents, ImageClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.contents = contents;
        this.listener = listener;
    }

    /**
     * Returns null for a null or empty list, or for an index outside 0 to size-1, so binding does
     * not throw on a bad position.
     */
    @Nullable
    private FeedContentsBean getContentAt(int position) {
        if (contents == null || contents.size() <= 0
                || !(position < contents.size())
                || !(position >= 0)) {
            return  null;
        }
        return  contents.get(position);
    }

    @Override
    public int getItemCount() {
        return contents == null ? 0 : contents.size();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        FeedContentsBean content = getContentAt(position);
        holder.bind(content, position);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses inflater and context, which the constructor sets.
        View itemView = inflater.inflate(R.layout.feed_content_item_layout, parent, false);
        return new ImageViewHolder(itemView);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.feed_image_view);
        }

        public void bind(@Nullable FeedContentsBean content, final int position) {
            if (content == null || TextUtils.isEmpty(content.imageUrl)) {
                imageView.setVisibility(View.GONE);
                // Clearing the listener stops a recycled holder from reporting taps for the item
                // it showed before.
                imageView.setOnClickListener(null);
                return;
            }
            imageView.setVisibility(View.VISIBLE);
            // Example: a 1080px screen at density 3 gives 1080 - 96 = 984px.
            int feedImageItemWidth = DensityUtil.getScreenWidth(context) - DensityUtil.dipToPx(context, 32.0F);
            int feedImageItemHeight = 0;
            // A missing dimension falls back to a 16:9 box, 984 * 0.5625 = 553. Otherwise the
            // height keeps the image's ratio, so an 800x600 image gives 600 * 984 / 800 = 738.
            if (content.width == 0 || content.height == 0) {
                feedImageItemHeight = (int)((double)feedImageItemWidth * 0.5625);
            } else {
                feedImageItemHeight = (int)((float)(content.height * feedImageItemWidth) / content.width);
            }

            FeedImageLoader.loadResizedImage(feedImageItemWidth, feedImageItemHeight,
                    content.imageUrl, content.imageSmallUrl,
                    imageView);

            // The click reports the position captured at bind time.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onImageClick(position);
                    }
                }
            });
        }
    }

    public interface ImageClickListener {
        public void onImageClick(int position);
    }
}
