/*
 * Records which controller components the player shows in portrait and in landscape: top bar,
 * bottom bar and gestures. It also records whether screen lock is allowed in each orientation.
 * Masks are nullable Long fields, and null means never set. Custom component views are stored next
 * to the top and bottom masks. Setters return this for chaining. The two-argument forms write a
 * bar's mask and view together, and the shorter forms delegate to them. QiyiVideoView merges one
 * of these configs into its own copy through the getters.
 */
package com.iqiyi.acg.videoview.player;

import android.support.annotation.Nullable;

import com.iqiyi.acg.videoview.viewcomponent.BaseComponentHelper;
import com.iqiyi.acg.videoview.viewcomponent.landscape.ILandscapeComponentContract;
import com.iqiyi.acg.videoview.viewcomponent.portrait.IPortraitComponentContract;

import java.io.Serializable;

public class VideoViewConfig implements Serializable {
    //portrait
    private Long mPortraitTopConfig,
            mPortraitBottomConfig,
            mPortraitGestureConfig;

    /**
     * Transient, so these views are not serialized: after deserialization they are null, while the
     * masks are kept.
     */
    private transient IPortraitComponentContract.IPortraitComponentView portraitTopComponent,portraitBottomComponent;

    //landscape
    private Long mLandscapeTopConfig,
            mLandscapeBottomConfig,
            mLandscapeGestureConfig;

    private transient ILandscapeComponentContract.ILandscapeComponentView landscapeTopComponent,landscapeBottomComponent;

    //lock
    private boolean lockLandscapeEnable = true; // 是否允许横屏锁, 默认支持
    private boolean lockPortraitEnable;         // 是否允许竖屏锁，默认不支持

    public ILandscapeComponentContract.ILandscapeComponentView getLandscapeBottomComponent() {
        return landscapeBottomComponent;
    }

    public Long getLandscapeBottomConfig() {
        return mLandscapeBottomConfig;
    }

    public Long getLandscapeGestureConfig() {
        return mLandscapeGestureConfig;
    }

    public ILandscapeComponentContract.ILandscapeComponentView getLandscapeTopComponent() {
        return landscapeTopComponent;
    }

    public Long getLandscapeTopConfig() {
        return mLandscapeTopConfig;
    }

    public IPortraitComponentContract.IPortraitComponentView getPortraitBottomComponent() {
        return portraitBottomComponent;
    }

    public Long getPortraitBottomConfig() {
        return mPortraitBottomConfig;
    }

    public Long getPortraitGestureConfig() {
        return mPortraitGestureConfig;
    }

    public IPortraitComponentContract.IPortraitComponentView getPortraitTopComponent() {
        return portraitTopComponent;
    }

    public Long getPortraitTopConfig() {
        return mPortraitTopConfig;
    }

    public boolean isLockLandscapeEnable() {
        return lockLandscapeEnable;
    }

    public boolean isLockPortraitEnable() {
        return lockPortraitEnable;
    }

    /**
     * Mask-only setters pass a null view, which clears any component set earlier for that bar. To
     * keep a component, call the view setter afterwards.
     */
    public VideoViewConfig landscapeBottomConfig(long componentMask) {
        return landscapeBottomConfig(componentMask, null);
    }

    /**
     * Same as the mask setter, but pairs the mask with BaseComponentHelper.DEFAULT_COMPONENT.
     */
    public VideoViewConfig landscapeBottomConfigWithBaseComponent(long baseComponentMask) {
        return landscapeBottomConfig(baseComponentMask, BaseComponentHelper.DEFAULT_COMPONENT);
    }

    public VideoViewConfig landscapeGestureConfig(long componentMask) {
        mLandscapeGestureConfig = componentMask;
        return this;
    }

    public VideoViewConfig landscapeTopConfig(long componentMask) {
        return landscapeTopConfig(componentMask, null);
    }

    public VideoViewConfig landscapeTopConfigWithBaseComponent(long baseComponentMask) {
        return landscapeTopConfig(baseComponentMask, BaseComponentHelper.DEFAULT_COMPONENT);
    }

    /**
     * Takes portrait first and landscape second. This is the only setter here that does not return
     * this.
     */
    public void lockScreenConfig(boolean isLockPortraitEnable, boolean lockLandscapeEnable) {
        this.lockLandscapeEnable = lockLandscapeEnable;
        this.lockPortraitEnable = isLockPortraitEnable;
    }

    public VideoViewConfig portraitBottomConfig(long componentMask) {
        return portraitBottomConfig(componentMask, null);
    }

    public VideoViewConfig portraitBottomConfigWithBaseComponent(long baseComponentMask) {
        return portraitBottomConfig(baseComponentMask, BaseComponentHelper.DEFAULT_COMPONENT);
    }

    public VideoViewConfig portraitGestureConfig(long componentMask) {
        mPortraitGestureConfig = componentMask;
        return this;
    }

    public VideoViewConfig portraitTopConfig(long componentMask) {
        return portraitTopConfig(componentMask, null);
    }

    public VideoViewConfig portraitTopConfigWithBaseComponent(long componentMask) {
        return portraitTopConfig(componentMask, BaseComponentHelper.DEFAULT_COMPONENT);
    }

    /**
     * View-only setters leave the bar's mask unchanged.
     */
    public VideoViewConfig landscapeBottomConfig(ILandscapeComponentContract.ILandscapeComponentView view){
        this.landscapeBottomComponent = view;
        return this;
    }

    public VideoViewConfig landscapeTopConfig(ILandscapeComponentContract.ILandscapeComponentView view){
        this.landscapeTopComponent = view;
        return this;
    }

    public VideoViewConfig portraitBottomConfig(IPortraitComponentContract.IPortraitComponentView view){
        this.portraitBottomComponent = view;
        return this;
    }

    public VideoViewConfig portraitTopConfig(IPortraitComponentContract.IPortraitComponentView view){
        this.portraitTopComponent = view;
        return this;
    }


    /**
     * The long is autoboxed, so once any setter for a bar has run, that bar's mask getter no
     * longer returns null.
     */
    public VideoViewConfig landscapeBottomConfig(long component,ILandscapeComponentContract.ILandscapeComponentView view){
        this.mLandscapeBottomConfig = component;
        this.landscapeBottomComponent = view;
        return this;
    }

    public VideoViewConfig landscapeTopConfig(long component,ILandscapeComponentContract.ILandscapeComponentView view){
        this.mLandscapeTopConfig = component;
        this.landscapeTopComponent = view;
        return this;
    }

    public VideoViewConfig portraitBottomConfig(long component,IPortraitComponentContract.IPortraitComponentView view){
        this.mPortraitBottomConfig = component;
        this.portraitBottomComponent = view;
        return this;
    }

    public VideoViewConfig portraitTopConfig(long component, @Nullable IPortraitComponentContract.IPortraitComponentView view){
        this.mPortraitTopConfig = component;
        this.portraitTopComponent = view;
        return this;
    }

}
