/*
 * Lazily builds one HrnHostInteractionImplV8_5_5Hrn and hands that same instance to every later
 * caller, with creation guarded by locks on both the factory class and the implementation class;
 * the Context argument is not used.
 */
package com.iqiyi.acg.rn.biz.host;

import android.content.Context;

public final class HrnHostFactory {
    private static HrnIHostInteraction interactionInstance;

    public static synchronized HrnIHostInteraction getHostInteractionInstance(Context context) {
        if (interactionInstance == null) {
            synchronized (HrnHostInteractionImplV8_5_5Hrn.class) {
                if (interactionInstance == null) {
                    interactionInstance = new HrnHostInteractionImplV8_5_5Hrn();
                }
            }
        }
        return interactionInstance;
    }
}
