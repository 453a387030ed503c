/*
 * Reads the list and position that the grid sent, shows a 1-based "n/total" counter, and decodes
 * only that one image's file into the view.
 */
package com.iqiyi.acg.imagepicker.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.imagepicker.ImagePicker;
import com.iqiyi.acg.imagepicker.R;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import java.util.ArrayList;

/** Shows one of the grid's images (extra_image_items at selected_image_position) large. */
public class ImagePreviewActivity extends AcgBaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comic_image_preview_activity);
        @SuppressWarnings("unchecked")
        ArrayList<ImageItem> items = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        int position = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);
        TextView counter = (TextView) findViewById(R.id.image_preview_counter);
        // Set before the range check, so back still works when there is nothing to show.
        findViewById(R.id.image_preview_back).setOnClickListener(v -> finish());
        if (items == null || position < 0 || position >= items.size()) {
            counter.setText("0/0");
            return;
        }
        // For example, position 0 of 12 items shows "1/12".
        counter.setText((position + 1) + "/" + items.size());
        ImageView image = (ImageView) findViewById(R.id.image_preview_image);
        // decodeFile returns null for a file it can't decode, which leaves the view blank.
        image.setImageBitmap(BitmapFactory.decodeFile(items.get(position).path));
    }
}
