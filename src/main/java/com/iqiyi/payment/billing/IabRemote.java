/*
 * Declares the billing calls IabManager delegates to: purchase queries, parsing a purchase from an
 * activity result Intent with the expected SKU and payload, and consumption. It also declares
 * purchase-history and SKU-detail queries, and these last two throw RemoteException and
 * JSONException for callers to handle.
 */
package com.iqiyi.payment.billing;

import android.content.Intent;
import android.os.RemoteException;

import java.util.List;

import org.json.JSONException;

class IabRemote {

    public ServiceResult queryPurchases(int apiVersion, String packageName) {
        throw null;
    }

    public ServiceResult<Purchase> parsePurchaseData(int resultCode, String sku, Intent data, String developerPayload) {
        throw null;
    }

    public ServiceResult consumePurchase(Purchase purchase) {
        throw null;
    }

    public ServiceResult<List<Purchase>> queryPurchaseHistory(String skuType, ResultCallback<Purchase> callback)
            throws RemoteException, JSONException {

        throw null;
    }

    public ServiceResult<List<SkuDetails>> querySkuDetails(String itemType, List<String> skuList) throws
            RemoteException, JSONException {
        throw null;
    }

}
