/*
 * View contract for the small-video screen, bound to SmallVideoPresenter, adding no callbacks.
 */
package com.iqiyi.acg.smallvideo.presenter;

import com.iqiyi.acg.runtime.base.IAcgView;

public interface ISmallVideoView extends IAcgView<SmallVideoPresenter> {
}
