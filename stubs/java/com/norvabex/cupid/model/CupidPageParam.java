/* Stand-in for the native ad SDK (Cupid), which is not served: written from its callers in the app. */
package com.norvabex.cupid.model;

/** A page (screen) whose ad slots are asked for. */
public class CupidPageParam {
    public final int pageType;

    public CupidPageParam(int pageType) {
        this.pageType = pageType;
    }
}
