package com.vivo.push;

/**
 * Stand-in for the vivo push SDK (not served): the listener that a switch request (turn push on
 * or off) answers with its state; 0 is success. The app's code calls it by this short name.
 */
public interface a {

    void a(int state);
}
