/*
 * Hands a downloaded APK path to the system installer with an ACTION_VIEW intent typed as a
 * package archive. On Android N and later the file is shared as a FileProvider content URI with
 * read permission granted, and earlier versions pass a plain file URI.
 */
package com.dortefen.house.commonlib.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.content.FileProvider

import com.dortefen.commons.log.LOGGER

import java.io.File

fun installApk(context: Context, downloadApk: String) {
    val intent = Intent(Intent.ACTION_VIEW)

    val mFilePath = downloadApk

    val apkFile = File(mFilePath)
    LOGGER.i("安装路径==$mFilePath")
    val uri: Uri?

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // The authority must match a provider declared as the package name plus ".fileProvider",
        // or getUriForFile throws.
        uri = FileProvider.getUriForFile(
                context,
                context.applicationInfo.packageName + ".fileProvider",
                apkFile
        )
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
    } else {
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        //this is path of the file to install
        uri = Uri.fromFile(apkFile)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
    }

    // FLAG_ACTIVITY_NEW_TASK is set on both branches, which lets a non-Activity context such as
    // the application start the installer.
    context.startActivity(intent)
}
