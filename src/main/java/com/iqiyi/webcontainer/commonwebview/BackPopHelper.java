package com.iqiyi.webcontainer.commonwebview;

import org.velreren.context.QyContext;
import org.velreren.context.back.BackPopLayerManager;
import org.velreren.context.back.BackPopupInfo;

/**
 * The web pages' side of the back-to-the-calling-app layer: a back press that the layer left
 * pending goes back to the app that opened this one.
 */
public class BackPopHelper {
    private static final BackPopHelper INSTANCE = new BackPopHelper();

    public static BackPopHelper getInstance() {
        return INSTANCE;
    }

    /** Readies the layer (its launch info and its look) for the web pages. */
    public void init() {
        BackPopLayerManager.getInstance().prepare(QyContext.getAppContext());
    }

    /**
     * The pending back press: back to the calling app when the launch named one; true when that
     * app was opened.
     */
    public boolean handlePendingBack() {
        BackPopupInfo info = BackPopLayerManager.getInstance().getBackPopupInfo();
        boolean back = info != null && info.goBackThirdParty(QyContext.getAppContext());
        BackPopLayerManager.getInstance().dismissBackPopLayer(false);
        return back;
    }
}
