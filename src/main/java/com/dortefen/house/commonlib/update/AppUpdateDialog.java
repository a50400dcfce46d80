/*
 * Shows one AppUpdateBean and, on "Update", fetches the apk on an io thread with OkHttp, streaming
 * it into a cache file. Progress, completion and failure are delivered on the main thread.
 * Completion closes the dialog and hands the file to ApkInstallKt.installApk. The confirm button
 * is disabled while a request or download is running and re-enabled on denial or failure. onStop
 * unsubscribes, which ends the copy loop.
 */
package com.dortefen.house.commonlib.update;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.house.commonlib.R;
import com.dortefen.house.commonlib.model.AppUpdateBean;
import com.dortefen.house.commonlib.permission.RxDownloadPermission;
import com.dortefen.house.commonlib.util.ToastUtils;
import com.dortefen.rx.RxDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Offers a new release. "Update" asks for the install permission, downloads the apk with progress
 * and hands it to the installer; "Later" closes the dialog.
 */
public class AppUpdateDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private final AppUpdateBean appUpdateBean;
    private TextView progressTv;
    private TextView confirmTv;
    /**
     * Live download, held so onStop can end it.
     */
    private Subscription downloadSubscription;

    public AppUpdateDialog(Activity activity, AppUpdateBean appUpdateBean) {
        super(activity);
        this.activity = activity;
        this.appUpdateBean = appUpdateBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_update);
        // A touch outside does not close the dialog, so a download is not abandoned by accident.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_version_update)).setText(
                activity.getString(R.string.update_version_format, appUpdateBean.getVersion()));
        ((TextView) findViewById(R.id.tv_content_update)).setText(appUpdateBean.getContent());
        progressTv = findViewById(R.id.tv_progress_update);
        confirmTv = findViewById(R.id.btn_confirm_update);
        confirmTv.setOnClickListener(this);
        findViewById(R.id.btn_cancel_update).setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unsubscribing makes the copy loop's isUnsubscribed check stop reading on the next chunk.
        if (downloadSubscription != null) {
            downloadSubscription.unsubscribe();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel_update) {
            dismiss();
        } else if (v.getId() == R.id.btn_confirm_update) {
            // Disabled first so a second tap cannot start a second request or download.
            confirmTv.setEnabled(false);
            // Only a FragmentActivity can host the permission request; other activities download
            // without asking.
            if (activity instanceof FragmentActivity) {
                new RxDownloadPermission((FragmentActivity) activity).requestInstallPermission()
                        .subscribe(granted -> {
                            if (granted) {
                                download();
                            } else {
                                confirmTv.setEnabled(true);
                                ToastUtils.showToast(activity, R.string.update_permission_denied);
                            }
                        });
            } else {
                download();
            }
        }
    }

    private void download() {
        // External cache if available, else internal cache; version "2.3.0" gives
        // update-2.3.0.apk.
        File apk = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir()
                : activity.getCacheDir(), "update-" + appUpdateBean.getVersion() + ".apk");
        downloadSubscription = Observable.create((Observable.OnSubscribe<ApkDownloadBean>) subscriber -> {
            Request request = new Request.Builder().url(appUpdateBean.getUrl()).build();
            // try-with-resources closes the file, the body stream and the response in reverse
            // order, on success and on error alike.
            try (Response response = RxDataManager.getHttpEngine().getOkHttpClient().newCall(request).execute();
                 InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(apk)) {
                // A non-2xx status is thrown and caught below, so it reaches onError like any
                // network failure.
                if (!response.isSuccessful()) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                // contentLength is cast to int; it is -1 when the server sends no length.
                ApkDownloadBean progress = new ApkDownloadBean(appUpdateBean.getUrl(), 0,
                        (int) response.body().contentLength());
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop. The same progress
                // object is updated and emitted after each chunk.
                while (!subscriber.isUnsubscribed() && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    progress.setCurrentSize(progress.getCurrentSize() + n);
                    subscriber.onNext(progress);
                }
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApkDownloadBean>() {
                    @Override
                    public void onNext(ApkDownloadBean bean) {
                        progressTv.setVisibility(View.VISIBLE);
                        // getProgress is scaled by 100 and truncated, e.g. 0.456 shows 45.
                        progressTv.setText(activity.getString(R.string.update_progress_format,
                                (int) (bean.getProgress() * 100)));
                    }

                    @Override
                    public void onCompleted() {
                        // Dismissed before the installer opens, so the installer's screen is not
                        // behind the dialog.
                        dismiss();
                        ApkInstallKt.installApk(activity, apk.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Re-enabled so the user can try the download again.
                        confirmTv.setEnabled(true);
                        ToastUtils.showToast(activity, R.string.update_download_failed);
                    }
                });
    }
}
