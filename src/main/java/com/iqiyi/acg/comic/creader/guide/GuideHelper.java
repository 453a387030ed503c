/*
 * Two static methods taking a GuideCallback; both bodies are empty, so calling them changes
 * nothing.
 */
package com.iqiyi.acg.comic.creader.guide;

public final class GuideHelper {
    public static void skipGuide(final GuideCallback mCallback) {
    }

    public static void completeGuide(final GuideCallback mCallback, boolean skipGuide) {
    }
}
