/*
 * Lets a fragment ask its host activity to show or swap fragments.
 */
package com.dortefen.publish.start

interface IPublishStartContainer {
    fun showPublishFragment()
    fun replacePublishFragment(fragment: PublishStartFragment)
}
