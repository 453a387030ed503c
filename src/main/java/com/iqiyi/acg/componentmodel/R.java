package com.iqiyi.acg.componentmodel;

/**
 * Read only resources within component model
 */

public final class R {

    private R() {
    }

    public final static class string {

        private string() {
        }

        public static final int app_name = 0x7f10003d;
    }
}
