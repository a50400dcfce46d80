/*
 * Forwards debug, error and info messages to android.util.Log while a shared flag, on by default,
 * is set; each call is silently dropped if any argument it takes is null.
 */
package com.dortefen.android.web.utils

import android.util.Log

object WebLogger
{
    private var DEBUG_ENABLE = true

    fun setDebugEnable(enable: Boolean)
    {
        DEBUG_ENABLE = enable
    }

    fun d(tag: String?, msg: String?)
    {
        if (DEBUG_ENABLE && tag != null && msg != null)
        {
            Log.d(tag, msg)
        }
    }

    // A null throwable drops the message entirely rather than logging it without a stack trace.
    fun d(tag: String?, msg: String?, e: Throwable?)
    {
        if (DEBUG_ENABLE && tag != null && msg != null && e != null)
        {
            Log.d(tag, msg, e)
        }
    }

    fun e(tag: String?, msg: String?)
    {
        if (DEBUG_ENABLE && tag != null && msg != null)
        {
            Log.e(tag, msg)
        }
    }

    fun e(tag: String?, msg: String?, tr: Throwable?)
    {
        if (DEBUG_ENABLE && tag != null && msg != null && tr != null)
        {
            Log.e(tag, msg, tr)
        }
    }

    fun i(tag: String?, msg: String?)
    {
        if (DEBUG_ENABLE && tag != null && msg != null)
        {
            Log.i(tag, msg)
        }
    }
}
