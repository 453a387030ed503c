/** Stand-in for React Native's PermissionAwareActivity, which the served react-native 0.20.1 lacks: a screen that asks for permissions on a page's behalf. */
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
