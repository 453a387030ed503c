package com.qualafen.crashreporter;

/**
 * The crash reporter's process-wide entry: the Application tells it the version of the hot-fix
 * patch that is loaded, and the crash uploads (XCrashWrapper) read that version back from its
 * holder ("pchv" of each report).
 */
public class CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();
    private static final PatchVersionHolder HOLDER = new PatchVersionHolder();

    private CrashReporter() {
    }

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public static PatchVersionHolder getHolder() {
        return HOLDER;
    }

    /** The loaded patch's version; null counts as none. */
    public void setPatchVersion(String patchVersion) {
        HOLDER.version = patchVersion == null ? "" : patchVersion;
    }

    public static class PatchVersionHolder {
        private volatile String version = "";

        public String getVersion() {
            return version;
        }
    }
}
