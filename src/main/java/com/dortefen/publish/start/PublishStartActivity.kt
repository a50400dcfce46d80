/*
 * Hosts the publish-start flow in one fragment container. onCreate reads the "protocol" extra and
 * builds the first fragment from it, and later pages replace it through the container interface.
 * Every transaction is added to the back stack under "publish". The activity finishes itself once
 * that stack empties, so popping the last page closes the screen.
 */
package com.dortefen.publish.start

import android.os.Bundle
import com.dortefen.house.base.mvp.BaseSimpleActivity
import com.dortefen.house.commonlib.util.StatusBarUtil
import com.dortefen.publish.R

//作为发布入口的容器加载fragment
class PublishStartActivity : BaseSimpleActivity(), IPublishStartContainer {

    private var publishStartFragment: PublishStartFragment? = null
    /**
     * Raw JSON protocol from the launching intent. If the extra is missing it is null, and no
     * fragment is ever created.
     */
    private var protocolStr: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.fitSystemBar(this)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_publish_start_activity_layout)

        protocolStr = intent.getStringExtra("protocol")

        // Skipped on restore because the fragment manager brings back the saved fragments and back
        // stack itself. Adding the page again would stack a duplicate.
        if (savedInstanceState == null) {
            showPublishFragment()
        }

        // Popping the last page, for example with the close button, drops the count to 0 and ends
        // the activity.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) {
                finish()
            }
        }
    }

    override fun showPublishFragment() {
        val transaction = supportFragmentManager.beginTransaction()

        // The first fragment is built once and reused on later calls.
        if (publishStartFragment == null) {
            protocolStr?.let {
                publishStartFragment = PublishStartFragment.newInstance(it)
            }
        }

        publishStartFragment?.let {
            transaction.replace(R.id.fl_container_layout, it)
                    .addToBackStack("publish")
            transaction.commit()
        }
    }

    override fun replacePublishFragment(fragment: PublishStartFragment) {
        val transaction = supportFragmentManager.beginTransaction()

        transaction.replace(R.id.fl_container_layout, fragment)
                .addSharedElement(findViewById(R.id.iv_close_publish_start), "publish_btn")
                .addToBackStack("publish")
        transaction.commit()
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so the exit animation takes effect: no enter animation (0), and
        // anim_publish_out on the leaving screen.
        overridePendingTransition(0, R.anim.anim_publish_out)
    }
}
