/*
 * Generic supplier abstraction: get returns a value of type V.
 */
package com.iqiyi.qystatistics

interface Provider<V> {

    fun get(): V
}
