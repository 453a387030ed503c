/*
 * Generic marker interface with no methods, typed by the result it delivers.
 */
package com.iqiyi.payment.billing;

public interface ResultCallback<T> {
}
