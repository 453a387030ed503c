package com.velreren.financesdk.forpay.base;

import android.view.View;

/**
 * Supplies the click handler a fragment wires to its back or cancel control.
 */
public interface ButtonAction {

    boolean shouldDismiss();

    /**
     * @return the listener to handle click event.
     */
    View.OnClickListener goBack();

}
