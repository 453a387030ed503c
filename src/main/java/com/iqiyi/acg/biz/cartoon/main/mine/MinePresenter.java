/*
 * Presenter for the mine screen's view, built on the module presenter base with the given block id
 * and a null third argument.
 */
package com.iqiyi.acg.biz.cartoon.main.mine;

import android.content.Context;

import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;

public class MinePresenter extends AcgBaseMvpModulePresenter<MineView> {

    public MinePresenter(Context context, String blockId) {
        super(context, blockId, null);
    }

    @Override
    public void detachView() {
        super.detachView();

    }
}
