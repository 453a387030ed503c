package com.iqiyi.acg.videoview.bottomtip.tryseetip;

/**
 * The trial tip's view as its presenter (TrySeePresenter) drives it: the first text, then the
 * operation stage.
 */
public interface TrySeeTipView {

    /** Shows the trial text of the given content type with the trial's duration in ms. */
    void showTrySeeTipUI(int type, int duration);

    void hideTrySeeTipUI();

    void showOperationUI();

    void hideOperationUI();

    /** Whether the operation stage has been shown since the last reset. */
    boolean hasShowOperationUI();

    void resetHasShowTrySeeOperation();
}
