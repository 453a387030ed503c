/** Stand-in for Yoga's YogaJustify (the Yoga layout library is not served on Maven Central): the values the style engine names. */
package com.facebook.yoga;

public enum YogaJustify {
    FLEX_START, CENTER, FLEX_END, SPACE_BETWEEN, SPACE_AROUND
}
