/*
 * Adds a single purchase-info field to the shared purchase data, read and written only through
 * this getter and setter; it stays null until set.
 */
package org.velreren.android.corejar.model.tkcloud;

import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;

public class TkCloudBuyData extends QiyiComBuyData {
    private QYPurchaseInfo mCloudTicketFloat;


    public QYPurchaseInfo getCloudTicketFloat() {
        return mCloudTicketFloat;
    }

    public void setCloudTicketFloat(QYPurchaseInfo cloudTicketFloat) {
        mCloudTicketFloat = cloudTicketFloat;
    }

}
