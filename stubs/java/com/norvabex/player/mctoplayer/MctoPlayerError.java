// Stand-in for the native player core (not served): MctoPlayerError, a plain data holder.
package com.norvabex.player.mctoplayer;

/**
 * An error the core reports: business, type and details.
 */
public class MctoPlayerError {
    public int business;
    public int type;
    public String details;
    public String extend_info;
}
