/** Stand-in for React Native's scroll FpsListener, which the served react-native 0.20.1 lacks: told when a scroll view starts and stops measuring frames under a tag. */
package com.facebook.react.views.scroll;

public interface FpsListener {
    void enable(String tag);

    void disable(String tag);

    boolean isEnabled();
}
