/*
 * Hosts the recording screen. It fits the status bar, sets the layout, and selects the FFMPEG
 * codec type before placing CommercialRecordFragment into the container.
 */
package com.dortefen.image_selector.camera

import android.os.Bundle

import com.zenvelor.recorder.RecorderCodecManager
import com.dortefen.house.base.mvp.BaseSimpleActivity
import com.dortefen.image_selector.R
import com.dortefen.image_selector.StatusBarUtil

//拍摄/录制容器
class CommercialRecordActivity : BaseSimpleActivity() {

    private val fragmentManager by lazy {
        supportFragmentManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.fitSystemBar(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_video_container)

        // The codec type is set before the recording fragment is added.
        RecorderCodecManager.setCurrentCodecType(RecorderCodecManager.CodecType.FFMPEG)

        setupRecordFragment()

    }

    var recordFragment: CommercialRecordFragment? = null

    private fun setupRecordFragment() {
        // An existing fragment instance is reused, and replace swaps out whatever the container
        // holds. commitAllowingStateLoss commits even after the state is saved, but the
        // transaction may then be lost on restore.
        if (recordFragment == null) {
            recordFragment = CommercialRecordFragment.newInstance()
        }
        val ft = fragmentManager.beginTransaction()
        ft.replace(R.id.fl_fragment_container, recordFragment!!)
        ft.commitAllowingStateLoss()
    }

}
