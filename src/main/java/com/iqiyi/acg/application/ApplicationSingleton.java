package com.iqiyi.acg.application;

import com.iqiyi.acg.api.Logger;

/**
 * Shared instance handed to ApiFactory during the application's log setup.
 *
 */

public final class ApplicationSingleton implements Logger {

    /**
     * The single logger instance, given to ApiFactory during log setup.
     */
    public static final ApplicationSingleton INSTANCE = new ApplicationSingleton();

    private ApplicationSingleton() {
    }

}
