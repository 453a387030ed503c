/*
 * Wraps a version string: ordering is delegated to VersionComparator on the raw strings, while
 * equals requires the same class and identical text. hashCode uses the string's hash, so it agrees
 * with equals.
 */
package com.velreren.qyui.res

import com.velreren.qyui.util.VersionComparator

class ResVersion(private val version: String) : Comparable<ResVersion> {
    override fun compareTo(other: ResVersion): Int {
        return VersionComparator.compareVersions(version, other.version)
    }

    override fun toString(): String {
        return "ResVersion{" +
                "mVersion='" + version + '\'' +
                '}'
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val g1 = o as ResVersion
        return version == g1.version
    }

    override fun hashCode(): Int {
        return version.hashCode()
    }

    companion object {
        /**
         * Holds the version text "0", built from the integer zero.
         */
        private val EMPTY = ResVersion(0.toString())
    }
}
