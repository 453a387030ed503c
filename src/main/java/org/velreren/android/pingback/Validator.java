package org.velreren.android.pingback;

import java.util.Map;

/**
 * Checks a pingback's address and parameters before it is sent (debug builds only); set on the
 * pingback by the model that knows its contract.
 */
public interface Validator {
    void validate(String url, Map<String, String> params);
}
