// Stand-in for the native player core (not served): MctoPlayerUserInfo, a plain data holder.
package com.norvabex.player.mctoplayer;

/**
 * The signed-in user the core plays for.
 */
public class MctoPlayerUserInfo {
    public String user_type;
    public String passport_id;
    public String passport_cookie;
    public String user_mail;
    public String extend_info;
}
