/*
 * Resolves one resource on a shared worker thread by comparing candidate versions from the memory
 * cache, the bundled fallback, the request's disk cache and the requested version, then loading
 * from whichever is highest. start() posts a runnable, and the runnable does all the work. It
 * tracks two things: the highest candidate version with its source (resVersion, from) and the
 * version and source of the result actually obtained (resultVersion, resultFrom). If the chosen
 * source yields nothing, it falls back to the fallback bytes. The result is put into resCache and
 * reported through callBack, and network or fallback bytes are then handed to the request's
 * saveResult.
 */
package com.velreren.qyui.res

import com.velreren.qyui.clinic.report.ErrorReporter
import com.velreren.qyui.config.AppConfig
import com.velreren.qyui.net.util.NetWorkHelper
import com.velreren.qyui.util.RequestCallBack
import com.velreren.qyui.utils.LogUtils

/**
 * 下载器
 */
class ResDownloader<V>(var res : Res<V>,
                       var callBack: RequestCallBack<V>?,
                       var resCache: IResCache<V>?) {

    /**
     * Set by cancel() and checked both in start() and at the top of the posted runnable. It is not
     * checked again once loading has begun.
     */
    var cancel = false

    /**
     * Used both for the winning candidate source (from) and for the source that actually produced
     * the result (resultFrom).
     */
    enum class From{
        MM_CACHE, NET_CACHE, NET, FALLBACK
    }


    private fun onCallBack(exception: Exception?, result: V?){
        callBack?.onResult(exception, result)
    }

    /**
     * Parses fallback bytes and caches them under the fallback version when one is given,
     * otherwise under the minimum version.
     */
    private fun onFallBack(backVersion: ResVersion?, resultByteArray: ByteArray?) : V? {
        val stratFallback = System.currentTimeMillis()
        var resultOk : V? = null
        if (resultByteArray != null){
            resultOk = parserResult(resultByteArray)
        }
        val cacheRes = res.clone()
        cacheRes.resVersion = backVersion ?: ResVersion.MIN_VERSION
        resultOk?.let {
            resCache?.putCache(cacheRes, it)
        }
        LogUtils.log(TAG, "onFallBack cast: ", System.currentTimeMillis() - stratFallback)
        return resultOk
    }

    /**
     * Kotlin's String(ByteArray) decodes as UTF-8. The text goes to res.resParser, so the result
     * is null when no parser is set, and parser exceptions reach the caller.
     */
    private fun parserResult(requestResult: ByteArray): V? {
        val byte2String = System.currentTimeMillis()
        val result = String(requestResult)
        LogUtils.log(TAG, " byte2String cast: ", System.currentTimeMillis() - byte2String, " ",
                res.id, "  ", res.resVersion)
        val parserResult = System.currentTimeMillis()
        val resultV = res.resParser?.parse(res.id, result)
        LogUtils.log(TAG, " parserResult cast: ", System.currentTimeMillis() - parserResult, " ",
                res.id, "  ", res.resVersion)
        return resultV
    }

    fun cancel(){
        this.cancel = true
        // Throws if resRequest is null, after the flag is already set.
        res.resRequest!!.cancel()
    }

    fun start() {
        if(cancel) return

        val runnable = object: Runnable{
            override fun run() {
                // Checked again because the runnable runs later on the worker thread, and cancel()
                // may have been called since it was posted.
                if(cancel) return

                val cache = resCache?.getCache(res)
                //将所有的资源源在版本上进行对比，选出最高的结果最为返回内容。但资源的最低版本为sdk中所携带的版本。
                var resVersion = ResVersion.MIN_VERSION
                // resVersion is the highest candidate seen so far, while resultVersion is the
                // version of the result actually obtained; the two differ when the chosen source
                // fails.
                var resultVersion = ResVersion.MIN_VERSION
                var result: V? = null
                var from: From? = null
                var resultFrom: From? = null

                var exception: Exception? = null

                var resultByteArray : ByteArray? = null
                val resRequest = res.resRequest

                val fallback = res.mFallback
                val fbVersion = fallback?.version

                cache?.let {
                    from = From.MM_CACHE
                    resultFrom = From.MM_CACHE
                    resultVersion = cache.resVersion
                    result = cache.result!!
                    resVersion = cache.resVersion
                }
                // The fallback replaces the memory cache only with a strictly higher version, so
                // on a tie the memory cache keeps priority.
                if(fbVersion != null){ //fb的版本相对较高,优先级相对较低
                    if(fbVersion > resVersion){
                        from = From.FALLBACK
                        resVersion = fbVersion
                    }
                }

                if(resRequest is AbsResRequest<*>){
                    val currentTimeMillis = System.currentTimeMillis()
                    // Unlike the other candidates, the disk cache also wins ties (>=). If the
                    // getDiskCacheVersion result is null, the disk cache is never chosen.
                    if((resRequest as AbsResRequest<V>).checkDiskCacheResult(res)) {
                        val originResVersion = (resRequest as AbsResRequest<V>).getDiskCacheVersion(res)
                        val cacheResVersion = if(originResVersion==null) null else ResVersion(originResVersion)
                        if(cacheResVersion != null && cacheResVersion >= resVersion){
                            from = From.NET_CACHE
                            resVersion = cacheResVersion
                        }
                        LogUtils.log(TAG, " Now maxFrom: ", from, " ", res, "cacheVersion: ", originResVersion)

                    }
                    LogUtils.log(TAG, " checkDiskCacheResult cast: ", System.currentTimeMillis() - currentTimeMillis)
                }

                val resVersionOrigin = res.resVersion

                // Net is picked only when the requested version is strictly higher than every
                // other candidate. Example: memory v2, fallback v3, disk v3 and requested v4 gives
                // FALLBACK, then NET_CACHE, then NET with resVersion 4.
                if(resVersionOrigin > resVersion){
                    from = From.NET
                    resVersion = resVersionOrigin
                }

                // If from is still null, no branch runs and the last-resort fallback below handles
                // the request.
                when(from){
                    From.NET->{
                        AppConfig.getContext()?.let {
                            // When there is no context or no network, nothing is loaded here and
                            // the fallback below is used instead.
                            if(NetWorkHelper.isNetAvailable2(it)){
                                val startNetWork = System.currentTimeMillis()
                                try{
                                    // A null or unparsable response leaves result unchanged, which
                                    // lets the fallback below take over.
                                    resultByteArray = res.resRequest!!.request(res)
                                    LogUtils.log(TAG, "Load from net cast: ", System.currentTimeMillis() - startNetWork)

                                    resultByteArray?.let{
                                        val tmpResult = parserResult(it)
                                        tmpResult?.let {
                                            result = tmpResult
                                            resultFrom = From.NET
                                            resultVersion = resVersion
                                        }
                                    }
                                }catch (e: Exception){
                                    exception = e
                                    ErrorReporter.report(TAG, e)
                                }
                                LogUtils.log(TAG, "NetWorkcast: ", System.currentTimeMillis() - startNetWork)

                            }
                        }
                    }
                    From.NET_CACHE->{
                        if(resRequest is AbsResRequest<*>){
                            val startCache = System.currentTimeMillis()
                            resultByteArray = (resRequest as AbsResRequest<V>).getDiskCacheResult(res)
                            LogUtils.log(TAG, "Load from disk cast: ", System.currentTimeMillis() - startCache)
                            resultByteArray?.let {
                                var resultTmp: V? = null
                                try{
                                    resultTmp = parserResult(it)
                                }catch (e : Exception){
                                    // On a parse failure, the request is asked to clear its disk
                                    // copy for this resource before the error is reported.
                                    exception = e
                                    (resRequest as AbsResRequest<V>).clearDiasCache(res)
                                    ErrorReporter.report(TAG, e)
                                }
                                if(resultTmp != null){
                                    result = resultTmp
                                    resultFrom = From.NET_CACHE
                                    resultVersion = resVersion
                                }
                            }
                            LogUtils.log(TAG, "DiskCache cast: ", System.currentTimeMillis() - startCache)
                        }
                    }
                    From.FALLBACK->{
                        val startFallback = System.currentTimeMillis()
                        // onFallBack also caches the parsed value under fbVersion, or MIN_VERSION
                        // if there is none.
                        resultByteArray = res.mFallback?.readBytes()
                        LogUtils.log(TAG, "Load from fallback cast: ", System.currentTimeMillis() - startFallback)

                        val tmpResult = onFallBack(fbVersion, resultByteArray)
                        tmpResult?.let {
                            result = tmpResult
                            resultFrom = From.FALLBACK
                            resultVersion = resVersion
                        }
                        LogUtils.log(TAG, "FALLBACK cast: ", System.currentTimeMillis() - startFallback)
                    }
                    From.MM_CACHE->{
                        // result was already set from the cache above, so this only confirms the
                        // source and version.
                        if(cache?.result != null){
                            result = cache?.result
                            resultFrom = From.MM_CACHE
                            resultVersion = resVersion
                        }
                    }
                }

                //万难的降级
                if(resultFrom == null || result == null){
                    // Runs when the chosen source produced nothing. If fbVersion is null,
                    // resultVersion keeps its earlier value (the cache version or MIN_VERSION).
                    val startFallback = System.currentTimeMillis()
                    resultByteArray = res.mFallback?.readBytes()
                    LogUtils.log(TAG, "Load from fallback cast: ", System.currentTimeMillis() - startFallback)
                    val tmpResult = onFallBack(fbVersion, resultByteArray)
                    tmpResult?.let {
                        resultFrom = From.FALLBACK
                        result = tmpResult
                        if(fbVersion != null){
                            resultVersion = fbVersion
                            resVersion = fbVersion
                        }
                    }
                }

                LogUtils.log(TAG, "put cache resultFrom:", resultFrom, " ", res, " maxVersion: ", resVersion)

                if(result != null){//cache
                    // A clone is cached so that res itself keeps the requested version. The
                    // manager's putCache stores it only when it is strictly newer than the current
                    // entry.
                    val resCopy = res.clone()
                    resCopy.resVersion = resultVersion
                    resCache?.putCache(resCopy, result)
                }

                // Callers are notified before the bytes are saved, and a null result still
                // triggers the callback.
                onCallBack(exception, result)
                // Only network and fallback bytes are written back through saveResult, under
                // resultVersion. Results from the disk cache or memory cache are not written.
                if(resultFrom == From.NET || resultFrom == From.FALLBACK){
                    if(resultByteArray != null){
                        val saveRes = res.clone()
                        saveRes.resVersion = resultVersion
                        res.resRequest!!.saveResult(saveRes, resultByteArray!!)
                    }
                    LogUtils.log(TAG, "saveResult", " cancel: ", cancel, " form:", from, " result:", result, " ", res)
                }
            }
        }
        // Every downloader posts to the one shared worker handler, which must be non-null at this
        // point.
        ResDownloaderManager.workerHandler!!.post(runnable)
    }


    companion object{
        const val TAG = "Res_ResDownloader"
    }
}
