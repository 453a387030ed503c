/*
 * Two callbacks that signal an ad has started and has finished.
 */
package com.iqiyi.video.qyplayersdk.cupid.controller;

public interface AdLifecycleCallback {

    void onAdStarted();

    void onAdFinished();
}
