/** Stand-in for React Native's devsupport JSException, which the served react-native 0.20.1 lacks: an error the JS engine raised, with its JS stack. */
package com.facebook.react.devsupport;

public class JSException extends Exception {
    private final String mStack;

    public JSException(String message, String stack, Throwable cause) {
        super(message, cause);
        mStack = stack;
    }

    public String getStack() {
        return mStack;
    }
}
