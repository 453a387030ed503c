package org.velreren.android.bizexception;

/**
 * SDK R文件
 */
public final class R {

    private R() {
    }

    /**
     * String资源Id汇总
     */
    public static final class string {

        private string() {
        }

        public static final int app_name = 2131755069;
    }
}
