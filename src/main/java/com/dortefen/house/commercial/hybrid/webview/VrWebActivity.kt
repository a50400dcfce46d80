/*
 * Hosts a VrWebFragment in a full-screen container built in code. It keeps a list of fragment tags
 * so that a visible fragment implementing OnBackPressedListener can block the Back press. It also
 * passes permission results on to PermissionsManager.
 */
package com.dortefen.house.commercial.hybrid.webview

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.dortefen.android.hybrid.CommonWebFragment
import com.dortefen.android.hybrid.OnBackPressedListener
import com.dortefen.android.web.webview.grant.PermissionsManager
import com.dortefen.house.commercial.R
import com.dortefen.house.commonlib.util.StatusBarUtil

class VrWebActivity : AppCompatActivity() {

    // fragment tag List
    private val webList = mutableListOf<String>()


    /**
     * Set only on a fresh start, so it stays 0 after the activity is recreated.
     */
    private var webViewRes: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.fitSystemBar(this)
        StatusBarUtil.lightStatusBar(this, false)
        super.onCreate(savedInstanceState)
        val frameLayout = FrameLayout(this)
        frameLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The fragment transaction finds its container through this id.
        frameLayout.id = R.id.web_container_id
        setContentView(frameLayout)

        // On recreation the FragmentManager restores the fragment itself, so adding it again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            // 加载fragment
            val transaction = supportFragmentManager.beginTransaction()
            val fragment = VrWebFragment()
            fragment.arguments = intent.extras
            webViewRes = fragment.getWebViewRes()
            transaction.replace(R.id.web_container_id, fragment, CommonWebFragment.TAG)
            transaction.commit()
        }
        // Runs on every creation so onBackPressed can still look up the restored fragment by tag.
        addFragment(CommonWebFragment.TAG)
    }

    private fun addFragment(tag: String) {
        webList.add(tag)
    }

    override fun onBackPressed() {
        var isAllowBackPressed = true
        // Tags with no fragment, hidden fragments and fragments without the listener are skipped.
        // The first fragment that refuses stops the loop and swallows the Back press.
        loop@ for (item in webList) {
            val fragment = supportFragmentManager.findFragmentByTag(item)
            if (fragment != null && fragment.isVisible && fragment is OnBackPressedListener) {
                if (!fragment.isAllowBackPressed()) {
                    isAllowBackPressed = false
                    break@loop
                }
            }
        }
        if (isAllowBackPressed) {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // PermissionsManager is notified after the activity's default handling, so it sees every
        // permission result this activity receives.
        PermissionsManager.getInstance().notifyPermissionsChange(this, permissions, grantResults)
    }
}
