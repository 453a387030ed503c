/** Stand-in for Yoga's YogaFlexDirection (the Yoga layout library is not served on Maven Central): the values the style engine names. */
package com.facebook.yoga;

public enum YogaFlexDirection {
    COLUMN, COLUMN_REVERSE, ROW, ROW_REVERSE
}
