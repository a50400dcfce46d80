/*
 * Class-only annotation carrying a module string, kept at runtime so reflection can read it.
 */
package com.dortefen.magpie.inter

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ChannelClz(val module: String)
