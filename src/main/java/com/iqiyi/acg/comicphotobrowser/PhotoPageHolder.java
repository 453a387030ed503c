package com.iqiyi.acg.comicphotobrowser;

import android.view.View;

import com.iqiyi.commonwidget.photoview.PhotoDraweeView;

/**
 * One page of the photo browser's pager: its view, the picture, the loading and failed views, and
 * whether the picture has been loaded.
 */
class PhotoPageHolder {
    View rootView;
    View loadingView;
    PhotoDraweeView photoView;
    View failedView;
    boolean loaded;
}
