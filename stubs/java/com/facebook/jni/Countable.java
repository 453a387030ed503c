/*
 * Stand-in of react-native 0.20.1's Countable, a Java object that owns an instance in the library's
 * native (JNI) code: the served class loads that code through a SoLoader call that the served
 * soloader 0.6.0 no longer has, and frees the instance natively. The stand-ins that extend it
 * (ReactBridge, the JS executor) hold no native instance.
 */
package com.facebook.jni;

public class Countable {
    public Countable() {
    }

    public void dispose() {
    }
}
