/*
 * Declares no methods and serves only as a shared callback type.
 */
package com.iqiyi.basepay.base2;

public interface PayBaseCallback {
}
