package com.iqiyi.vipcashier.view;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.paywidget.paytype.models.PayType;

import java.util.List;

/**
 * Pay type list view, reading its state from a CashierDataSource.
 */
public interface PayTypeView extends IBaseView<CashierDataSource> {

    void showDefaultPayType();

    void showPayTypes(List<PayType> payTypes);

    void showPrompt(String reason);

    void updateAgreement();

    void refreshView();

    /**
     * Shown when the product offers no usable pay type.
     */
    void showNoPayTypes();

    /** The page could not be loaded: shown with a way to ask again. */
    void showReloadView();

    /** The page is loaded: the view may ask for its retain offer now. */
    void preloadRetain();
}
