/*
 * Holds one shared delivery context: init installs a caller's context, otherwise context() lazily
 * builds a default one.
 */
package org.velreren.android.corejar.deliver;

public class Deliver {
    private static IDeliverContext deliverContext;

    public static IDeliverContext context() {
        if (deliverContext == null) {
            deliverContext = new IDeliverContext() {
                @Override
                public String getHuiduVersion() {
                    // The field is read on every call, so later changes show through.
                    return DeliverHelper.sHuiduVersion;
                }
            };
        }
        return deliverContext;
    }

    /**
     * Passing null makes the next context() call rebuild the default.
     */
    public static void init(IDeliverContext context) {
        deliverContext = context;
    }
}
