/*
 * Supplies a ViewPager with one zoomable photo page per ImageItem, loading each image's path at
 * screen size. A tap on any page is forwarded to an optional PhotoViewClickListener. The list can
 * be swapped through setData, and pages are rebuilt on the next data-set change.
 */
package com.iqiyi.acg.rn.views.imagepicker.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.acg.rn.views.imagepicker.util.ImageLoaderUtil;
import com.iqiyi.acg.rn.views.imagepicker.util.Utils;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.commonwidget.photoview.PhotoDraweeView;
import com.iqiyi.commonwidget.photoview.listener.OnViewTapListener;

import java.util.ArrayList;

public class ImagePageAdapter extends PagerAdapter {

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * POSITION_NONE tells the pager that every page is stale on notifyDataSetChanged, so it
     * destroys and recreates all pages. This lets a list replaced through setData show up.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    private ArrayList<ImageItem> mImageList = new ArrayList<>();
    private Activity mActivity;
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Screen width and height are read once here and later used as the target size for every image
     * load.
     */
    public ImagePageAdapter(Activity mActivity, ArrayList<ImageItem> mImageList) {
        this.mActivity = mActivity;
        this.mImageList = mImageList;
        DisplayMetrics screenPix = Utils.getScreenPix(mActivity);
        mScreenWidth = screenPix.widthPixels;
        mScreenHeight = screenPix.heightPixels;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of throwing.
        return mImageList != null ? mImageList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * A new PhotoDraweeView is built for every page, and the view itself is the key object that
     * isViewFromObject compares. If the listener setup, addView or the load throws, the exception
     * is only logged and the view is still returned.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageItem item = mImageList.get(position);
        PhotoDraweeView view = new PhotoDraweeView(mActivity);
        try {
            view.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // The listener is optional, and taps are ignored until one is set.
                    if (mPhotoViewClickListener != null) {
                        mPhotoViewClickListener.OnPhotoTapListener(view, x, y);
                    }
                }
            });
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoaderUtil.loadImageWithZoom(view, item.path, mScreenWidth, mScreenHeight);
        } catch (Exception e) {
            AcgLog.logException(e);
        }
        return view;
    }

    /**
     * The list is replaced without notifying the pager, so the new pages appear only after
     * notifyDataSetChanged is called on this adapter.
     */
    public void setData(ArrayList<ImageItem> mImageList) {
        this.mImageList = mImageList;
    }

    private PhotoViewClickListener mPhotoViewClickListener;

    public void setPhotoViewClickListener(PhotoViewClickListener listener) {
        this.mPhotoViewClickListener = listener;
    }

    public interface PhotoViewClickListener {
        void OnPhotoTapListener(View view, float v, float v1);
    }
}
