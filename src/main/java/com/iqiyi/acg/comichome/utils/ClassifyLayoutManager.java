package com.iqiyi.acg.comichome.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The layout of a classify list page: one comic a row, top to bottom. The list is cleared and
 * refilled on each filter change, so no predictive item animations run (they would animate rows
 * of the old result into the new one).
 */
public class ClassifyLayoutManager extends LinearLayoutManager {

    public ClassifyLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
