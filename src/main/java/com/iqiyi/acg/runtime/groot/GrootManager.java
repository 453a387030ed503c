package com.iqiyi.acg.runtime.groot;

/**
 * Process-wide manager that the main screen ends when it is destroyed. Its only caller is
 * ComicsMainActivity.onDestroy (getInstance().destroy()); no file registers anything with it, so
 * it holds nothing and destroy has nothing to release.
 */
public class GrootManager {

    private static class InstanceHolder {
        private static final GrootManager instance = new GrootManager();
    }

    public static GrootManager getInstance() {
        return InstanceHolder.instance;
    }

    private GrootManager() {
    }

    public void destroy() {
    }
}
