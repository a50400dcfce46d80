/*
 * Shows a chat file message and lets the user open a local copy in another app or download it with
 * pause and resume. startFilePreview stores the message and a source value in static fields before
 * launching, and initView reads them to fill the page. A tap on the main button first looks for a
 * usable local file through getLocalValidPath, then either opens it through openFileWithOtherApps
 * or goes to prepareForDownloading, which runs a server check in checkFile or goes straight to
 * startDownloading. The field currentStatus is shared by the pause button and startDownloading,
 * and every download lookup is keyed by the url plus generateCertificate and stored under
 * getFileName.
 */
package com.android.gmacs.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.gmacs.R;
import com.android.gmacs.downloader.resumable.DownloadRequestManager;
import com.android.gmacs.downloader.resumable.DownloadState;
import com.android.gmacs.downloader.resumable.FileRequest;
import com.android.gmacs.downloader.resumable.ResponseListener;
import com.android.gmacs.forward.activity.WChatForwardMessageActivity;
import com.android.gmacs.utils.FileProviderUtil;
import com.android.gmacs.utils.FileUtil;
import com.android.gmacs.utils.GmacsUtils;
import com.android.gmacs.utils.ToastUtil;
import com.android.gmacs.utils.UIKitEnvi;
import com.android.gmacs.widget.GmacsDialog;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMFileMsg;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.utils.GLog;
import com.common.gmacs.utils.StringUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;
import java.io.IOException;
import java.util.Formatter;

public class WChatFilePreviewActivity extends BaseActivity {

    /**
     * Set only by startFilePreview and read without a null check in initView, so the activity must
     * be launched through startFilePreview. Each call overwrites it, so the most recent launch
     * wins.
     */
    private static IMFileMsg sFileMsg;
    /**
     * Passed unchanged to the server-side check in checkFile, together with the file's stored name
     * and url.
     */
    private static String sToSource;

    private ImageView icon;
    private TextView name;
    private TextView progress;
    private TextView button;
    private LinearLayout controller;
    private ProgressBar progressBar;

    /**
     * Built on the first menu tap and reused for every later tap.
     */
    private GmacsDialog.Builder dialog;

    /**
     * prepareForDownloading sets it to STATUS_DOWNLOADING and the pause button sets it to
     * STATUS_PAUSE. startDownloading proceeds only when it is STATUS_DOWNLOADING, so a pause
     * pressed while checkFile is still waiting keeps the download from starting.
     */
    private int currentStatus;
    private final int STATUS_DOWNLOADING = 1;
    private final int STATUS_PAUSE = 2;

    public static final int REQUEST_CODE_FILE_PREVIEW = 123;

    /**
     * The context is cast to Activity to get a result back, so passing any other Context throws
     * ClassCastException.
     */
    public static void startFilePreview(int clientIndex, Context context, IMFileMsg file, String toSource) {
        sFileMsg = file;
        sToSource = toSource;
        Intent intent = new Intent(context, WChatFilePreviewActivity.class);
        intent.putExtra("clientIndex", clientIndex);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_FILE_PREVIEW);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wchat_activity_file_preview);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitle(R.string.file_preview);

        mTitleBar.mRightImageView.setVisibility(View.VISIBLE);
        mTitleBar.mRightImageView.setImageResource(R.drawable.gmacs_ic_menu);
        mTitleBar.mRightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // The shared bottom-dialog layout is configured once here.
                if (dialog == null) {
                    LinearLayout root = (LinearLayout) LayoutInflater.from(WChatFilePreviewActivity.this).inflate(R.layout.wchat_bottom_dialog_layout, null);
                    View message = root.findViewById(R.id.message);
                    // The shared layout's message row and its divider are hidden so that only the
                    // forward and cancel rows show.
                    message.setVisibility(View.GONE);
                    View divider = root.findViewById(R.id.divider1);
                    divider.setVisibility(View.GONE);

                    TextView forwardFile = (TextView) root.findViewById(R.id.button1);
                    forwardFile.setText(R.string.forward_to_friends);
                    forwardFile.setTextColor(Color.BLACK);
                    forwardFile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WmdaAgent.onViewClick(v);
                            // Forwards the same static message this page displays, then closes the
                            // sheet.
                            WChatForwardMessageActivity.startSelf(clientIndex, WChatFilePreviewActivity.this, sFileMsg);
                            dialog.dismiss();
                        }
                    });
                    TextView cancel = (TextView) root.findViewById(R.id.cancel);
                    cancel.setText(R.string.cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WmdaAgent.onViewClick(v);
                            dialog.dismiss();
                        }
                    });
                    dialog = new GmacsDialog.Builder(WChatFilePreviewActivity.this, 5);
                    dialog.initDialog(root).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL).setCancelable(true);
                    dialog.create().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setWindowAnimations(R.style.popupwindow_anim);
                }
                // Shown only when not already visible, so repeated taps do not stack calls to
                // show.
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        });

        icon = (ImageView) findViewById(R.id.file_icon);
        name = (TextView) findViewById(R.id.file_name);
        progress = (TextView) findViewById(R.id.file_progress);
        controller = (LinearLayout) findViewById(R.id.file_controller);
        progressBar = (ProgressBar) findViewById(R.id.file_progress_bar);
        ImageView btnPause = (ImageView) findViewById(R.id.file_pause);
        button = (TextView) findViewById(R.id.file_button);

        // set file icon：按文件类型设置
        if (!TextUtils.isEmpty(sFileMsg.format)) {
            switch (sFileMsg.format) {
                case "application/msword":
                case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                    icon.setImageResource(R.drawable.wchat_ic_file_doc);
                    break;
                case "application/vnd.ms-excel":
                case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                    icon.setImageResource(R.drawable.wchat_ic_file_xls);
                    break;
                case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                case "application/vnd.ms-powerpoint":
                    icon.setImageResource(R.drawable.wchat_ic_file_ppt);
                    break;
                case "application/pdf":
                    icon.setImageResource(R.drawable.wchat_ic_file_pdf);
                    break;
                case "text/plain":
                    icon.setImageResource(R.drawable.wchat_ic_file_txt);
                    break;
                default:
                    icon.setImageResource(R.drawable.wchat_ic_file_others);
                    break;
            }
        } else {
            icon.setImageResource(R.drawable.wchat_ic_file_others);
        }

        // set file name
        name.setTextColor(Color.DKGRAY);
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        name.setText(sFileMsg.originalFileName);

        // set file size
        progress.setVisibility(View.VISIBLE);
        // The file size shows until a download starts. onSuccess writes the same text back after
        // the progress text has replaced it.
        progress.setText(FileUtil.formatFileSize(sFileMsg.size));

        // set button text and status
        button.setVisibility(View.VISIBLE);
        // Decides at tap time rather than from the label. If a local copy is found, it opens;
        // otherwise it starts or resumes the download, which is also how the resume label after a
        // pause leads back into prepareForDownloading.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                String path = getLocalValidPath(sFileMsg);
                if (!TextUtils.isEmpty(path)) {
                    // already exist locally
                    openFileWithOtherApps(path, sFileMsg.format, sFileMsg.originalFileName);
                } else {
                    prepareForDownloading();
                }
            }
        });

        // Sets the initial label. The pause control is wired only when no local copy exists,
        // because only then can a download run from this page.
        if (!TextUtils.isEmpty(getLocalValidPath(sFileMsg))) {
            button.setText(R.string.file_open_with_other_apps);
        } else {
            btnPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    // Pausing hides the progress row and shows the resume label; tapping that
                    // label again goes through prepareForDownloading.
                    currentStatus = STATUS_PAUSE;
                    DownloadRequestManager.pause(sFileMsg.url, generateCertificate(sFileMsg));
                    progress.setVisibility(View.GONE);
                    controller.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                    button.setText(R.string.file_resume_downloading);
                }
            });
            // Restores the page from the download manager's record. A null or failed state, or no
            // stored file, offers a fresh start; finished offers open; paused offers resume. Any
            // other state is treated as an ongoing download, and prepareForDownloading is called
            // right away to show progress again.
            DownloadState downloadState = DownloadRequestManager.getDownloadState(sFileMsg.url, generateCertificate(sFileMsg));
            String localFilePath = DownloadRequestManager.getFilePathByFileName(getFileName());
            if (downloadState == null || downloadState == DownloadState.failed || localFilePath == null) {
                button.setText(R.string.file_start_downloading);
            } else {
                if (downloadState == DownloadState.finished) {
                    button.setText(R.string.file_open_with_other_apps);
                } else if (downloadState == DownloadState.paused) {
                    button.setText(R.string.file_resume_downloading);
                } else {
                    prepareForDownloading();
                }
            }
        }
    }

    private void openFileWithOtherApps(String path, String mimeType, String fileName) {
        if (TextUtils.isEmpty(mimeType)) {
            ToastUtil.showToast(R.string.file_format_unsupported);
            return;
        }
        // 重命名
        if (!path.endsWith(fileName)) {
            File shareDir = FileUtil.getCacheDir(WChatFilePreviewActivity.this, "WChat/share");
            if (shareDir.exists() || shareDir.mkdirs()) {
                String targetPath = shareDir.getAbsolutePath() + "/" + fileName;
                if (isInsideDir(shareDir, new File(targetPath)) && FileUtil.copyFile(path, targetPath)) {
                    path = targetPath;
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        boolean canOpen = false;
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                fileUri = FileProvider.getUriForFile(WChatFilePreviewActivity.this,
                        FileProviderUtil.getFileProviderAuthority(WChatFilePreviewActivity.this), new File(path));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else {
            fileUri = Uri.parse("file://" + path);
        }
        if (fileUri != null) {
            canOpen = true;
            intent.setDataAndType(fileUri, mimeType);
            // Lets the receiving app read the content Uri without holding storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (canOpen) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showToast(R.string.file_open_unsupported);
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. Appending
     * the separator keeps a sibling such as ".../share2/x" from matching ".../share", and makes
     * the directory itself count as not inside. An IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reached on a 404 from the download. It hides every control and turns the file icon into an
     * error image.
     */
    private void showUnavailableFilePage() {
        // hide layouts
        progress.setVisibility(View.GONE);
        controller.setVisibility(View.GONE);
        button.setVisibility(View.GONE);

        // set picture
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Pushes the error image down by 30% of the space under the title bar. For example, with a
        // screen height of 2000 and a title bar of 150, the margin is round(1850 × 0.3) = 555
        // pixels.
        layoutParams.setMargins(0, Math.round((UIKitEnvi.screenHeight - mTitleBar.getHeight()) * 0.3f), 0, 0);
        icon.setImageResource(R.drawable.wchat_ic_album_image_error);
        icon.setLayoutParams(layoutParams);

        // set text
        LinearLayout.LayoutParams nameLayoutParams = (LinearLayout.LayoutParams) name.getLayoutParams();
        nameLayoutParams.setMargins(0, GmacsUtils.dipToPixel(25f), 0, 0);
        name.setText(R.string.file_unavailable);
        name.setTextColor(Color.GRAY);
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        name.setLayoutParams(nameLayoutParams);
    }

    private void startDownloading() {
        GLog.i(TAG, "startDownloading currentStatus " + currentStatus);
        // Returns when a pause arrived between prepareForDownloading and this call, for instance
        // while the server check in checkFile was pending.
        if (currentStatus != STATUS_DOWNLOADING) {
            return;
        }
        DownloadRequestManager.start(new FileRequest(sFileMsg.url, generateCertificate(sFileMsg), getFileName()), new ResponseListener<String>() {
            // Filled from the first progress callback and kept, on the view that the total length
            // does not change during one download.
            String total;

            @Override
            public void onDownloading(final long totalLength, final long currentLength) {
                Formatter formatter = new Formatter();
                // Converts bytes to megabytes with two decimals; for example, 5242880 bytes
                // becomes "5.00".
                final String progressText = formatter.format("%.2f", (currentLength / 1024f / 1024f)).toString();
                formatter.close();
                if (total == null) {
                    formatter = new Formatter();
                    total = formatter.format("%.2f", (totalLength / 1024f / 1024f)).toString();
                    formatter.close();
                }
                progress.setText(getString(R.string.file_downloading, progressText, total));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    // Rounds to a whole percent; for example, 3 MB of 4 MB gives 75. The
                    // two-argument overload, which animates the bar, only exists from API 24,
                    // hence the version split.
                    progressBar.setProgress(Math.round(currentLength * 100f / totalLength));
                } else {
                    progressBar.setProgress(Math.round(currentLength * 100f / totalLength), true);
                }
            }

            @Override
            public void onSuccess(String filePath) {
                // Puts the size text back and shows the open label. The next tap finds the file
                // because getLocalValidPath sees the finished state.
                progress.setText(FileUtil.formatFileSize(sFileMsg.size));
                controller.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
                button.setText(R.string.file_open_with_other_apps);
            }

            @Override
            public void onError(int statusCode) {
                // A 404 means the file is gone, so the page switches to the unavailable view. Any
                // other code leaves the resume label so the user can retry, and shows the code in
                // a toast.
                if (statusCode == 404) {
                    showUnavailableFilePage();
                } else {
                    controller.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                    button.setText(R.string.file_resume_downloading);
                    ToastUtil.showToast("下载失败：" + statusCode);
                }
            }
        });
    }

    private void checkFile() {
        // Asks the business manager whether the file may be fetched, using its stored name, the
        // source value and the url.
        WChatClient.at(clientIndex).getBusinessManager().checkFile(sFileMsg.wosFileName, sToSource, sFileMsg.url, new ClientManager.CallBack() {
            @Override
            public void done(final int errorCode, final String msg) {
                GLog.i(TAG, "checkFile errorCode: " + errorCode + " errorMessage: " + msg);
                // The callback's thread is not guaranteed, so the result is moved to the UI thread
                // before any view is touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Zero lets the download start, and startDownloading still honours a pause
                        // made in the meantime. Any other code shows the server's message in a
                        // dialog that only its button can close.
                        if (errorCode == 0) {
                            startDownloading();
                        } else {
                            final GmacsDialog.Builder dialog = new GmacsDialog.Builder(WChatFilePreviewActivity.this, 5);
                            View root = LayoutInflater.from(WChatFilePreviewActivity.this).inflate(R.layout.gmacs_dialog_album_video, null);
                            TextView message = (TextView) root.findViewById(R.id.message);
                            message.setText(msg);
                            root.findViewById(R.id.neu_btn).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WmdaAgent.onViewClick(v);
                                    dialog.cancel();
                                }
                            });
                            dialog.initDialog(root).setCancelable(false);
                            // Sizes the dialog to 72% of the screen width.
                            dialog.create().setLayout(Math.round(UIKitEnvi.screenWidth * 0.72f), ViewGroup.LayoutParams.WRAP_CONTENT);
                            dialog.show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Switches to the progress view before any network work. A download the manager has never
     * seen, or one with no stored file, goes through the server check first; otherwise it resumes
     * directly without checking again.
     */
    private void prepareForDownloading() {
        currentStatus = STATUS_DOWNLOADING;
        progress.setVisibility(View.VISIBLE);
        controller.setVisibility(View.VISIBLE);
        button.setVisibility(View.GONE);
        DownloadState downloadState = DownloadRequestManager.getDownloadState(sFileMsg.url, generateCertificate(sFileMsg));
        if (downloadState == null || DownloadRequestManager.getFilePathByFileName(getFileName()) == null) {
            checkFile();
        } else {
            startDownloading();
        }
    }

    /**
     * Names the stored file by the MD5 of the url plus the extension for the MIME type, for
     * example "<md5>.pdf" for "application/pdf", and leaves out the extension when the type is
     * unknown. The name depends only on the message, so starting, resuming and lookups all agree
     * on the same file across visits.
     */
    private String getFileName() {
        String fileFormat = MimeTypeMap.getSingleton().getExtensionFromMimeType(sFileMsg.format);
        String name;
        if (fileFormat == null) {
            name = StringUtil.MD5(sFileMsg.url);
        } else {
            name = StringUtil.MD5(sFileMsg.url) + "." + fileFormat;
        }
        return name;
    }

    /**
     * Checks in order: localUrl as an existing absolute path, then url when it is itself an
     * existing absolute path, then a finished download in the manager's storage. Returns null when
     * none applies, which callers read as "needs downloading".
     */
    private String getLocalValidPath(IMFileMsg fileMsg) {
        String url = fileMsg.url;
        String localUrl = fileMsg.localUrl;
        if (!TextUtils.isEmpty(localUrl) && localUrl.startsWith("/")) {
            File localFile = new File(localUrl);
            if (localFile.exists()) {
                return localUrl;
            }
        }

        if (!TextUtils.isEmpty(url) && url.startsWith("/")) {
            File localFile = new File(url);
            if (localFile.exists()) {
                return url;
            }
        }

        if (DownloadRequestManager.getDownloadState(url, generateCertificate(fileMsg)) == DownloadState.finished) {
            String downloadUrl = DownloadRequestManager.getFilePathByFileName(getFileName());
            if (downloadUrl != null) {
                return downloadUrl;
            }
        }

        return null;
    }

    /**
     * Builds "<source>_<localId>_<userId>" from the other party and the message; for example,
     * source 2, local id 15 and user "u9" give "2_15_u9". Paired with the url, it identifies this
     * message's download in the manager, so reopening the same message finds its earlier state.
     */
    private String generateCertificate(IMMessage imMessage) {
        Message.MessageUserInfo userInfo = imMessage.message.getTalkOtherUserInfo();
        return userInfo.mUserSource + "_" + imMessage.message.mLocalId + "_" + userInfo.mUserId;
    }

}
