/*
 * Deprecated singleton with no parameters of its own. appendParameter comes from GlobalParameters
 * and delegates to GlobalParameterAppender; the instance is created lazily with double-checked
 * locking.
 */
package org.velreren.android.pingback.parameters;

import org.velreren.android.pingback.annotations.GetInstance;

@Deprecated
public class QosCommonParameter extends GlobalParameters {
    private static volatile QosCommonParameter sInstance = null;

    private QosCommonParameter() {
        // Avoid somebody else new instances.
    }

    @GetInstance
    public static QosCommonParameter getInstance() {
        if (sInstance == null) {
            synchronized (QosCommonParameter.class) {
                if (sInstance == null) {
                    sInstance = new QosCommonParameter();
                }
            }
        }

        return sInstance;
    }
}
