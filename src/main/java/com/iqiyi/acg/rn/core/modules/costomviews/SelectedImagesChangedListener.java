package com.iqiyi.acg.rn.core.modules.costomviews;

import android.view.View;

import com.iqiyi.acg.rn.views.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public interface SelectedImagesChangedListener {
    void onSelectedChanged(View view, ArrayList<ImageItem> imageItemArrayList);
}
