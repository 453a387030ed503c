package com.velreren.baselib.utils.device.foldable;

/**
 * Whether the server's device list names this device as a foldable one. The list is set by the
 * app's configuration (setBackendFoldableDevice); until it is, the device is not counted as
 * foldable.
 */
public class SkinProvider {
    private static final SkinProvider INSTANCE = new SkinProvider();

    private volatile boolean mBackendFoldableDevice = false;

    public static SkinProvider getInstance() {
        return INSTANCE;
    }

    public boolean isBackendFoldableDevice() {
        return mBackendFoldableDevice;
    }

    public void setBackendFoldableDevice(boolean foldable) {
        mBackendFoldableDevice = foldable;
    }
}
