/*
 * Displays one picked image at a fixed width, the screen width minus 16dp on each side, with a
 * height that follows the image's aspect ratio and is capped at 8000 pixels. setData stores the
 * item and both flags. dispatchDraw later uses them, after the children are drawn, to overlay a
 * frame at the image's face focus point whenever the face switch is on.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed.pre;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.utils.FrameDrawer;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

public class LongFeedPreImageItemView extends FrameLayout {

    Context context;

    View rootView;
    SimpleDraweeView imageView;

    int imageWidth;

    LongFeedItemData itemData;
    boolean isSingleImage;
    boolean showFaceFocus;

    public LongFeedPreImageItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedPreImageItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedPreImageItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_longfeed_pre_image_item, this);
        imageView = rootView.findViewById(R.id.image);

        // Computed once per view from the screen width, so every image row in the preview has the
        // same width.
        imageWidth = ScreenUtils.getScreenWidth() - 2 * ScreenUtils2.dp2px(this.context, 16);
    }

    public void setData(int position, LongFeedItemData itemData, boolean showFaceFocus, boolean isSingleImage) {
        this.itemData = itemData;
        this.isSingleImage = isSingleImage;
        this.showFaceFocus = showFaceFocus;
        ImageItem imageItem = (ImageItem) itemData.data;

        // The ratio is taken in float so it isn't truncated to an integer. Example: an imageWidth
        // of 1000px and a 1080x1920 source give 1000 * 1.777… ≈ 1777px.
        int imageHeight = (int) (imageWidth * ((float) imageItem.height / imageItem.width));
        // Caps very tall images: a 1000x20000 source would give 20000px at a 1000px width and is
        // clamped to 8000.
        if (imageHeight > 8000) {
            imageHeight = 8000;
        }
        imageView.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, imageHeight));
        if (imageItem != null) {
            // The picked image is loaded from its local path through a file URI.
            imageView.setImageURI("file:///" + imageItem.path);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the focus frame sits on top of the image.
        super.dispatchDraw(canvas);

        if (!showFaceFocus) {
            return;
        }

        ImageItem imageItem = (ImageItem) itemData.data;
        // The frame is drawn only when both focus coordinates are non-zero.
        if (imageItem.faceFocusX != 0 && imageItem.faceFocusY != 0) {
            // The focus point is scaled per axis: view width over source width horizontally, and
            // view height over source height vertically.
            float scaleX = (float) getWidth() / imageItem.width;
            float scaleY = (float) getHeight() / imageItem.height;
            PointF focusPointF = new PointF(imageItem.faceFocusX * scaleX, imageItem.faceFocusY * scaleY);
            // FrameDrawer receives the mapped point, the view size and the flag for whether this
            // is the post's only image.
            FrameDrawer.drawCenteredFrame(canvas, focusPointF, getWidth(), getHeight(), isSingleImage);
        }
    }

}
