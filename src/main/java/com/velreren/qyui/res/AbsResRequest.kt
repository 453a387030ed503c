/*
 * Keeps a per-resource disk cache of fetched bytes and their version string under the app's files
 * directory, while subclasses supply the fetch itself. Every public method takes one shared lock,
 * so reads, saves and deletions for any resource never overlap. saveResult writes the version file
 * and then the data file. checkDiskCacheResult treats a missing data file as a broken entry and
 * removes the version file too.
 */
package com.velreren.qyui.res

import com.velreren.qyui.config.AppConfig
import com.velreren.qyui.utils.LogUtils
import java.io.File
import java.util.concurrent.locks.ReentrantLock

abstract class AbsResRequest<V> : IResRequest<V> {
    companion object {
        const val TAG = "Res_AbsResRequest"
        private const val rootDir = "ResResult"
        const val version = "version"
        /**
         * Held in the companion, so it is shared by all instances whatever their type argument. It
         * is reentrant because checkDiskCacheResult calls clearDiasCache while already holding it.
         */
        private val lock = ReentrantLock()
    }

    private fun getCacheDir(res: Res<V>): File {
        // Each resource gets its own folder holding the data file, named by the id, and the
        // version file. For example, id "a" maps to ResResult/a/a and ResResult/a/version.
        return File(AppConfig.getContext().filesDir, "$rootDir${File.separator}${res.id}")
    }

    private fun rmDiskCacheFile(res: Res<V>):Boolean {
        val file = File(getCacheDir(res), res.id)
        if (file.exists()){
            return file.delete()
        }

        return false
    }

    private fun rmVersionFile(res: Res<V>):Boolean{
        val file = File(getCacheDir(res), version)
        if (file.exists()){
            return file.delete()
        }

        return false
    }

    private fun writeByteArray(file: File, byteArray: ByteArray) {

        var temp:File? = null
        try {
            if (!file.exists()){
                file.parentFile.mkdirs()
            }else{
                // An existing file is first moved to a ".temp" sibling. On an exception the error
                // is logged, not rethrown, and the temp is renamed back over the target.
                temp = File(file.parent, "${file.name}.temp")
                file.renameTo(temp)
                file.delete()
            }

            file.writeBytes(byteArray)
            temp?.delete()
        }catch (e:Exception){
            temp?.renameTo(file)
            LogUtils.log(TAG, e)
        }

    }

    override fun cancel() {

    }

    fun checkDiskCacheResult(res: Res<V>): Boolean {
        lock.lock()
        try {
            val file = File(getCacheDir(res), res.id)
            if (file.exists()){
                return true
            }else{
                // A version file with no data beside it is stale, so both files are cleared to
                // keep them in step.
                clearDiasCache(res)
                return false
            }
        }finally {
            lock.unlock()
        }
    }

    fun clearDiasCache(res: Res<V>) {
        lock.lock()
        try {
            rmVersionFile(res)
            rmDiskCacheFile(res)
        }finally {
            lock.unlock()
        }
    }

    fun getDiskCacheResult(res: Res<V>): ByteArray? {
        lock.lock()
        try {
            val file = File(getCacheDir(res), res.id)
            if (!file.exists()){
                return null
            }
            return file.readBytes()
        }catch (e:Exception){
            LogUtils.log(TAG, e)
        }finally {
            lock.unlock()
        }

        return null
    }

    fun getDiskCacheVersion(res: Res<V>): String? {
        lock.lock()
        try {
            val file = File(getCacheDir(res), version)
            LogUtils.log(TAG, file.absolutePath)
            if (!file.exists()) {
                return null
            }
            val readText = file.readText()
            LogUtils.log(TAG, "getDiskCacheVersion: ", readText)
            return readText
        } catch (e: Exception) {
            LogUtils.log(TAG, e)
        } finally {
            lock.unlock()
        }

        return null
    }

    override fun saveResult(res: Res<V>, result: ByteArray) {
        lock.lock()
        try {
            val resCacheDir = getCacheDir(res)
            val resFile = File(resCacheDir, res.id)
            val resVersionFile = File(resCacheDir, version)
            LogUtils.log(TAG, res.resVersion)
            LogUtils.log(TAG, res.resVersion.version)
            LogUtils.log(TAG, resVersionFile)
            // The version file is written before the data file, each through writeByteArray.
            writeByteArray(resVersionFile, res.resVersion.version.toByteArray())
            writeByteArray(resFile, result)
        }finally {
            lock.unlock()
        }
    }



}
