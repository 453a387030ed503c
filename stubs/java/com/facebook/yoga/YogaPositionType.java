/** Stand-in for Yoga's YogaPositionType (the Yoga layout library is not served on Maven Central): the values the style engine names. */
package com.facebook.yoga;

public enum YogaPositionType {
    RELATIVE, ABSOLUTE
}
