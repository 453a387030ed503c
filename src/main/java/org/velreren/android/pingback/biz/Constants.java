package org.velreren.android.pingback.biz;

/**
 * Signature keys of the pingbacks PingbackMaker builds: the parameters whose values make up a
 * pingback's signature, in the order the contract models give them.
 */
final class Constants {
    static final String[] SIG_DEFAULT = {"t"};
    static final String[] SIG_ACT = {"t"};
    static final String[] SIG_EVT = {"ct"};
    static final String[] SIG_QOS = {"t", "ct"};

    private Constants() {
    }
}
