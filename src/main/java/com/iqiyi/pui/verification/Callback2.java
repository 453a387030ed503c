package com.iqiyi.pui.verification;

/** Told once a device or phone verification has ended and the page may go on. */
public interface Callback2 {
    void onDone();
}
