package com.dortefen.house.flutterlib.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import com.dortefen.house.commonlib.util.ActivityStackHelper
import com.dortefen.house.flutter_house_base.HouseFlutterConfig
import com.dortefen.house.flutter_house_base.containers.HouseFlutterFragment
import com.dortefen.house.flutterlib.constant.Constant
import com.dortefen.house.jumpcenterlib.PageTransferManager

/**
 * Container of the `flutter` page type: shows the Flutter page named by the protocol's
 * container_name, with the protocol's params as its arguments.
 */
class FlutterFragmentActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tracked like every page, so Flutter's modules show their dialogs over this one.
        ActivityStackHelper.getInstance().addActivity(this)
        if (savedInstanceState != null) return
        val params: Map<String, Any> = JSON.parseObject(intent.getStringExtra(PageTransferManager.INTENT_PROTOCOL) ?: "{}")
        val fragment = HouseFlutterFragment.Builder()
                .url(params[Constant.CONTAINER_NAME]?.toString() ?: HouseFlutterConfig.mDefaultInitRouter)
                .urlParams(params)
                .uniqueId(intent.getStringExtra("uniqueId"))
                .build<HouseFlutterFragment>()
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of pickers that Flutter plugins start from this activity go back to the engine.
        supportFragmentManager.findFragmentById(android.R.id.content)?.onActivityResult(requestCode, resultCode, data)
    }
}
