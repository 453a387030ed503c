/*
 * Shows or hides a page-info container along with the toolbar and hands the same container to a
 * ContainerHandler. The handler's canHandle runs when it is bound, and attach runs on release.
 * Pause and resume do nothing.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.componentmodel.adview.ContainerHandler;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils2;

import java.util.List;

public class InfoPanel extends ReaderToolbarItem {
    private ViewGroup container;
    private ContainerHandler pageInfoCallback;

    public InfoPanel(String tag, Context context, ViewGroup container) {
        super(tag, context);
        this.container = container;
    }

    @Override
    void onPause() {

    }

    @Override
    void onResume() {

    }

    @Override
    void release() {
        if (pageInfoCallback != null) {
            // On release the callback, if set, is attached to the container. bindPageInfoCallback
            // sets this field.
            pageInfoCallback.attach(container);
        }
    }

    public void setPageInfos(List<PageTypeBean.PageInfo> pageInfos) {
        LogUtils2.noOp("infobar", "pageinfos set success , size is : " + pageInfos.size());
    }

    /**
     * Passing null clears the stored handler, so release then skips the attach call. A non-null
     * handler is given the container immediately.
     */
    public void bindPageInfoCallback(ContainerHandler containerHandler) {
        this.pageInfoCallback = containerHandler;
        if (containerHandler != null) {
            containerHandler.canHandle(container);
        }
    }

    @Override
    void onVisibilityChanged(boolean visible) {
        LogUtils2.noOp("infobar", "pageinfos onChangeVisibility : " + visible);
        // Hiding uses GONE, so the container gives up its layout space.
        if (visible) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }
}
