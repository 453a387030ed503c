/** Stand-in for Yoga's YogaAlign (the Yoga layout library is not served on Maven Central): the values the style engine names. */
package com.facebook.yoga;

public enum YogaAlign {
    AUTO, FLEX_START, CENTER, FLEX_END, STRETCH, BASELINE
}
