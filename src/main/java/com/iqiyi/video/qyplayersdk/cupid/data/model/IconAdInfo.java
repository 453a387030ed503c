package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * Holds no state; each method ignores its argument.
 */
public class IconAdInfo{

    // No-op methods
    public void placeholderOne(String id) {
    }

    public void placeholderTwo(String deeplink) {
    }

    public void placeholderThree(String url) {
    }
}
