/*
 * Contract for caching values keyed by a Res entry.
 */
package com.velreren.qyui.res

interface IResCache<V> {
    fun putCache(res: Res<V>, v: V):V?
    fun getCache(res: Res<V>) : Res<V>?
    fun removeCache(res: Res<V>): V?
}
