package org.velreren.android.corejar.factory;

/**
 * The client terminals a play record names as where it was watched. The record's terminal id of
 * this app's client is not given by any file here, so it is 0 (not set).
 */
public enum TerminalFactory {
    IPHONE_CLIENT(0);

    public final int id;

    TerminalFactory(int id) {
        this.id = id;
    }
}
