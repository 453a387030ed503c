// Stand-in for Google Play's in-app billing service interface (an AIDL of the Play Store, not
// served by any registry). No billing service is here: nothing ever connects, so no purchase is made.
package com.android.vending.billing;

public interface IInAppBillingService {
}
