/*
 * Shows the images of the first folder that ImageDataSource reports and lets the user check them
 * into the shared ImagePicker selection, capped at maxSelection minus numberOfSelected. onCreate
 * clears the singleton's selection and sets the limit before any check can happen, then starts
 * loading; onImagesLoaded fills the list that the adapter reads. Each checkbox change goes through
 * toggle, which updates the picker, the title count and the done button, then redraws the grid.
 * Done returns the selection with RESULT_OK, and a tap on a cell opens the preview of the whole
 * list at that position.
 */
package com.iqiyi.acg.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.iqiyi.acg.imagepicker.ImageDataSource;
import com.iqiyi.acg.imagepicker.ImagePicker;
import com.iqiyi.acg.imagepicker.R;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.dataloader.beans.imagepicker.ImageFolder;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid: the phone's images (all folders), of which the user checks up to
 * maxSelection minus numberOfSelected (the images the caller holds already). "Done" returns the
 * checked images as extra_result_items with RESULT_OK; a tap on an image previews it.
 */
public class ImageGridActivity extends AcgBaseCompatActivity implements ImageDataSource.OnImagesLoadedListener {
    private final List<ImageItem> images = new ArrayList<>();
    private ImagePicker imagePicker;
    private TextView titleView;
    private TextView emptyView;
    private TextView doneView;
    private GridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comic_image_grid_activity);
        Intent intent = getIntent();
        int numberOfSelected = intent.getIntExtra("numberOfSelected", 0);
        int maxSelection = intent.getIntExtra("maxSelection", 9);
        imagePicker = ImagePicker.getInstance();
        // ImagePicker is a process-wide singleton, so without this the checks from an earlier
        // session would carry over and count against the limit.
        imagePicker.clearSelection();
        // For example, maxSelection 9 with numberOfSelected 4 gives a limit of 5. A caller holding
        // more than maxSelection gets 0, and selectImage then refuses every add.
        imagePicker.setSelectLimit(Math.max(0, maxSelection - numberOfSelected));

        titleView = (TextView) findViewById(R.id.image_grid_title);
        emptyView = (TextView) findViewById(R.id.image_grid_empty);
        doneView = (TextView) findViewById(R.id.image_grid_done);
        GridView gridView = (GridView) findViewById(R.id.image_grid);
        adapter = new GridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            Intent preview = new Intent(this, ImagePreviewActivity.class);
            // Copied into an ArrayList because the field is typed List, and putExtra needs the
            // Serializable type.
            preview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, new ArrayList<>(images));
            preview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
            startActivity(preview);
        });
        findViewById(R.id.image_grid_back).setOnClickListener(v -> finish());
        doneView.setOnClickListener(v -> {
            Intent result = new Intent();
            result.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(imagePicker.getSelectedImages()));
            setResult(Activity.RESULT_OK, result);
            finish();
        });
        // Runs before any load, so the title shows 0 of the limit and done starts disabled.
        refreshSelection();
        new ImageDataSource(this, null, this);
    }

    @Override
    public void onImagesLoaded(List<ImageFolder> imageFolders) {
        images.clear();
        // Only the first folder is shown. A null or empty folder list leaves the grid empty, with
        // the empty view visible.
        if (imageFolders != null && !imageFolders.isEmpty() && imageFolders.get(0).images != null) {
            images.addAll(imageFolders.get(0).images);
        }
        emptyView.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    void toggle(ImageItem item, boolean check) {
        // selectImage may refuse a duplicate or an add past the limit, and its result is ignored
        // here. The redraw resets each box from isSelect, so a refused check springs back
        // unchecked.
        imagePicker.selectImage(images.indexOf(item), item, check);
        refreshSelection();
        adapter.notifyDataSetChanged();
    }

    private void refreshSelection() {
        int count = imagePicker.getSelectImageCount();
        titleView.setText(getString(R.string.image_picker_select_count, count, imagePicker.getSelectLimit()));
        doneView.setEnabled(count > 0);
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public ImageItem getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.comic_image_grid_item, parent, false);
            final ImageItem item = getItem(position);
            ((TextView) view.findViewById(R.id.image_grid_item_name)).setText(item.name);
            CheckBox check = (CheckBox) view.findViewById(R.id.image_grid_item_check);
            // Recycled views keep the previous item's listener, and setChecked would fire it and
            // toggle the wrong image.
            check.setOnCheckedChangeListener(null);
            check.setChecked(imagePicker.isSelect(item));
            check.setOnCheckedChangeListener((button, isChecked) -> toggle(item, isChecked));
            return view;
        }
    }
}
