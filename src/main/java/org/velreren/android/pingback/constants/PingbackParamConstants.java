package org.velreren.android.pingback.constants;

/**
 * Base of the classes that hold pingback parameter keys and values as constants; none of them is
 * instantiated.
 */
public class PingbackParamConstants {

    protected PingbackParamConstants() {
        // constants only
    }
}
