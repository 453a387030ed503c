package com.iqiyi.basepay.view;

/**
 * ShadowDrawable under the name the auto-renew cards use: the fill gradient is setGradient.
 */
public class BackgroundBuilder extends ShadowDrawable {

    public BackgroundBuilder setGradient(int startColor, int endColor, float corner) {
        setColors(startColor, endColor, corner);
        return this;
    }
}
