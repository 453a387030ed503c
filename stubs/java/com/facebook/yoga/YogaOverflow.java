/** Stand-in for Yoga's YogaOverflow (the Yoga layout library is not served on Maven Central): the values the style engine names. */
package com.facebook.yoga;

public enum YogaOverflow {
    VISIBLE, HIDDEN, SCROLL
}
