/*
 * Stand-in of react-native 0.20.1's JSCJavaScriptExecutor: the served class starts JavaScriptCore in
 * the library's native (JNI) code, which can't run on the JVM. This stand-in of the JS engine holds
 * no engine; ReactBridge (also a stand-in) takes what the framework hands the engine.
 */
package com.facebook.react.bridge;

public class JSCJavaScriptExecutor extends JavaScriptExecutor {
    public static class Factory implements JavaScriptExecutor.Factory {
        @Override
        public JavaScriptExecutor create() throws Exception {
            return new JSCJavaScriptExecutor();
        }
    }

    public JSCJavaScriptExecutor() {
    }
}
