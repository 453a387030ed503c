package com.iqiyi.acg.runtime.base;

/**
 * Cancels a Cancelable on behalf of the outside. The app cancels the screen that brings it to the
 * foreground (ComicsApplication.onActivityStarted); a screen holds nothing pending there that the
 * outside could cancel, so it stays open (finishing it would close every screen that brings the
 * app to the foreground, the launcher's splash first).
 */
class CancelableHelper {

    static void cancel(Cancelable target) {
        // a screen (the only Cancelable) stays as it is
    }
}
