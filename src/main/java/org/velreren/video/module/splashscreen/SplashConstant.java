/*
 * Integer codes for how a splash screen finished; ERROR is the only negative value, the others run
 * from 0 to 4.
 */
package org.velreren.video.module.splashscreen;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SplashConstant {
    public static final int FINISH_MODE_DEFAULT = 0;
    public static final int FINISH_MODE_COUNTDOWN = 1;
    public static final int FINISH_MODE_OPEN_DETAIL = 2;
    public static final int FINISH_MODE_SKIP = 3;
    public static final int FINISH_MODE_ANIM = 4;
    public static final int FINISH_MODE_ERROR = -1;

    /**
     * Source-only marker with no members, dropped at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FinishMode {}
}
