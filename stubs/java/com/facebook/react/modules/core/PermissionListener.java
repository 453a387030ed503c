/** Stand-in for React Native's PermissionListener, which the served react-native 0.20.1 lacks (later versions have it): answered permission requests reach it; true when it is done. */
package com.facebook.react.modules.core;

public interface PermissionListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
