/*
 * Checks and requests Android runtime permissions and holds the explanation texts shown before a
 * request. permissionGrant and isOPenGps answer at once, while requestPermissions hands the flow
 * to DynamicPermissionManager and reports back through the caller's callbacks.
 */
package com.dortefen.house.commonlib.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager

import androidx.core.content.ContextCompat

import com.dortefen.dynamic.permission.DynamicPermissionManager
import com.dortefen.dynamic.permission.Permission
import com.dortefen.dynamic.permission.data.PermissionTip

object PermissionManager {



    /**
     * When spread into permissionGrant, this gives true only if both coarse and fine location are
     * granted.
     */
    val PERMISSION_LOCATION = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Title and message pairs for each permission group, which fit the titles and contents lists
     * of requestPermissions at the same index.
     */
    const val PERMISSION_STORAGE_TITLE: String = "读取手机存储权限使用说明"
    const val PERMISSION_STORAGE_MESSAGE: String = "我们需要您的存储权限,将用于图片上传服务、图片发布服务、图片保存服务"
    const val PERMISSION_CAMERA_TITLE: String = "相机权限使用说明"
    const val PERMISSION_CAMERA_MESSAGE: String = "我们需要您的相机权限,将用于拍照、视频录制、视频通话、内容发布"
    const val PERMISSION_LOCATION_TITLE: String = "位置权限使用说明"
    const val PERMISSION_LOCATION_MESSAGE: String = "我们需要您的定位权限,将用于地图找经纪人、位置分享、地图找房"
    const val PERMISSION_AUDIO_TITLE: String = "麦克风权限使用说明"
    const val PERMISSION_AUDIO_MESSAGE: String = "我们需要您的麦克风权限,将用于音视频通话、音视频录制、内容发布"



    /**
     * Checks against the application context from AppGlobals, so no Activity is needed; an empty
     * argument list returns true.
     */
    @SuppressLint("WrongConstant")
    fun permissionGrant(vararg permission: String): Boolean {
        for (p in permission) {
            if (ContextCompat.checkSelfPermission(AppGlobals.getApplication(), p) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * The result is true if either the GPS or the network provider is enabled.
     */
    fun isOPenGps(context: Context): Boolean {
        val locationManager = context
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        // 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）
        val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return gps || network
    }
    fun requestPermissions(activity:Activity,
                           permissions:List<String>,
                           titles:List<String>,
                           contents:List<String>,
                           granted: (Boolean) -> Unit,
                           denied: (List<String>) -> Unit){
        // Pairs titles[i] with contents[i], so contents must hold at least as many entries as
        // titles or the lookup throws.
        val permissionTips :MutableList<PermissionTip> = mutableListOf()
        titles.forEachIndexed { index, s ->
             permissionTips.add(PermissionTip(titles[index],contents[index]))
        }
        // Every callback is attached before checkPermission starts the flow, and a cancel reaches
        // the caller as denied with an empty list.
        DynamicPermissionManager
                .from(activity)
                .showPermissionMessageRationaleView("",*permissionTips.toTypedArray())
                .showDefaultDeniedView()
                .request(Permission(*permissions.toTypedArray()))
                .denied { denied.invoke(it.toMutableList()) }
                .granted { granted.invoke(it)  }
                .cancel { denied.invoke(mutableListOf() )}
                .checkPermission()
    }


}
