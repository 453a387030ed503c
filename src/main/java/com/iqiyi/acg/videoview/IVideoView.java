/*
 * Generic view contract with a non-null presenter set and read back.
 */
package com.iqiyi.acg.videoview;

import androidx.annotation.NonNull;

public interface IVideoView<T> {
    void setPresenter(@NonNull T presenter);
    T getPresenter();
}
