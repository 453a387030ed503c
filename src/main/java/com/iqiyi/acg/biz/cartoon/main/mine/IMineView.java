/*
 * Marker view interface that binds IAcgView to MinePresenter and adds no methods of its own.
 */
package com.iqiyi.acg.biz.cartoon.main.mine;

import com.iqiyi.acg.runtime.base.IAcgView;

public interface IMineView extends IAcgView<MinePresenter> {
}
