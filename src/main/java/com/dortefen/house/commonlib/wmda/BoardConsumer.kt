/*
 * Callback that reports whether a board operation succeeded.
 */
package com.dortefen.house.commonlib.wmda

/**
 * description: 用于处理WmdaBoard回调的接口定义
 */
interface BoardConsumer {
    fun accept(success: Boolean)
}
