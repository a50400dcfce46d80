/*
 * Runs a full-screen camera screen where the user takes photos one at a time, sees them in a
 * thumbnail strip and returns all collected paths to the caller. The shared CameraHolder singleton
 * owns the camera driver: the activity opens it once the preview surface has a size or on resume,
 * and closes it on pause. A shutter press asks CameraHolder for autofocus; JpegPictureCallback
 * then receives the JPEG bytes, saves them on an IO thread through RxJava and hands the path back
 * on the main thread to imageSavedAndUpdateUI. mCameraState gates input, so clicks and keys are
 * ignored while the camera is busy.
 */
package com.dortefen.image_selector.camera;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dortefen.android.web.webview.WubaDialog;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.house.base.mvp.BaseSimpleActivity;
import com.dortefen.house.commonlib.util.ToastUtils;
import com.dortefen.house.commonlib.util.WubaHandler;
import com.dortefen.image_selector.R;
import com.dortefen.image_selector.adapter.PublishCameraAdapter;
import com.dortefen.image_selector.camera.manager.CameraHolder;
import com.dortefen.image_selector.camera.manager.CameraHolder.FlashState;
import com.dortefen.image_selector.camera.manager.ICameraManager;
import com.dortefen.image_selector.model.HousePicFlowData;
import com.dortefen.image_selector.preview.BigPicPreviewActivity;
import com.dortefen.image_selector.utils.AlbumUtils;
import com.dortefen.image_selector.utils.DeviceInfoUtils;
import com.dortefen.image_selector.view.FixedGallery;
import com.dortefen.image_selector.view.PreviewFrameLayout;
import com.dortefen.image_selector.view.RotateImageView;
import com.dortefen.image_selector.view.RotateTextView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as the preview surface callback so the camera is opened only once a sized surface exists,
 * and as the single click listener for every button on the screen.
 */
public final class PublishCameraActivity extends BaseSimpleActivity implements
        SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = PublishCameraActivity.class.getSimpleName();
    private Button mCameraFlashStateImgBtn;
    private Button mCameraFlashOnImgBtn;
    private Button mCameraFlashOffImgBtn;
    private Button mCameraFlashAutoImgBtn;
    private ImageButton mCameraSwitchCamera;

    private ImageView mFocus;

    private RotateTextView mPhotoCancel;
    private RotateTextView mPhotoCountTv;
    private RotateTextView mPhotoFinish;

    /**
     * Starts closed; only IDLE enables the controls, and any other state makes onClick and
     * onKeyDown ignore input.
     */
    private CameraState mCameraState = CameraState.CAMERA_NOT_OPEN;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Stays -1 until the orientation listener reports a first value; it is passed to autofocus and
     * to the image save so photos are stored with the device rotation.
     */
    private int mLastOrientation = -1;

    private FixedGallery mGallery;
    /**
     * Photos taken in this session only, in order; it backs the gallery adapter and is what
     * getCurrentSize counts.
     */
    private List<CameraPicItem> mPicItems = new ArrayList<>();
    private PublishCameraAdapter mAdapter;
    private OrientationEventListener mOrientation;

    /**
     * Holds the saved file path of one photo taken here.
     */
    public static class CameraPicItem {
        public String path;
    }

    private RotateImageView mTakePhotoBtn;
    private ProgressDialog mProgressDialog;
    private Dialog mCameraDialog;
    private Dialog mCameraExceptionDialog;

    private View mCameraFlashSelectPanel;

    /**
     * Handler message that schedules the delayed auto-hide of the flash choice panel.
     */
    public static final int MSG_HIDE_SELECT_FLASH_PANEL = 7;

    /**
     * Compared with the shorter screen side in onCreate to choose the minimum saved image size.
     */
    private static final int SCREEN_WIDTH = 640;
    private static final int SCREEN_HEIGHT = 853;
    /**
     * Minimum width and height handed to saveCameraDataInPublish; set once in onCreate.
     */
    private int Min_Width;
    private int Min_Height;

    private SurfaceView surfaceView;

    /**
     * Saved paths with the newest first, because each is inserted at index 0; quitCamera returns
     * it to the caller.
     */
    private ArrayList<String> mCameraList = new ArrayList<>();
    /**
     * Paths the caller passed in; they count toward the shown total and come first in the finished
     * result.
     */
    private ArrayList<String> mAllPicList = new ArrayList<>();
    private String mAddImageType;
    private boolean mIsEdit;
    /**
     * Slots left for this session: caller maximum minus paths already passed in. With a maximum of
     * 9 and 3 passed in it is 6. It stays 0 when the intent has no extras.
     */
    private int CAMERA_SIZE;
    /**
     * The caller's overall maximum, shown in the limit toast of the shutter button.
     */
    private int mMaxTakeSize;
    /**
     * Set in surfaceChanged and cleared in surfaceDestroyed, so onResume reopens the camera only
     * on a live surface.
     */
    private boolean mIsSurfaceCreated = false;
    /**
     * Updated from the preview size callback and passed to the save so it knows the preview's
     * aspect.
     */
    private boolean mIsPreviewHeightMoreWidth = true;

    /**
     * The save in flight; a new save starts only when this is null or already unsubscribed.
     */
    private Subscription mSubscription;

    private static final int IMAGE_PANE_BG_COLOR;

    private boolean mIsPublish;

    public enum CameraState {
        CAMERA_NOT_OPEN, IDLE, SWITCHING_CAMERA, FOCUSING, SNAPSHOT_IN_PROGRESS, SAVING_IMAGE
    }

    static {
        // Parsed once into an ARGB int that is painted behind the thumbnail strip while it holds
        // photos.
        IMAGE_PANE_BG_COLOR = Color.parseColor("#64000000");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the title and fullscreen
        // flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Inflating the camera layout can run out of memory; then the exception dialog is shown
        // and setup stops before the intent is read or views are bound.
        try {
            setContentView(R.layout.house_pub_camera);
        } catch (OutOfMemoryError e) {
            LOGGER.d("58", "" + e.getMessage());
            showCameraExceptionDialog();
            return;
        }
        int screenWidth = DeviceInfoUtils.getScreenWidth(this);
        int screenHeight = DeviceInfoUtils.getScreenHeight(this);
        // The shorter side decides the size tier: a 720x1280 screen gives 720, which is at least
        // 640, so 640x854 is used; a 480x800 screen gives 480, so 480x640.
        if (Math.min(screenWidth, screenHeight) >= SCREEN_WIDTH) {
            Min_Width = 640;
            Min_Height = 854;
        } else {
            Min_Width = 480;
            Min_Height = 640;
        }
        // The intent is read before initView because the limit fields it sets are used by the
        // adapter and the count display.
        handleIntent();
        initView();

        // Adds 90 to the sensor angle, rounds it through CameraHolder.roundOrientation and reacts
        // only when the rounded value changes, so small tilts do not trigger work; it is enabled
        // in onResume and disabled in onPause.
        mOrientation = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation != ORIENTATION_UNKNOWN) {
                    orientation = CameraHolder.roundOrientation(orientation + 90);
                    if (orientation != mLastOrientation) {
                        mLastOrientation = orientation;
                        setOrientationIndicator(mLastOrientation);
                    }
                }
            }
        };
    }

    private void initView() {
        mFocus = (ImageView) findViewById(R.id.preview_focus);

        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        mSurfaceHolder = surfaceView.getHolder();
        // Registering this activity as callback means surfaceChanged, not onCreate, is where the
        // camera is first opened.
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mTakePhotoBtn = (RotateImageView) findViewById(R.id.takeshot_camera);
        mTakePhotoBtn.setOnClickListener(this);

        mPhotoCancel = (RotateTextView) findViewById(R.id.cancel_camera);
        mPhotoCancel.setOnClickListener(this);
        mPhotoFinish = (RotateTextView) findViewById(R.id.finish_camera);
        mPhotoCountTv = (RotateTextView) findViewById(R.id.camera_count);
        mPhotoFinish.setOnClickListener(this);
        mCameraSwitchCamera = (ImageButton) findViewById(R.id.switch_camera);
        mCameraSwitchCamera.setOnClickListener(this);
        mCameraFlashStateImgBtn = (Button) findViewById(R.id.camera_current_flash_state);
        mCameraFlashStateImgBtn.setOnClickListener(this);
        mCameraFlashOnImgBtn = (Button) findViewById(R.id.camera_flash_off);
        mCameraFlashOnImgBtn.setOnClickListener(this);
        mCameraFlashOffImgBtn = (Button) findViewById(R.id.camera_flash_on);
        mCameraFlashOffImgBtn.setOnClickListener(this);
        mCameraFlashAutoImgBtn = (Button) findViewById(R.id.camera_flash_auto);
        mCameraFlashAutoImgBtn.setOnClickListener(this);
        mCameraFlashSelectPanel = findViewById(R.id.camera_flash_select_panel);
        mGallery = (FixedGallery) findViewById(R.id.fixed_gallery);
        mGallery.setShowImageCount(4);
        // The preview size callback records whether the preview is taller than wide and sizes the
        // preview frame to the exact preview dimensions.
        CameraHolder.instance().init(getApplicationContext(), new ICameraManager() {
            @Override
            public void onPreviewSizeChanged(int width, int height) {
                LOGGER.d(TAG, "width = " + width + ", height = " + height);
                mIsPreviewHeightMoreWidth = height > width ? true : false;
                PreviewFrameLayout frameLayout = (PreviewFrameLayout) findViewById(R.id.preview_layout);
                frameLayout.setExactBounds(width, height);
            }
        });

        // Delete handler for a thumbnail: the view tag must hold the item index as an Integer.
        // After removal the list, count and control state are refreshed.
        mAdapter = new PublishCameraAdapter(this, mPicItems, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                int index = (int) v.getTag();
                mPicItems.remove(index);
                mAdapter.notifyDataSetChanged();
                showSelectedNum();
                setCameraState(mCameraState); // 检查图片数量是否超过上传最大数
            }

        });

        mGallery.setAdapter(mAdapter);
        showSelectedNum();
        // Scrolls to the last thumbnail, or to position 0 when the list is empty, so the index is
        // never -1.
        mGallery.instantToChild(mPicItems.size() > 0 ? mPicItems.size() - 1 : 0);

        // Opening a thumbnail shows all session paths in the big preview; the total passed is
        // caller paths plus session paths, and the preview's answer arrives in onActivityResult.
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WmdaAgent.onItemClick(parent, view, position, id);
                CameraPicItem picItem = mPicItems.get(position);
                if (picItem != null) {
                    ArrayList<String> pathList = new ArrayList<>();
                    for (CameraPicItem item : mPicItems) {
                        pathList.add(item.path);
                    }
                    int showBtn = mAllPicList.size() + pathList.size();
                    BigPicPreviewActivity.startActivityForResult(PublishCameraActivity.this, pathList,
                            picItem.path, showBtn, mIsPublish);
                }
            }
        });

        // Without a front camera the switch button can never be used.
        if (!CameraHolder.instance().isSupportFacingFront()) {
            mCameraSwitchCamera.setEnabled(false);
        }
    }

    /**
     * Every state other than IDLE disables the controls, but enableCameraControls can still force
     * them on when the limit is reached.
     */
    private void setCameraState(CameraState state) {
        mCameraState = state;
        switch (state) {
            case CAMERA_NOT_OPEN:
            case SNAPSHOT_IN_PROGRESS:
            case FOCUSING:
            case SAVING_IMAGE:
            case SWITCHING_CAMERA:
                enableCameraControls(false);
                break;
            case IDLE:
                enableCameraControls(true);
                break;
            default:
                break;
        }
    }

    /**
     * Also closes the flash panel and sets switch visibility on every state change. The finish
     * button's final state is set by showSelectedNum at the end, so it follows the photo count
     * rather than the enabled flag. Example: CAMERA_SIZE 6 with 6 photos keeps controls enabled
     * even while SAVING_IMAGE.
     */
    private void enableCameraControls(boolean enabled) {
        hideFlashPanelImmediately();
        if (CameraHolder.instance().isSupportFacingFront()) {
            mCameraSwitchCamera.setVisibility(View.VISIBLE);
        } else {
            mCameraSwitchCamera.setVisibility(View.INVISIBLE);
        }

        //达到最大张数时按钮始终可用
        if (getCurrentSize() >= CAMERA_SIZE) {
            enabled = true;
        }

        mTakePhotoBtn.setEnabled(enabled);
        mPhotoFinish.setEnabled(enabled);
        mPhotoCancel.setEnabled(enabled);
        mCameraFlashSelectPanel.setEnabled(enabled);

        showSelectedNum();
    }

    /**
     * Applies rotation 0 to the shutter, finish, cancel and count views and to the thumbnails in
     * the gallery.
     */
    protected void setOrientationIndicator(int degree) {
        mTakePhotoBtn.setDegreeAnimation(0);
        mPhotoFinish.setDegreeAnimation(0);
        mPhotoCancel.setDegreeAnimation(0);
        mPhotoCountTv.setDegreeAnimation(0);
        mAdapter.setDegree(mGallery, 0);
    }

    /**
     * With no extras it returns early and the limits stay 0; a missing caller list finishes the
     * screen at once.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        mAllPicList = bundle.getStringArrayList("extra_camera_album_path");
        mIsPublish = bundle.getBoolean("is_pubish", false);
        if (mAllPicList == null) {
            mAllPicList = new ArrayList<>();
            finish();
            return;
        }
        HousePicFlowData housePicFlowData = AlbumUtils.parsePicFlowData(bundle);
        mAddImageType = housePicFlowData.getAddImageType();
        mIsEdit = housePicFlowData.isEdit();
        // Remaining slots are the caller maximum minus the paths already chosen, read from the
        // parsed flow data.
        CAMERA_SIZE = housePicFlowData.getMaxImageSize() - mAllPicList.size();
        mMaxTakeSize = housePicFlowData.getMaxImageSize();
    }

    /**
     * The count shown is caller paths plus session paths: 2 passed in and 1 taken shows 3 and
     * enables finish; a total of 0 hides the count and disables finish.
     */
    private void showSelectedNum() {
        if (mPicItems.size() > 0) {
            mGallery.setBackgroundColor(IMAGE_PANE_BG_COLOR);
        } else {
            mGallery.setBackgroundColor(Color.TRANSPARENT);
        }
        int num = mAllPicList.size() + mPicItems.size();
        if (num > 0) {
            mPhotoFinish.setEnabled(true);
            mPhotoFinish.setSelected(true);
            mPhotoCountTv.setVisibility(View.VISIBLE);
            mPhotoCountTv.setText(String.valueOf(num));
        } else {
            mPhotoFinish.setEnabled(false);
            mPhotoFinish.setSelected(false);
            mPhotoCountTv.setVisibility(View.GONE);
        }
    }

    /**
     * On first launch the surface is not ready yet, so the camera is opened by surfaceChanged
     * instead; later resumes reopen it here with the last used camera.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mOrientation.enable();
        if (mIsSurfaceCreated && mCameraState == CameraState.CAMERA_NOT_OPEN) {
            int type = CameraHolder.instance().getCurrentCameraType();
            initCamera(mSurfaceHolder, type);
        }
    }

    /**
     * The driver is released on every pause and the state reset to CAMERA_NOT_OPEN, which is the
     * condition onResume and surfaceChanged check to reopen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mOrientation.disable();
        CameraHolder.instance().stopPreview();
        CameraHolder.instance().closeDriver();
        setCameraState(CameraState.CAMERA_NOT_OPEN);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LOGGER.d(TAG, "onStop()");
    }

    /**
     * Dialogs are dismissed and a pending save unsubscribed so its result does not reach a
     * destroyed activity; then CameraHolder releases its resources.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (null != mCameraDialog) {
            mCameraDialog.dismiss();
            mCameraDialog = null;
        }

        if (null != mCameraExceptionDialog) {
            mCameraExceptionDialog.dismiss();
            mCameraExceptionDialog = null;
        }

        if (null != mSubscription && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        recycleBitmap();
        CameraHolder.instance().recycle();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any busy state (switching, focusing, shooting, saving) swallows every key, including
        // back.
        if (mCameraState != CameraState.CAMERA_NOT_OPEN && mCameraState != CameraState.IDLE) {
            return true;
        }

        // Back quits directly when nothing was taken here, otherwise asks for confirmation first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getCurrentSize() == 0) {
                quitCamera();
            } else {
                confirmQuit();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_FOCUS) {
            return true;
        }

        // The hardware camera key follows the shutter button's limit and storage checks but
        // requests autofocus without changing mCameraState.
        if (keyCode == KeyEvent.KEYCODE_CAMERA) {
            if (getCurrentSize() >= CAMERA_SIZE) {
                ToastUtils.showToast(this,
                        getString(R.string.publishImage, CAMERA_SIZE));
            } else {
                if (checkSdCard(this)) {
                    System.gc();
                    CameraHolder.instance().requestAutoFocus(mLastOrientation);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        if (mCameraState != CameraState.CAMERA_NOT_OPEN && mCameraState != CameraState.IDLE) {
            return;
        }

        // Toggles the facing: any camera that is not the back one switches to back, and back
        // switches to front. SWITCHING_CAMERA disables controls until initCamera sets IDLE.
        if (view.getId() == R.id.switch_camera) {
            setCameraState(CameraState.SWITCHING_CAMERA);
            int type = CameraHolder.instance().getCurrentCameraType() != Camera.CameraInfo.CAMERA_FACING_BACK
                    ? Camera.CameraInfo.CAMERA_FACING_BACK
                    : Camera.CameraInfo.CAMERA_FACING_FRONT;
            initCamera(mSurfaceHolder, type);
            return;
        }

        // Returns caller paths followed by session paths in one list under the same extra the
        // caller used.
        if (view.getId() == R.id.finish_camera) {
            List<String> lastList = new ArrayList<>(mAllPicList);
            for (CameraPicItem item : mPicItems) {
                lastList.add(item.path);
            }
            Intent intent = getIntent();
            intent.putExtra("extra_camera_album_path", (ArrayList) lastList);
            setResult(38, intent);
            finish();
            return;
        }

        if (view.getId() == R.id.cancel_camera) {
            quitCamera();
            return;
        }

        // The limit compares session photos with the remaining slots. If autofocus was started the
        // state stays SNAPSHOT_IN_PROGRESS until the picture callback; otherwise it goes back to
        // IDLE.
        if (view.getId() == R.id.takeshot_camera) {
            if (getCurrentSize() >= CAMERA_SIZE) {
                ToastUtils.showToast(this,
                        getString(R.string.select_max, mMaxTakeSize));
            } else {
                if (checkSdCard(this)) {
                    System.gc();

                    setCameraState(CameraHolder.instance().requestAutoFocus(
                            mLastOrientation) ? CameraState.SNAPSHOT_IN_PROGRESS
                            : CameraState.IDLE);
                }
            }
            return;
        }
        // Opens the flash choice panel in place of the state button and starts the 5 second
        // auto-hide through the handler.
        if (view.getId() == R.id.camera_current_flash_state && mCameraFlashSelectPanel != null) {
            mCameraFlashSelectPanel.setVisibility(View.VISIBLE);
            if (mCameraFlashStateImgBtn != null) {
                mCameraFlashStateImgBtn.setVisibility(View.INVISIBLE);
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_HIDE_SELECT_FLASH_PANEL);
            }
            return;
        }
        if (view.getId() == R.id.camera_flash_off
                || view.getId() == R.id.camera_flash_on
                || view.getId() == R.id.camera_flash_auto) {
            setFlashState(view.getId());
        }
    }

    /**
     * The user's flash choice, kept across camera reopen and reapplied when the back camera opens;
     * starts as auto.
     */
    private FlashState mFlashState = FlashState.FLASH_AUTO;

    /**
     * Maps the mode to the matching button id so both paths share the id-based logic below.
     */
    private void setFlashState(FlashState flashState) {
        switch (flashState) {
            case FLASH_OFF:
                setFlashState(R.id.camera_flash_off);
                break;
            case FLASH_ON:
                setFlashState(R.id.camera_flash_on);
                break;
            case FLASH_AUTO:
                setFlashState(R.id.camera_flash_auto);
                break;
            default:
                break;
        }
    }

    /**
     * For a known id it updates the label, closes the panel, sends the mode to CameraHolder and
     * remembers it; if the state button is null nothing changes.
     */
    private void setFlashState(int viewId) {
        if (viewId == R.id.camera_flash_off) {
            if (mCameraFlashStateImgBtn != null) {
                mCameraFlashStateImgBtn.setText(R.string.camera_flash_off);
                hideFlashPanelImmediately();
                CameraHolder.instance().setFlashState(FlashState.FLASH_OFF);
                mFlashState = FlashState.FLASH_OFF;
            }
        } else if (viewId == R.id.camera_flash_on) {
            if (mCameraFlashStateImgBtn != null) {
                mCameraFlashStateImgBtn.setText(R.string.camera_flash_on);
                hideFlashPanelImmediately();
                CameraHolder.instance().setFlashState(FlashState.FLASH_ON);
                mFlashState = FlashState.FLASH_ON;
            }
        } else if (viewId == R.id.camera_flash_auto) {
            if (mCameraFlashStateImgBtn != null) {
                mCameraFlashStateImgBtn.setText(R.string.camera_auto_flash);
                hideFlashPanelImmediately();
                CameraHolder.instance().setFlashState(FlashState.FLASH_AUTO);
                mFlashState = FlashState.FLASH_AUTO;
            }
        }
    }

    /**
     * The flash button is shown only for a back camera that supports auto flash. Removing the
     * pending runnable stops an earlier delayed hide from firing later.
     */
    private void hideFlashPanelImmediately() {
        if (!CameraHolder.instance().isFacingFront() && CameraHolder.instance().isSupportAutoFlash()) {
            mCameraFlashStateImgBtn.setVisibility(View.VISIBLE);
        } else {
            mCameraFlashStateImgBtn.setVisibility(View.INVISIBLE);
        }
        mCameraFlashSelectPanel.setVisibility(View.INVISIBLE);
        mHandler.removeCallbacks(hideFlashSelectPanelThread);
    }

    // 回收内存
    private void recycleBitmap() {
        mPicItems.clear();
        System.gc();
    }

    /**
     * Opening waits for surfaceChanged, which is called after creation with the surface size.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LOGGER.d(TAG, "surfaceDestroyed");
        mIsSurfaceCreated = false;
    }

    /**
     * Opens the camera only when closed or switching, so size changes while IDLE do not reopen the
     * driver.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCameraState == CameraState.CAMERA_NOT_OPEN
                || mCameraState == CameraState.SWITCHING_CAMERA) {
            int type = CameraHolder.instance().getCurrentCameraType();
            initCamera(holder, type);
        }
        mIsSurfaceCreated = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The preview screen's result 10 appends its returned list to the caller paths and
        // finishes with the same result as the finish button.
        if (resultCode == 10) {
            if (data == null) {
                return;
            }
            ArrayList<String> pathList = data.getStringArrayListExtra("key_select_list");
            Intent intent = getIntent();
            List<String> lastList = new ArrayList<>();
            for (String picPath : pathList) {
                lastList.add(picPath);
            }
            mAllPicList.addAll(lastList);
            intent.putExtra("extra_camera_album_path", mAllPicList);
            setResult(38, intent);
            finish();
        } else if (resultCode == 11) {
            if (data == null) {
                return;
            }
            ArrayList<String> pathList = data.getStringArrayListExtra("key_select_list");
            mPicItems.clear();
            if (pathList != null && pathList.size() > 0) {
                for (String picPath : pathList) {
                    CameraPicItem item = new CameraPicItem();
                    item.path = picPath;
                    mPicItems.add(item);
                }
            }
            mAdapter.notifyDataSetChanged();
            showSelectedNum();
            setCameraState(mCameraState); // 检查图片数量是否超过上传最大数
        }
    }

    /**
     * On success the state becomes IDLE and, for the back camera only, the remembered flash mode
     * is applied. Any exception leaves the camera closed and shows the exception dialog.
     */
    private void initCamera(SurfaceHolder surfaceHolder, int type) {
        try {
            CameraHolder.instance().openDriver(this, surfaceHolder, mFocus, null,
                    new JpegPictureCallback(), type);
            CameraHolder.instance().startPreview();
            setCameraState(CameraState.IDLE);
            //只有在后置相机的时候才设置用户保存的闪光灯模式
            if (type == Camera.CameraInfo.CAMERA_FACING_BACK) {
                setFlashState(mFlashState);
            }
        } catch (Exception e) {
            LOGGER.e("Exception", "", e);
            setCameraState(CameraState.CAMERA_NOT_OPEN);
            showCameraExceptionDialog();
        }
    }

    /**
     * The surface is hidden before the dialog; the dialog is built once, reused, ignores outside
     * touches and its button finishes the screen.
     */
    private void showCameraExceptionDialog() {
        surfaceView.setVisibility(View.INVISIBLE);
        if (mCameraExceptionDialog != null) {
            mCameraExceptionDialog.show();
            return;
        }
        WubaDialog.Builder builder = new WubaDialog.Builder(this);
        builder.setTitle("提示").setMessage(R.string.dialog_exception_prompt).setPositiveButton(
                getResources().getString(
                        R.string.quit_dialog_ok),
                R.style.AlbumDialogButtonTextStyle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        dialog.dismiss();
                        finish();
                    }
                });
        mCameraExceptionDialog = builder.create();
        mCameraExceptionDialog.setCanceledOnTouchOutside(false);
        mCameraExceptionDialog.show();
    }

    /**
     * Null data restores IDLE and asks the user to retry. Otherwise a save starts only if none is
     * pending, so a picture arriving during a save is dropped.
     */
    private final class JpegPictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] jpegData, Camera camera) {
            if (jpegData == null) {
                setCameraState(CameraState.IDLE);
                ToastUtils.showToast(PublishCameraActivity.this, R.string.camera_retry);
                return;
            }
            if (mSubscription == null || mSubscription.isUnsubscribed()) {
                setCameraState(CameraState.SAVING_IMAGE);
                // The progress dialog is created once and reused for each save.
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(PublishCameraActivity.this);
                }
                mProgressDialog.setMessage(getText(R.string.camera_taking));
                mProgressDialog.show();

                // The save runs on the IO thread with the aspect flag, last orientation, a new
                // timestamped file Uri and the minimum size; a null Uri becomes an empty path, and
                // results are delivered on the main thread.
                mSubscription = Observable.just(jpegData).map(new Func1<byte[], Uri>() {
                            @Override
                            public Uri call(byte[] bytes) {
                                Uri uri = CameraHolder.instance()
                                        .saveCameraDataInPublish(mIsPreviewHeightMoreWidth,
                                                mLastOrientation, bytes,
                                                generatePhotoUriForSystem(), Min_Width, Min_Height);
                                return uri;
                            }
                        }).map(new Func1<Uri, String>() {
                            @Override
                            public String call(Uri uri) {
                                return uri == null ? "" : uri.getPath();
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors are reported as an empty path so the failure toast shows
                                // and preview restarts as on any other failure.
                                imageSavedAndUpdateUI("");
                            }

                            @Override
                            public void onNext(String filePath) {
                                imageSavedAndUpdateUI(filePath);
                            }
                        });
            }
        }
    }

    /**
     * A non-empty path is added to the strip, scrolled to, passed to the media scanner and put
     * first in mCameraList; an empty one shows the failure toast. Either way preview restarts and
     * the state returns to IDLE.
     */
    private void imageSavedAndUpdateUI(String filePath) {
        mProgressDialog.dismiss();
        if (!TextUtils.isEmpty(filePath)) {
            CameraPicItem item = new CameraPicItem();
            item.path = filePath;
            mPicItems.add(item);
            mAdapter.notifyDataSetChanged();
            showSelectedNum();
            mGallery.scrollToChild(mPicItems.size() - 1);
            AlbumUtils.notifyMediaScanFile(PublishCameraActivity.this, filePath);
            mCameraList.add(0, filePath);
        } else {
            ToastUtils.showToast(PublishCameraActivity.this, R.string.camera_falitrue);
        }
        CameraHolder.instance().startPreview();
        setCameraState(CameraState.IDLE);
    }

    /**
     * Names the file after the current time to the millisecond, as
     * year-month-day_hour.minute.second.millis.jpg, inside the system album folder.
     */
    public Uri generatePhotoUriForSystem() {
        String path = AlbumUtils.getSystemAlbumDir();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS", Locale.CHINA);
        String fileName = sdf.format(new Date(System.currentTimeMillis())) + ".jpg";
        File file = new File(path, fileName);
        return Uri.fromFile(file);
    }

    /**
     * Counts only photos taken here, which is why it is compared with CAMERA_SIZE, the slots left
     * after the caller's paths.
     */
    private int getCurrentSize() {
        return mPicItems.size();
    }

    /**
     * Removed or shared storage shows its own toast and blocks shooting; any other state lets
     * shooting go on.
     */
    private boolean checkSdCard(Context c) {
        System.gc();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
            ToastUtils
                    .showToast(
                            c,
                            c.getResources().getText(R.string.info_error_camera_nonSDcard)
                                    .toString());
            return false;
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED)) {
            ToastUtils.showToast(c,
                    c.getResources().getText(R.string.info_error_camera_sdcardshared).toString());
            return false;
        }
        return true;
    }

    /**
     * Unlike finish, this returns result 37 with only the newest-first list of saved paths.
     */
    private void quitCamera() {
        Intent intent = getIntent();
        intent.putExtra("album_new_added_camera_list", mCameraList);
        setResult(37, intent);
        finish();
    }

    /**
     * Cancel only closes the dialog, and touches outside it are ignored.
     */
    private void confirmQuit() {
        // The dialog is built once and reused. Its OK button quits through quitCamera.
        if (mCameraDialog != null) {
            mCameraDialog.show();
            return;
        }
        WubaDialog.Builder builder = new WubaDialog.Builder(this);
        builder.setTitle("提示").setMessage(R.string.dialog_quit_publish_camera).setPositiveButton(
                getResources().getString(
                        R.string.quit_dialog_ok),
                R.style.AlbumDialogButtonTextStyle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        dialog.dismiss();
                        quitCamera();
                    }
                }
        ).setNegativeButton(
                getResources().getString(R.string.quit_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        dialog.dismiss();
                    }
                });
        mCameraDialog = builder.create();
        mCameraDialog.setCanceledOnTouchOutside(false);
        mCameraDialog.show();
    }

    /**
     * Every exit path goes through here, so all of them get the slide-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    /**
     * isFinished reports isFinishing; the message posts the panel hide 5000 ms later.
     */
    private WubaHandler mHandler = new WubaHandler() {

        @Override
        public boolean isFinished() {
            return isFinishing();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_SELECT_FLASH_PANEL:
                    if (hideFlashSelectPanelThread != null) {
                        mHandler.postDelayed(hideFlashSelectPanelThread, 5000);
                    }
                    break;
            }
        }
    };

    /**
     * Run by the handler after the delay; hideFlashPanelImmediately also removes it when the panel
     * is closed sooner.
     */
    Runnable hideFlashSelectPanelThread = new Runnable() {
        @Override
        public void run() {
            hideFlashPanelImmediately();
        }
    };
}
