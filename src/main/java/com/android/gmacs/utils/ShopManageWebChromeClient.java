/*
 * Lets a WebView page's file input get an image, either picked from the gallery or newly taken
 * with the camera. The WebView's chooser callback is stored: the Uri[] form comes from
 * onShowFileChooser and the single-Uri form from openFileChooser. A bottom dialog then offers
 * camera, album or cancel, and the choice leads to a permission check and then to an activity
 * started for result. The host activity must forward its onActivityResult and
 * onRequestPermissionsResult calls here, because those deliver the picked Uri, or null, to the
 * pending callback and then clear it. mImgUri carries the camera's output file from openCamera to
 * the result handling.
 */
package com.android.gmacs.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.gmacs.R;
import com.android.gmacs.widget.GmacsDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;

public class ShopManageWebChromeClient extends WebChromeClient {

    /**
     * Codes 101 and 102 mark the picker activities in onActivityResult; 2 and 3 mark permission
     * requests in onRequestPermissionsResult.
     */
    public static final int REQUEST_ALBUM_CODE = 101;
    public static final int REQUEST_ALBUM_PER_CODE = 2;

    public static final int REQUEST_CAMERA_CODE = 102;
    public static final int REQUEST_CAMERA_PER_CODE = 3;

    private Activity mActivity;
    private GmacsDialog.Builder mSelectDialog;
    /**
     * Pending callback from the single-Uri openFileChooser entry points. When both callbacks are
     * set, the result handlers serve the Uri[] one first.
     */
    private ValueCallback<Uri> mOpenFileCallback;
    private ValueCallback<Uri[]> mShowFileCallback;

    /**
     * Output file Uri set by openCamera before the camera starts. The result handlers fall back to
     * it when the returned Intent carries no data, and clear it once it is delivered.
     */
    private Uri mImgUri;

    private TextView selectCamera;
    private TextView selectAlbum;
    private TextView selectCancel;

    public ShopManageWebChromeClient(Activity activity) {
        mActivity = activity;
        initPhotoError();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mShowFileCallback = filePathCallback;
        showSelectWindow();
        // Returning true tells the WebView this client will answer the callback, so every path
        // must end in onReceiveValue, with null on cancel or failure.
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        mOpenFileCallback = uploadMsg;
        showSelectWindow();
    }

    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        mOpenFileCallback = valueCallback;
        showSelectWindow();
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        mOpenFileCallback = valueCallback;
        showSelectWindow();
    }

    private void showSelectWindow(){
        // The dialog and its views are built once and reused, while the click listeners below are
        // set again on each show.
        if(mSelectDialog == null){
            RelativeLayout _parentView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout
                    .gmacs_shop_manage_select_photo_layout, null);
            selectCamera = _parentView.findViewById(R.id.tv_select_camera);
            selectAlbum = _parentView.findViewById(R.id.tv_select_photo_album);
            selectCancel = _parentView.findViewById(R.id.tv_select_cancel);

            mSelectDialog = new GmacsDialog.Builder(mActivity, 5)
                    .initDialog(_parentView)
                    .setGravity(Gravity.BOTTOM | Gravity.CENTER);

            // Touching outside does not close the dialog, so the user must pick one of the three
            // options, each of which answers or forwards the pending callback.
            mSelectDialog.create().setWindowAnimations(R.style.popupwindow_anim).setCanceledOnTouchOutside(false);
        }

        selectAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // Below JELLY_BEAN the album opens without a check. From that level on, a missing
                // read permission starts a system request whose answer comes back through
                // onRequestPermissionsResult with REQUEST_ALBUM_PER_CODE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        openAlubm();
                    }else{
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                REQUEST_ALBUM_PER_CODE);
                    }
                }else{
                    openAlubm();
                }
                // The dialog closes right away, even while a permission request is open; the
                // WebView callback stays stored until the permission or activity result arrives.
                mSelectDialog.dismiss();
            }
        });

        selectCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // If PermissionUtil launches a system request, this callback is not called, and
                // the outcome arrives in onRequestPermissionsResult with REQUEST_CAMERA_PER_CODE
                // instead.
                PermissionUtil.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CAMERA_PER_CODE,
                        new PermissionUtil.PermissionCallBack() {
                            @Override
                            public void onCheckedPermission(boolean isGranted) {
                                if (isGranted) {
                                    // Without external storage there is no place for openCamera's
                                    // output file, so the pending callback is answered with null.
                                    if (!FileUtil.sdcardAvailable()) {
                                        resetCallback();
                                        ToastUtil.showToast(R.string.sdcard_not_exist);
                                        return;
                                    }
                                    openCamera();
                                } else {
                                    resetCallback();
                                    ToastUtil.showToast(R.string.permission_camera);
                                }
                            }
                        });
                mSelectDialog.dismiss();
            }
        });

        selectCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                resetCallback();
                mSelectDialog.dismiss();
            }
        });

        if(!mSelectDialog.isShowing()){
            mSelectDialog.show();
        }
    }

    /**
     * Answers each pending callback with null and drops it, which ends the page's file request as
     * cancelled so that a later chooser call starts fresh.
     */
    private void resetCallback(){
        if(mShowFileCallback != null){
            mShowFileCallback.onReceiveValue(null);
            mShowFileCallback = null;
        }
        if(mOpenFileCallback != null){
            mOpenFileCallback.onReceiveValue(null);
            mOpenFileCallback = null;
        }
    }

    /**
     * Chooses the Uri to deliver: the Intent's data string from the gallery, otherwise the
     * camera's mImgUri. For example, a camera app that returns a null Intent after writing to
     * mImgUri skips the first block and is served by the mImgUri branch further down.
     */
    private void showFileResult(Intent data){
        Uri[] _chooserFileList = null;
        if(data != null){
            String _dataString = data.getDataString();
            if(!TextUtils.isEmpty(_dataString)){
                _chooserFileList = new Uri[]{Uri.parse(_dataString)};
            }else{
                if(mImgUri != null){
                    _chooserFileList = new Uri[]{mImgUri};
                    mImgUri = null;
                }
            }
        }
        if(_chooserFileList != null){
            mShowFileCallback.onReceiveValue(_chooserFileList);
        }else{
            if(mImgUri != null){
                mShowFileCallback.onReceiveValue(new Uri[]{mImgUri});
                mImgUri = null;
            }else{
                // There is neither a picked Uri nor a camera file, so the user is told and the
                // callback gets null.
                ToastUtil.showToast("确定选择图片了么？？？");
                //防止多次选时值一直为null，停止加载，会报错.但该api不全是选择图片，还有可能是其他文件
                resetCallback();
            }
        }
        mShowFileCallback = null;
    }

    /**
     * Makes the same choice for the single-Uri callback, but reads getData(). A non-null Intent
     * without data skips the first mImgUri check and reaches the second one.
     */
    private void openFileResult(Intent data){
        Uri _chooserFile = null;
        if(data != null){
            _chooserFile = data.getData();
        }else{
            if(mImgUri != null){
                _chooserFile = mImgUri;
                mImgUri = null;
            }
        }
        if(_chooserFile != null){
            mOpenFileCallback.onReceiveValue(_chooserFile);
        }else{
            if(mImgUri != null){
                mOpenFileCallback.onReceiveValue(mImgUri);
                mImgUri = null;
            }else{
                ToastUtil.showToast("确定选择图片了么？？？");
                resetCallback();
            }
        }
        mOpenFileCallback = null;
    }

    /**
     * Picker results go to the Uri[] callback if it is pending, otherwise to the single-Uri one. A
     * result code other than OK or CANCELED leaves both callbacks as they are.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == REQUEST_ALBUM_CODE){
                if(mShowFileCallback != null){
                    showFileResult(data);
                }else if(mOpenFileCallback != null){
                    openFileResult(data);
                }
            }else if(requestCode == REQUEST_CAMERA_CODE){
                // The media scanner is told about the new photo so other apps can see it. This
                // runs before delivery because the handlers clear mImgUri.
                Intent refresh = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                refresh.setData(mImgUri);
                mActivity.sendBroadcast(refresh);
                if(mShowFileCallback != null){
                    showFileResult(data);
                }else if(mOpenFileCallback != null){
                    openFileResult(data);
                }
            }
        }else if(resultCode == Activity.RESULT_CANCELED){
            resetCallback();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // An empty result array is ignored and leaves the callback pending.
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case REQUEST_ALBUM_PER_CODE: {
                // The album request asks for one permission only, so the first result is the only
                // one.
                boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    openAlubm();
                } else {
                    resetCallback();
                    ToastUtil.showToast(R.string.permission_storage_read);
                }
                break;
            }
            case REQUEST_CAMERA_PER_CODE: {
                // The three permissions are read again instead of taken from grantResults.
                // PermissionUtil requests only the denied ones, so grantResults may hold fewer
                // entries in a different order.
                int cameraGranted = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);
                int storageWriteGranted = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int storageReadGranted = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
                boolean granted = cameraGranted == PackageManager.PERMISSION_GRANTED && storageWriteGranted == PackageManager.PERMISSION_GRANTED
                        && storageReadGranted == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    openCamera();
                } else {
                    resetCallback();
                    ToastUtil.showToast(R.string.permission_camera);
                }
                break;
            }
        }
    }

    private void openAlubm(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Only images are offered, and CATEGORY_OPENABLE limits the picker to items that can be
        // opened as streams.
        intent.setType("image/*");
        mActivity.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), REQUEST_ALBUM_CODE);
    }

    private void openCamera(){
        String dir = Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_PICTURES + File.separator;
        // The name comes from the current time; a millisecond count of 1234 gives IMG_1234.jpg in
        // the Pictures folder of external storage.
        String file = "IMG_" + System.currentTimeMillis() + ".jpg";
        String path = dir + file;
        File f = new File(path);
        // Stored before launching, because a camera that writes to EXTRA_OUTPUT may return no
        // data, and the handlers then use this Uri.
        mImgUri = Uri.fromFile(f);
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);

        mActivity.startActivityForResult(Intent.createChooser(captureIntent, "Image Borwser"),
                REQUEST_CAMERA_CODE);
    }

    private void initPhotoError() {
        // Installs a VM policy built from a fresh builder with no detections set, which replaces
        // the process-wide policy while openCamera hands a file Uri to another app.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }
}
