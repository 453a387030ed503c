/*
 * Immutable record of an id plus four strings, with a shorter constructor for records lacking an
 * id.
 */
package com.iqiyi.qystatistics.aux

class QyStatisticsInfo(
    val id       : Int,
    val remote   : String,
    val url      : String,
    val urlAppend: String,
    val info     : String
) {
    /**
     * Fills id with 0 when none is given.
     */
    constructor(
        remote   : String,
        url      : String,
        urlAppend: String,
        info     : String
    ) : this(0, remote, url, urlAppend, info)

    override fun toString(): String {
        return "QyStatisticsInfo(id=$id, remote='$remote', url='$url', urlAppend='$urlAppend', info='$info')"
    }
}
