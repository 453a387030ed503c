/*
 * Deprecated, lazily created singleton that only inherits GlobalParameters, so appending through
 * it produces the same global parameter set as GlobalParameterAppender; getInstance uses
 * double-checked locking on a volatile field.
 */
package org.velreren.android.pingback.parameters;

import org.velreren.android.pingback.annotations.GetInstance;

@Deprecated
public class StartExitCommonParameter extends GlobalParameters {
    private static volatile StartExitCommonParameter sInstance = null;

    private StartExitCommonParameter() {
        // Avoid somebody else new instances.
    }

    @GetInstance
    public static StartExitCommonParameter getInstance() {
        if (sInstance == null) {
            synchronized (StartExitCommonParameter.class) {
                if (sInstance == null) {
                    sInstance = new StartExitCommonParameter();
                }
            }
        }

        return sInstance;
    }
}
