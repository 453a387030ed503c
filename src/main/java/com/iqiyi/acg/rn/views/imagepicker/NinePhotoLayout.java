package com.iqiyi.acg.rn.views.imagepicker;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.iqiyi.acg.rn.core.modules.costomviews.SelectedImagesChangedListener;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The nine-photo grid of the RN image uploader: it shows the photos that the page reports as
 * uploaded (at most nine, three a row), and reports the images that the user picks (the picker's
 * result, posted by the RN activity as EventSelectedImages) to its listener, which hands them to
 * the page to upload.
 */
public class NinePhotoLayout extends GridLayout {

    public static final int MAX_PHOTOS = 9;
    private static final int COLUMNS = 3;

    private SelectedImagesChangedListener listener;
    private View reportView;
    private final ArrayList<String> photos = new ArrayList<>();
    private final ArrayList<ImageItem> selectedImages = new ArrayList<>();

    public NinePhotoLayout(Context context) {
        this(context, null);
    }

    public NinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(COLUMNS);
    }

    /**
     * Changes are reported with reportView (the wrapper the page knows) as their source.
     */
    public void setSelectedImagesChangedListener(SelectedImagesChangedListener listener, View reportView) {
        this.listener = listener;
        this.reportView = reportView;
    }

    /**
     * Replaces the shown photos (their uris); only the first nine are shown.
     */
    public void setData(ArrayList<String> photos) {
        this.photos.clear();
        if (photos != null) {
            this.photos.addAll(photos.subList(0, Math.min(MAX_PHOTOS, photos.size())));
        }
        removeAllViews();
        int size = getResources().getDimensionPixelSize(com.iqiyi.acg.rn.R.dimen.nine_photo_cell_size);
        for (String uri : this.photos) {
            ImageView cell = new ImageView(getContext());
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setContentDescription(uri);
            if (uri != null && uri.startsWith("file://")) {
                cell.setImageURI(Uri.parse(uri));
            }
            addView(cell, new LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * The picker grid and its preview both hand back the whole selection, which replaces the one
     * held (up to nine).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedImages(EventSelectedImages event) {
        if (event == null || event.images == null) {
            return;
        }
        selectedImages.clear();
        for (Object item : event.images) {
            if (item instanceof ImageItem && selectedImages.size() < MAX_PHOTOS) {
                selectedImages.add((ImageItem) item);
            }
        }
        if (listener != null) {
            listener.onSelectedChanged(reportView != null ? reportView : this, new ArrayList<>(selectedImages));
        }
    }

    /**
     * The images that the RN activity got back from the image picker (fromPicker) or its
     * preview.
     */
    public static class EventSelectedImages {
        public final ArrayList images;
        public final boolean fromPicker;

        public EventSelectedImages(ArrayList images, boolean fromPicker) {
            this.images = images;
            this.fromPicker = fromPicker;
        }
    }
}
