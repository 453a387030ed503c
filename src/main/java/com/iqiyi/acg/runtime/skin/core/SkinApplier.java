/*
 * Lets any observer restyle itself from a given skin.
 */
package com.iqiyi.acg.runtime.skin.core;

public interface SkinApplier {
    void apply(SkinBase skinBase);
}
