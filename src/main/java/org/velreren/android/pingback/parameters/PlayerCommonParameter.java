/*
 * Deprecated, lazily created singleton that adds nothing of its own. Its appendParameter is
 * inherited from GlobalParameters, so it forwards to GlobalParameterAppender; getInstance uses
 * double-checked locking on a volatile field.
 */
package org.velreren.android.pingback.parameters;

import org.velreren.android.pingback.annotations.GetInstance;

@Deprecated
public class PlayerCommonParameter extends GlobalParameters {
    private static volatile PlayerCommonParameter sInstance = null;

    private PlayerCommonParameter() {
        // Avoid somebody else new instances.
    }

    @GetInstance
    public static PlayerCommonParameter getInstance() {
        if (sInstance == null) {
            synchronized (PlayerCommonParameter.class) {
                if (sInstance == null) {
                    sInstance = new PlayerCommonParameter();
                }
            }
        }

        return sInstance;
    }
}
