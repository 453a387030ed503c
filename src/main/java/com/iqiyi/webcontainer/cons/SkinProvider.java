package com.iqiyi.webcontainer.cons;

/**
 * Names shared by the web container's bridge actions.
 */
public class SkinProvider {
    private static final String ACTION_PREFIX = "JSBRIDGE_ACTION_ID_";

    /** The prefix of the JS bridge's action names (an action is the prefix and its own name). */
    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }
}
