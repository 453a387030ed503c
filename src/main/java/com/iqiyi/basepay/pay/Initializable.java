/*
 * Parameterless hook that InitLauncher.initialize invokes when one is stored.
 */
package com.iqiyi.basepay.pay;

public interface Initializable {
    void init();
}
