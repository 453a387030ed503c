package com.velreren.qyui.base

/**
 * Returns null when the key has no value.
 */
interface Lookup<K, V> {

    /**
     * 根据传入的key, 查询对应的值
     * @param key
     * @return
     */
    operator fun get(key: K): V?
}
