/*
 * Provides one shared enum constant that implements both the portrait and landscape component view
 * contracts with empty behaviour. The isDefault checks let callers tell whether they were handed
 * this placeholder instead of a real view.
 */
package com.iqiyi.acg.videoview.viewcomponent;

import android.support.annotation.NonNull;

import com.iqiyi.acg.videoview.viewcomponent.landscape.ILandscapeComponentContract;
import com.iqiyi.acg.videoview.viewcomponent.portrait.IPortraitComponentContract;

public enum BaseComponentHelper implements IPortraitComponentContract.IPortraitComponentView, ILandscapeComponentContract.ILandscapeComponentView {
    DEFAULT_COMPONENT;

    /**
     * Only identity with DEFAULT_COMPONENT counts here, so a null view returns false.
     */
    public static boolean isDefault(IPortraitComponentContract.IPortraitComponentView view) {
        return view == DEFAULT_COMPONENT;
    }

    /**
     * Unlike the portrait overload, null also counts as default, so a missing landscape view and
     * the placeholder are treated alike.
     */
    public static boolean isDefault(ILandscapeComponentContract.ILandscapeComponentView view) {
        return view == null || view == DEFAULT_COMPONENT;
    }

    @Override
    public void initComponent(long config) {
    }

    @Override
    public void modifyConfig(long newConfig) {
    }

    @Override
    public void setPresenter(@NonNull Object presenter) {

    }

    /**
     * Always returns null, because setPresenter discards what it is given.
     */
    public Object getPresenter() {
        return null;
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        // do nothing
    }
}
