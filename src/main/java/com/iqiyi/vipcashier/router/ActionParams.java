package com.iqiyi.vipcashier.router;

/**
 * What a cashier view hands ActionRouter for one tap: the link, the server's link type (for the
 * pay actions of type ActionRouter.PAY_ACTION) and a free parameter.
 */
public class ActionParams {
    public String url;
    public String urlType;
    public String param;
}
