/*
 * Throwable that carries a search error kind, TYPE_NETWORK_ERR (1) or TYPE_LOAD_ERR (2), stored as
 * given and read back with getType.
 */
package com.iqiyi.acg.searchcomponent;

public class SearchThrowable extends Throwable {

    public static final int TYPE_NETWORK_ERR = 1;
    public static final int TYPE_LOAD_ERR = 2;

    private int mType;

    public SearchThrowable(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
