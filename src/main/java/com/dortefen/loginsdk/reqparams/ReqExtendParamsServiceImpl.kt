/*
 * Keeps one process-wide, insertion-ordered set of extra request header pairs. Additions first
 * copy the accepted pairs into a new map, then merge them under a lock on the shared map, then
 * report them to StatsReporter. Reads return a copy, and removals take the same lock.
 */
package com.dortefen.loginsdk.reqparams

import com.dortefen.loginsdk.external.IReqExtendParamsService
import com.dortefen.loginsdk.log.LOGGER
import com.dortefen.loginsdk.stats.StatsReporter

object ReqExtendParamsServiceImpl : IReqExtendParamsService {
    const val TAG = "ReqExtendParamsServiceImpl"
    /**
     * Every read and write below goes through synchronized(headerParams), so callers on different
     * threads see whole updates.
     */
    private val headerParams = LinkedHashMap<String, String>()
    override fun addHeaderParam(key: String?, value: String?) {
        // A single pair goes through the bulk path, so it is filtered and reported in the same
        // way.
        addHeaderParams(mapOf(Pair(key, value)))
    }

    override fun addHeaderParams(extendParams: Map<String?, String?>?) {
        try {
            LOGGER.d(TAG, "setReqExtendParams, params:$extendParams")
            val newParamMap = LinkedHashMap<String, String>()
            if (extendParams.isNullOrEmpty()) {
                LOGGER.d(TAG, "setReqExtendParams params is null or size <= 0")
            } else {
                for (entry in extendParams) {
                    val key = entry.key
                    val e = entry.value
                    // Pairs with a null key or value are dropped. For example, a=1 with b=null
                    // stores only a=1, and an existing key is overwritten.
                    if (key != null && e != null) {
                        newParamMap[key] = e
                    }
                }
                synchronized(headerParams) {
                    headerParams.putAll(newParamMap)
                }
                // Only this call's accepted pairs are reported, even when filtering left none.
                StatsReporter.report(10196, HashMap(newParamMap))
            }
        } catch (e: Exception) {
            // Any failure is logged and swallowed, and the caller is not told.
            LOGGER.d(TAG, "setReqExtendParams:", e)
        }
    }

    override fun getHeaderParams(): HashMap<String, String> {
        // The copy means later changes by the caller do not touch the shared map.
        synchronized(headerParams) { return HashMap(headerParams) }
    }

    override fun removeHeader(key: String?) {
        LOGGER.d(TAG, "setReqExtendParams:$key")
        synchronized(headerParams) { headerParams.remove(key) }
    }
}
