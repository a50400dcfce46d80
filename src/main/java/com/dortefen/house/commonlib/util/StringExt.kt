/*
 * Lets a nullable string parse itself into the given class through JsonUtils.
 */
package com.dortefen.house.commonlib.util

fun <T> String?.jsonToBean(clazz: Class<T>):T{
    return JsonUtils.jsonToBean<T>(this,clazz)
}
