/*
 * Inert subclass of ImmersionBar that overrides the shown configuration, lifecycle and query
 * methods to do nothing. Every chained setter returns this unchanged, so call chains written for
 * the real bar still compile and run without touching any window. Query methods report a neutral
 * state: false for flags, 0 for paddings and null for bar parameters. getActivity is the only
 * method here that returns real state, the inherited mActivity.
 */
package com.velreren.baselib.immersion;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IdRes;

@TargetApi(Build.VERSION_CODES.KITKAT)
public final class ImmersionBarNoOp extends ImmersionBar implements ImmersionBarApi {

    /**
     * Returns the inherited mActivity rather than a fixed value, so code that needs the host
     * activity can still get it from this instance.
     */
    @Override
    Activity getActivity() {
        return mActivity;
    }

    /**
     * Does nothing, so settings chained before it are never applied to the window.
     */
    @Override
    public void init() {

    }

    @Override
    void setBar() {

    }

    @Override
    public ImmersionBarNoOp reset() {
        return this;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onNavigationBarChange(boolean show) {

    }

    /**
     * Returns null instead of a parameter object; callers that read fields from the result must
     * check for null first.
     */
    @Override
    public BarParams getBarParams() {
        return null;
    }

    @Override
    public ImmersionBar enableDarkMode() {
        return this;
    }

    @Override
    public void enableListenerNavigationBar(boolean enable) {

    }

    @Override
    public ImmersionBarNoOp fullScreen(boolean enable) {
        return this;
    }

    @Override
    public ImmersionBarNoOp transparentStatusBar() {
        return this;
    }

    @Override
    public ImmersionBarNoOp transparentNavigationBar() {
        return this;
    }

    @Override
    public ImmersionBarNoOp statusBarColor(@ColorRes int color) {
        return this;
    }

    @Override
    public ImmersionBarNoOp statusBarAlpha(@FloatRange(from = 0.0f, to = 1.0f) float alpha) {
        return this;
    }

    @Override
    public ImmersionBarNoOp navigationBarColor(@ColorRes int color) {
        return this;
    }

    @Override
    public ImmersionBarNoOp navigationBarAlpha(@FloatRange(from = 0.0f, to = 1.0f) float alpha) {
        return this;
    }

    @Override
    public ImmersionBarNoOp addTag(String tag) {
        return this;
    }

    @Override
    public ImmersionBarNoOp getTag(String tag) {
        return this;
    }

    @Override
    public ImmersionBarNoOp statusBarView(View view) {
        return this;
    }

    @Override
    public ImmersionBarNoOp statusBarView(@IdRes int viewId) {
        return this;
    }

    @Override
    public ImmersionBarNoOp statusBarDarkFont(boolean isDarkFont) {
        return this;
    }

    @Override
    public ImmersionBarNoOp statusBarDarkFont(boolean isDarkFont, @FloatRange(from = 0.0f, to = 1.0f) float alpha) {
        return this;
    }

    @Override
    public ImmersionBarNoOp autoDarkModeEnable(boolean isEnable) {
        return this;
    }

    @Override
    public ImmersionBarNoOp autoDarkModeEnable(boolean isEnable, @FloatRange(from = 0.0f, to = 1.0f) float alpha) {
        return this;
    }

    @Override
    public ImmersionBarNoOp navigationBarDarkIcon(boolean isDarkIcon) {
        return this;
    }

    @Override
    public ImmersionBarNoOp navigationBarDarkIcon(boolean isDarkIcon, @FloatRange(from = 0.0f, to = 1.0f) float alpha) {
        return this;
    }

    @Override
    public ImmersionBarNoOp hideBar(BarHide barHide) {
        return this;
    }

    @Override
    public ImmersionBarNoOp titleBar(View view) {
        return this;
    }

    @Override
    public ImmersionBarNoOp titleBar(View view, boolean statusBarFlag) {
        return this;
    }

    @Override
    public ImmersionBarNoOp keyboardEnable(boolean isEnable, int mode) {
        return this;
    }

    @Override
    public ImmersionBarNoOp setOnNavigationBarListener(OnNavigationBarListener listener) {
        return this;
    }

    @Override
    public ImmersionBarNoOp removeSupportAllView() {
        return this;
    }

    @Override
    boolean isFragment() {
        return false;
    }

    /**
     * Reports false, so code gated on this flag sees a bar that was never set up.
     */
    @Override
    boolean initialized() {
        return false;
    }

    @Override
    void fitsWindows() {

    }

    @Override
    public void run() {

    }

    /**
     * The padding queries all return 0, so inset sums built on them add no offset.
     */
    @Override
    int getPaddingLeft() {
        return 0;
    }

    @Override
    int getPaddingTop() {
        return 0;
    }

    @Override
    int getPaddingRight() {
        return 0;
    }

    @Override
    int getPaddingBottom() {
        return 0;
    }

    @Override
    boolean isActionBarBelowLOLLIPOP() {
        return false;
    }

    /**
     * Ignores isHide; the status bar keeps whatever visibility it already had.
     */
    @Override
    public void toggleStatusBar(boolean isHide) {

    }

}
