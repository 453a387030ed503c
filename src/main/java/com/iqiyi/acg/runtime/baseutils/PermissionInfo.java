package com.iqiyi.acg.runtime.baseutils;

/**
 * One permission's answer as RxPermissionsFragment hands it to its pending subject: the
 * permission's name, whether it was granted, and whether the system asks for a rationale.
 */
public class PermissionInfo {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public PermissionInfo(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "PermissionInfo{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
