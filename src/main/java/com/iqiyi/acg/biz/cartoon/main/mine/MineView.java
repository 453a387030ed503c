/*
 * View contract for the mine screen that only hosts a MinePresenter and adds no methods of its
 * own.
 */
package com.iqiyi.acg.biz.cartoon.main.mine;

import com.iqiyi.acg.runtime.base.PresenterHost;

public interface MineView extends PresenterHost<MinePresenter> {
}
