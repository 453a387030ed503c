// Stand-in for the native player core (not served): QYMctoPlayerErrorV1, a plain data holder.
package com.norvabex.player.mctoplayer;

/**
 * An error in the older form: code, server code and response code.
 */
public class QYMctoPlayerErrorV1 {
    public int code;
    public String server_code;
    public int response_code;
}
