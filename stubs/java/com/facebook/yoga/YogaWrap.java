/** Stand-in for Yoga's YogaWrap (the Yoga layout library is not served on Maven Central): the values the style engine names. */
package com.facebook.yoga;

public enum YogaWrap {
    NO_WRAP, WRAP
}
