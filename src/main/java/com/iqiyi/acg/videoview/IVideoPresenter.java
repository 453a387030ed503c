/*
 * Generic presenter contract that receives the view it drives.
 */
package com.iqiyi.acg.videoview;

public interface IVideoPresenter<T> {
    void setView(T view);
}
