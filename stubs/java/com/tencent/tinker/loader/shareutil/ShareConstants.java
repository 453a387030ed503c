/*
 * Stand-in for Tinker's ShareConstants (Tinker 1.9 is not served on Maven Central): the flag and
 * code constants the app's hot-fix code names. Values are this stand-in's own; they only need to
 * be distinct, and ERROR_LOAD_OK to mean success.
 */
package com.tencent.tinker.loader.shareutil;

public final class ShareConstants {
    /** Patches of dex, native library and resource kinds all enabled. */
    public static final int TINKER_DEX_MASK = 0x01;
    public static final int TINKER_NATIVE_LIBRARY_MASK = 0x02;
    public static final int TINKER_RESOURCE_MASK = 0x04;
    public static final int TINKER_ENABLE_ALL = TINKER_DEX_MASK | TINKER_NATIVE_LIBRARY_MASK | TINKER_RESOURCE_MASK;

    public static final int ERROR_LOAD_OK = 0;
    /** No patch has been merged, so there is nothing to load. */
    public static final int ERROR_LOAD_PATCH_DIRECTORY_NOT_EXIST = -2;

    /** Kinds of file a load result can name. */
    public static final int TYPE_PATCH_FILE = 1;
    public static final int TYPE_PATCH_INFO = 2;
    public static final int TYPE_DEX = 3;
    public static final int TYPE_DEX_OPT = 4;
    public static final int TYPE_LIBRARY = 5;
    public static final int TYPE_RESOURCE = 6;

    private ShareConstants() {
    }
}
