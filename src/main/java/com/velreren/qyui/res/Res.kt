/*
 * Holds one resource's id, version, source url, parser, request and parsed result; clone makes a
 * shallow copy that shares these field values.
 */
package com.velreren.qyui.res

class Res<V> : Cloneable {

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Res<V> {
        return super.clone() as Res<V>
    }

    private lateinit var id: String

    private lateinit var version: ResVersion

    private var url: String? = null

    private var resParser: ResParser<V>? = null
    private var resRequest: ResRequest<V>? = null


    /**
     * Only this class can set result, and outside readers see null until it does.
     */
    var result: V? = null
        private set

    override fun toString(): String {
        return "Res(id='$id', resVersion=$version, url=$url, resParser=$resParser, resRequest=$resRequest, result=$result)"
    }


}
