/*
 * Handles the install_app action from a web page once a whitelist check on the URL passes. For
 * type "native" it stops if the URL is already recorded in preferences, otherwise installs an APK
 * already on disk, and failing that asks in a dialog before starting the download service. Any
 * other type opens the URL with an ACTION_VIEW intent. Both download paths first require mounted
 * external storage with at least 5 MB free.
 */
package com.dortefen.android.hybrid.installapp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.android.hybrid.HybridLogger;
import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.WhiteListFilter;
import com.dortefen.android.web.webview.WubaDialog;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;

/**
 * 该类负责执行安装应用动作 1、直接打开链接地址,交给app栏控制 2、判断是否已在下载\安装本地安装包\下载app安装包
 */
public class InstallAppCtrl extends ActionCtrl {
	/**
	 * Decides for each URL whether a download is allowed; a refusal ends handling with a toast
	 * before any storage or dialog work.
	 */
	private WhiteListFilter installChecker = new WhiteListFilter();
	private Context context;

	/**
	 * 构造方法中context不允许传递ApplicationContext
	 */
	public InstallAppCtrl(Context context) {
		super();
		// This context builds the dialog and starts the ACTION_VIEW activity without
		// FLAG_ACTIVITY_NEW_TASK, and both of these need an Activity context.
		this.context = context;
	}

	@Override
	public Class getActionParserClass(String actionType) {
		return InstallAppParser.class;
	}

	@Override
	public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView,
			WubaWebView.WebPageLoadCallBack loadCallBack) {
		handleInstall((InstallAppBean) actionBean, webView,  loadCallBack);
	}

	// 处理实际的安装业务逻辑
	public void handleInstall(InstallAppBean installAppBean, WubaWebView webView,
			WubaWebView.WebPageLoadCallBack loadCallBack) {
		final String url = installAppBean.getUrl();
		if (!installChecker.isDownloadAllowed(context, url)) {
			Toast.makeText(context, R.string.hybrid_install_app_friendly_tip, Toast.LENGTH_SHORT).show();
			return;
		}

		if ("native".equals(installAppBean.getType())) {
			// A true stored value for this URL is taken as a download already under way, so only a
			// toast is shown and no second download starts.
			if (ApkInstaller.isInstallRecorded(context, url)) {
				Toast.makeText(context, "正在下载中...", Toast.LENGTH_SHORT).show();
				return;
			}
			// installFromUrl returns true only when the APK exists at its derived path and the
			// installer was launched; otherwise the user is offered a download.
			if (ApkInstaller.installFromUrl(context, url)) {
				return;
			}
			String title = installAppBean.getTitle();
			if (TextUtils.isEmpty(title)) {
				title = context.getString(R.string.hybrid_wb_noplugin_confirm);
			} 
			
			final WubaDialog.Builder dialog = new WubaDialog.Builder(
					context);
			dialog.setTitle("提示")
			                .setMessage(title)
							.setPositiveButton(R.string.hybrid_wb_noplugin_download,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											WmdaAgent.onDialogClick(dialog, which);
											// Free space is checked only when the user confirms.
											// The service gets an empty notification title, not
											// the dialog message.
											if (checkSdcardSpace()) {
												DownloadServiceStarter.startDownload(context, url, "");
											}
											dialog.dismiss();
										}
									}).setNegativeButton(R.string.hybrid_wb_noplugin_cancel,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											WmdaAgent.onDialogClick(dialog, which);
											dialog.dismiss();
										}
									});
			
			Dialog alertDialog = dialog.create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		} else {
			if (!checkSdcardSpace()) {
				return;
			}
			// Any type other than "native", including the empty string a missing key produces,
			// hands the URL to whichever app resolves ACTION_VIEW.
			Intent resolveIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(installAppBean.getUrl()));
			context.startActivity(resolveIntent);
		}

	}

	private boolean checkSdcardSpace() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			long sdcardSize = getAvailableMegabytes(sdcardDir);
			if (sdcardSize < 5) {
				Toast.makeText(context, "Sdcard的容量不足5M,下载失败",
						Toast.LENGTH_LONG).show();
				return false;
			}
		} else {
			Toast.makeText(context, "没有Sdcard,下载失败", Toast.LENGTH_LONG)
					.show();
			return false;
		}
		return true;
	}

	private static long getAvailableMegabytes(File path) {
		// A null or missing directory counts as 0 MB, which fails the 5 MB check.
		if(path == null || !path.exists()){
			return 0l;
		}
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSizeLong();
		long totalBlocks = stat.getBlockCountLong();
		long availableBlocks = stat.getAvailableBlocksLong();

		String totalString = totalBlocks * blockSize / 1024 / 1024 + "MB";
		HybridLogger.logDebug(path + "", "block大小:" + blockSize + ",block数目:" + totalBlocks + ",总大小:" + totalString);

		// Integer division truncates toward zero. For example, 1000 free blocks of 4096 bytes is
		// 4,096,000 bytes, which is 4000 KB and then 3 MB, so the 5 MB check fails.
		long available = availableBlocks * blockSize / 1024 / 1024;
		String availableString = available + "MB";
		HybridLogger.logDebug(path + "", "可用的block数目：:" + availableBlocks + ",可用大小:" + availableString);
		return available;
	}
}
