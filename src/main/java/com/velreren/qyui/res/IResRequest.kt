/*
 * Contract for fetching, saving and cancelling resource bytes.
 */
package com.velreren.qyui.res

interface IResRequest<V> {
    fun request(res: Res<V>):ByteArray?

    fun saveResult(res: Res<V>, result:ByteArray)

    fun cancel()
}
