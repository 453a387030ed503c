/*
 * Re-exposes the network library's ResponseParser2 under this package without adding members.
 */
package com.iqiyi.finance.fingerprintpay.net.codec;



public interface ResponseParser2<T> extends com.velreren.net.adapter.ResponseParser2<T> {

}
