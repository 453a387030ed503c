package org.velreren.android.pingback.params;

import android.support.annotation.NonNull;

import org.velreren.android.pingback.Pingback;

/**
 * Manage product p1 parameters.
 * Can be set the product P1 parameters.
 * If not set, there will be empty default P1 {@link PingbackParameterAppender}.
 */
@Deprecated
public class ProductCommonParameters {
    private ProductCommonParameters() {
        // Avoid somebody else new instances.
    }

    private static final PingbackParameterAppender DEFAULT_P1_PARAMETERS = new DefaultP1Parameters();
    /**
     * This field is not volatile and is set without synchronization, so a value set on one thread
     * is not guaranteed visible on another.
     */
    private static PingbackParameterAppender sProductCommonParameters = null;

    @NonNull
    public static PingbackParameterAppender get() {
        return get(null);
    }

    public static void setProductCommonParameters(PingbackParameterAppender parameters) {
        sProductCommonParameters = parameters;
    }

    @NonNull
    public static PingbackParameterAppender get(Pingback pingback) {
        // Prefer using the P1 parameters exclusive for the Pingback if there are.
        if (pingback != null) {
            PingbackParameterAppender p1 = pingback.myManager().getP1CommonParameter();
            if (p1 != null) {
                return p1;
            }
        }
        if (sProductCommonParameters == null) return DEFAULT_P1_PARAMETERS;

        // Otherwise, return the Global P1 parameters.
        return sProductCommonParameters;
    }

    public static class DefaultP1Parameters extends BaseCommonParameterAppender {
        @Override
        public boolean appendParameter(@NonNull Pingback pingback) {
            // Adds nothing; false signals that no parameters were appended.
            return false;
        }
    }
}
