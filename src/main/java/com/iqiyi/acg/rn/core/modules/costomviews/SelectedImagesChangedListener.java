/*
 * Callback a view uses to report its current selected images; HRNImagePicker implements it.
 */
package com.iqiyi.acg.rn.core.modules.costomviews;

import android.view.View;

import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import java.util.ArrayList;

public interface SelectedImagesChangedListener {
    void onSelectedChanged(View view, ArrayList<ImageItem> imageItemArrayList);
}
