package com.iqiyi.acg.smallvideo.presenter;

import android.content.Context;

import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.smallvideo.SmallVideoActivity;

/**
 * Presenter of the small video pager; the pages load their own videos, so it only carries the
 * module presenter's context and tracking for the screen.
 */
public class SmallVideoPresenter extends AcgBaseMvpModulePresenter<SmallVideoActivity> {
    public SmallVideoPresenter(Context context) {
        super(context);
    }
}
