/*
 * Builds a full-screen camera screen from stacked child views: a preview SurfaceView, an ImageView
 * for the captured photo, a camera-switch button, a CaptureLayout for the shutter and its buttons,
 * and a FocusView. The actual camera work is done by the IRecordListener set by the host. Shutter,
 * record, cancel and confirm events come in through the two anonymous listeners, and touches come
 * in through onTouchEvent; each is passed on to that listener. CAMERA_STATE decides which actions
 * are allowed, and the host moves it forward by calling onPictureResult, onRecordStop,
 * setViewState(true) or setCameraState. Most handlers call mRecordListener without a null check,
 * so setRecordListener must be called before the user can touch the view.
 */
package com.android.gmacs.record.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.gmacs.R;
import com.android.gmacs.record.listener.CaptureListener;
import com.android.gmacs.record.listener.IRecordListener;
import com.android.gmacs.record.listener.ReturnListener;
import com.android.gmacs.record.listener.TypeListener;
import com.dortefen.wmda.autobury.WmdaAgent;

public class FullCameraView extends FrameLayout {
    /**
     * Set to one of these by takePictures, recordToTakePhoto or recordEnd, and stays -1 until
     * then; cancel uses it to decide whether to cancel a recording.
     */
    private static final int TYPE_PICTURE = 0x1; //拍照
    private static final int TYPE_VIDEO = 0x2;   //视频

    /**
     * CAMERA_STATE values: IDLE from initData and onPictureResult, RUNNING from setViewState(true)
     * and after cancelling a photo, and WAIT while a capture, camera switch or stop is pending.
     */
    public static final int STATE_IDLE = 0x10;
    public static final int STATE_RUNNING = 0x20;
    public static final int STATE_WAIT = 0x30;
    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    public static final int BUTTON_STATE_BOTH = 0x103;

    private Context mContext;
    private static String TAG = "FullCameraView";

    //control
    private int mType = -1;
    private int iconWidth = 0;
    private int iconHeight = 0;
    private int iconMargin = 0;
    private int iconSrc = 0;
    private int duration = 0;

    //listener
    private IRecordListener mRecordListener;

    private CaptureLayout mCaptureLayout;
    private FocusView mFocusView;
    private SurfaceView mSurfaceView;
    private ImageView mPhotoView;
    private ImageView mSwitchCamera;

    private int mScreenWidth;

    private int CAMERA_STATE = -1;
    /**
     * Set by recordToTakePhoto and cleared by onRecordStop and recordError; it is part of the
     * recordShort and recordStart guards.
     */
    private boolean stopping = false;

    public FullCameraView(Context context) {
        this(context, null);
    }

    public FullCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Unset attributes fall back to a 35sp icon, a 15sp margin and a 10000 ms duration, each
        // converted to pixels for this display.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.FullCameraView, defStyleAttr, 0);
        iconWidth = a.getDimensionPixelSize(R.styleable.FullCameraView_iconWidth, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, 35, getResources().getDisplayMetrics()));
        iconHeight = a.getDimensionPixelSize(R.styleable.FullCameraView_iconHeight, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, 35, getResources().getDisplayMetrics()));

        iconMargin = a.getDimensionPixelSize(R.styleable.FullCameraView_iconMargin, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        iconSrc = a.getResourceId(R.styleable.FullCameraView_iconSrc, R.drawable.lite_record_camera);
        duration = a.getInteger(R.styleable.FullCameraView_duration_max, 10 * 1000);
        a.recycle();
        // initData must run first because initView sizes the FocusView from mScreenWidth.
        initData();
        initView();
    }

    private void initData() {
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Starts IDLE; initView disables the buttons, and the view stays idle until the host calls
        // setViewState(true).
        CAMERA_STATE = STATE_IDLE;

    }

    /**
     * True from takePictures until onPictureResult; it blocks a second shot and the return/quit
     * action during that time.
     */
    private boolean takePicturing;

    private void initView() {
        setWillNotDraw(false);
        mSurfaceView = new SurfaceView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mSurfaceView.setLayoutParams(params);

        mPhotoView = new ImageView(mContext);
        params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mPhotoView.setLayoutParams(params);
        mPhotoView.setBackgroundColor(0xFF000000);
        mPhotoView.setVisibility(GONE);

        mSwitchCamera = new ImageView(mContext);
        // The touch box is the icon plus the margin on each side, and the padding uses that same
        // margin; with the defaults this gives 35 + 15 * 2 = 65sp square.
        params = new FrameLayout.LayoutParams(iconWidth + iconMargin * 2,
                iconHeight + iconMargin * 2);
        params.gravity = Gravity.RIGHT;
        mSwitchCamera.setPadding(iconMargin, iconMargin, iconMargin, iconMargin);
        mSwitchCamera.setLayoutParams(params);
        mSwitchCamera.setImageResource(iconSrc);
        mSwitchCamera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // Switching is only allowed in RUNNING, and it leaves the state at WAIT, so the
                // host must restore RUNNING afterwards. switching is cleared in the same call, so
                // it only guards re-entry while switchCam runs.
                if (!switching && CAMERA_STATE == STATE_RUNNING) {
                    switching = true;
                    setCameraState(STATE_WAIT);
                    mRecordListener.switchCam(mCaptureLayout.isRecording());
                    switching = false;
                }
            }
        });

        mCaptureLayout = new CaptureLayout(mContext);
        params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        mCaptureLayout.setLayoutParams(params);

        //默认禁用按钮
        setViewState(false);

        // The focus view is sized from a quarter of the screen width, for example 270 px on a 1080
        // px wide screen.
        mFocusView = new FocusView(mContext, mScreenWidth / 4);
        params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mFocusView.setLayoutParams(params);
        mFocusView.setVisibility(INVISIBLE);

        // The add order sets the stacking order: the preview is at the bottom, the photo covers
        // it, and the focus indicator is on top.
        this.addView(mSurfaceView);
        this.addView(mPhotoView);
        this.addView(mSwitchCamera);
        this.addView(mCaptureLayout);
        this.addView(mFocusView);

        mCaptureLayout.setCaptureListener(mCaptureListener);
        mCaptureLayout.setTypeListener(mTypeListener);
        mCaptureLayout.setReturnListener(new ReturnListener() {
            @Override
            public void onReturn() {
                // Quit is ignored while a photo is pending or a recording is running.
                if (mRecordListener != null && !takePicturing && !isRecording()) {
                    mRecordListener.quit();
                }
            }
        });
    }

    public boolean isRecording() {
        return mCaptureLayout.isRecording();
    }

    /**
     * Called by the host after takePicture. Setting IDLE lets cancel accept the photo. Vertical
     * shots are stretched to fill the view, and others are fitted inside it.
     */
    public void onPictureResult(Bitmap bitmap, boolean isVertical) {
        CAMERA_STATE = STATE_IDLE;
        if (mPhotoView != null) {
            if (isVertical) {
                mPhotoView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            mPhotoView.setImageBitmap(bitmap);
            mPhotoView.setVisibility(VISIBLE);
        }
        Log.d("ailey-l", "takePhoto show");
        takePicturing = false;
    }

    public void onRecordError() {

    }

    /**
     * Only true changes CAMERA_STATE; false disables the buttons and leaves the state as it is.
     */
    public void setViewState(boolean visible) {
        mCaptureLayout.setButtonEnable(visible);
        if (visible) {
            CAMERA_STATE = STATE_RUNNING;
        }
    }

    public void setCameraState(int cameraState) {
        CAMERA_STATE = cameraState;
    }

    public void setCurrentOrient(int angle) {
        rotationAnimation(angle);
    }
    public void setRecordDuration(int min, int max) {
        mCaptureLayout.setDuration(min, max);
    }
    /**
     * Leaves the view in WAIT and shows the buttons that let the user cancel or confirm the
     * result.
     */
    public void onRecordStop() {
        Log.d("ailey-l", "onRecordStop");
        CAMERA_STATE = STATE_WAIT;
        stopping = false;
        mCaptureLayout.showTypeButton();
    }

    /**************************
     * module private api
     *************************/

    private int mCurRotation;

    /**
     * Rotates the switch icon opposite to the device angle, tracked in mCurRotation. For example,
     * 0→90 animates 0 to -90, and 0→270 animates 0 to 90. A pair not in the table, such as 0→180,
     * keeps start and end at 0, so the icon does not move, but mCurRotation still takes the new
     * angle.
     */
    private void rotationAnimation(int angle) {
        if (mSwitchCamera == null) {
            return;
        }
        if (mCurRotation != angle) {
            int start = 0;
            int end = 0;
            switch (mCurRotation) {
                case 0:
                    switch (angle) {
                        case 90:
                            start = 0;
                            end = -90;
                            break;
                        case 270:
                            start = 0;
                            end = 90;
                            break;
                    }
                    break;
                case 90:
                    switch (angle) {
                        case 180:
                            start = -90;
                            end = -180;
                            break;
                        default:
                            start = -90;
                            end = 0;
                            break;
                    }
                    break;
                case 180:
                    switch (angle) {
                        case 270:
                            start = 180;
                            end = 90;
                            break;
                        case 90:
                            start = 180;
                            end = 270;
                            break;
                        default:
                            start = 180;
                            end = 0;
                            break;
                    }
                    break;
                case 270:
                    switch (angle) {
                        case 180:
                            start = 90;
                            end = 180;
                            break;
                        default:
                            start = 90;
                            end = 0;
                            break;
                    }
                    break;
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(mSwitchCamera, "rotation", start, end);
            animator.setDuration(500);
            animator.start();
            mCurRotation = angle;
        }
    }

    /**
     * Treats a too-short recording as a photo: it sets mType to picture, shows the too-short hint
     * text and resets the icon rotation.
     */
    public void recordToTakePhoto() {
        stopping = true;
        mType = TYPE_PICTURE;
        mCaptureLayout.setTextWithAnimation("录制时间过短");
        mSwitchCamera.setRotation(0);
    }

    //拍照
    private CaptureListener mCaptureListener = new CaptureListener() {
        @Override
        public void takePictures() {
            Log.d(TAG, "takePictures");
            // The capture goes ahead only in RUNNING with no shot pending. It moves to WAIT so
            // that other actions are blocked until onPictureResult.
            if (CAMERA_STATE == STATE_RUNNING && !takePicturing) {
                CAMERA_STATE = STATE_WAIT;
                takePicturing = true;
                mFocusView.setVisibility(View.INVISIBLE);
                mType = TYPE_PICTURE;
                mRecordListener.takePicture();
            }
        }

        @Override
        public void recordShort(long time) {
            Log.d("ailey-a","recordShort time = "+time);
            // The guard returns only when the state is not RUNNING and stopping is true. For
            // example, WAIT with stopping false still goes ahead.
            if (!(CAMERA_STATE == STATE_RUNNING || !stopping)) return;
            recordToTakePhoto();
            CAMERA_STATE = STATE_WAIT;
            // Passes true as the first argument, where recordEnd passes false.
            mRecordListener.stopRecord(true, false, time);
        }

        @Override
        public void recordStart() {
            Log.d(TAG, "recordStart");
            if (!(CAMERA_STATE == STATE_RUNNING || !stopping)) return;
            // The switch button stays hidden for the whole recording; handlerPictureOrVideo shows
            // it again.
            mSwitchCamera.setVisibility(View.GONE);
            mCaptureLayout.isRecord(true);
            mRecordListener.startRecord();
            //开始录制
        }

        @Override
        public void recordEnd(boolean interrupt, long time) {
            // There is no state check here. Setting VIDEO makes a later cancel call cancelRecord.
            mType = TYPE_VIDEO;
            CAMERA_STATE = STATE_WAIT;
            mRecordListener.stopRecord(false, interrupt, time);
        }

        @Override
        public void recordZoom(float zoom) {
            Log.d(TAG, "recordZoom");
            //缩放
        }

        @Override
        public void recordError() {
            //错误
            Log.d(TAG, "recordError");
            // The listener is notified first, and then the view is left in WAIT with stopping
            // cleared.
            mRecordListener.recordError();
            CAMERA_STATE = STATE_WAIT;
            stopping = false;
        }
    };

    private boolean switching;

    private TypeListener mTypeListener = new TypeListener() {
        //取消
        @Override
        public boolean cancel() throws Exception {
            // Cancel is accepted in IDLE, which onPictureResult sets, and in WAIT after a video.
            // Otherwise false reports that nothing was cancelled.
            if (CAMERA_STATE != STATE_IDLE && !(CAMERA_STATE == STATE_WAIT && mType == TYPE_VIDEO)) {
                return false;
            } else {
                // For example, after a photo the state is IDLE and mType is PICTURE, so the photo
                // is hidden and the state returns to RUNNING. After a video, cancelRecord runs and
                // the state stays WAIT until the host enables the view again.
                if (mType == TYPE_VIDEO) {
                    mRecordListener.cancelRecord();
                }
                handlerPictureOrVideo(mType, false);
                return true;
            }
        }

        //确认
        @Override
        public void confirm() throws Exception {
            // Only forwards the confirm call; the UI is not reset here.
            if (CAMERA_STATE == STATE_WAIT || CAMERA_STATE == STATE_IDLE) {
                Log.d(TAG, "confirm");
                mRecordListener.confirmRecord();
            }
        }
    };

    /**
     * A type of -1 means nothing has been captured yet, so the method does nothing. Otherwise it
     * hides the photo, ends record mode, restores the full-size preview that updateVideoViewSize
     * may have shrunk, and shows the switch icon again upright.
     */
    private void handlerPictureOrVideo(int type, boolean isConfirm) {
        if (mRecordListener == null) return;
        if (type != -1) {
            mPhotoView.setVisibility(GONE);
            mCaptureLayout.isRecord(false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            mSurfaceView.setLayoutParams(params);
            mSwitchCamera.setRotation(0);
            mSwitchCamera.setVisibility(View.VISIBLE);
            // This checks the field mType rather than the type parameter; cancel passes mType, so
            // both hold the same value.
            if (mType == TYPE_PICTURE) {
                CAMERA_STATE = STATE_RUNNING;
            }

        }
    }

    /**************************
     * module public api
     *************************/

    /**
     * 要监听的事件
     */
    public void setRecordListener(IRecordListener recordListener) {
        this.mRecordListener = recordListener;
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }


    //双指缩放
    private boolean firstTouch = true;
    private float firstTouchLength = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A single-finger down starts a focus tap. A two-finger move is compared with a baseline
        // distance that is reset on up and on one-finger moves.
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            firstTouch = true;
            break;
        case MotionEvent.ACTION_DOWN:
            if (event.getPointerCount() == 1) {//如果是只有一个点的话
                setFocusViewWidthAnimation(event.getX(), event.getY());
            }
            if (event.getPointerCount() == 2) {
                Log.i("CJT", "ACTION_DOWN = " + 2);
            }
            break;
            //有两个手指 缩放 放大缩小数值一样 正数大 负数小
        case MotionEvent.ACTION_MOVE:
            if(event.getPointerCount() == 1){
                firstTouch = true;
            }
            if (event.getPointerCount() == 2) {
                float point_1_X = event.getX(0);
                float point_1_Y = event.getY(0);
                float point_2_X = event.getX(1);
                float point_2_Y = event.getY(1);

                float result = (float) Math.sqrt(Math.pow(point_1_X - point_2_X, 2) + Math.pow(point_1_Y - point_2_Y, 2));

                if (firstTouch) {
                    firstTouchLength = result;
                    firstTouch = false;
                }
                // Each 40 px change in finger distance triggers a zoom and resets the baseline.
                // For example, with a baseline of 300, a distance of 345 gives scale 1 and sends
                // 45; 330 gives 0 and sends nothing; 255 truncates to -1 and sends -45.
                int scale = (int) ((result - firstTouchLength) / 40);
                if (scale != 0) {
                    firstTouch = true;
                    float cameraScale = (result - firstTouchLength);
                    mRecordListener.setZoom(cameraScale, 1);
                }
                Log.i("CJT", "result = " + (result - firstTouchLength));
            }
            break;
        }
        return true;
    }

    private void setFocusViewWidthAnimation(float x, float y) {
        Log.d("ailey-l", "camera_state=" + CAMERA_STATE + " stopping=" + stopping);
        // Focus taps count only in RUNNING and only above the top of the capture layout.
        if (CAMERA_STATE != STATE_RUNNING) return;
        if (y > mCaptureLayout.getTop()) return;
        mFocusView.setVisibility(VISIBLE);
        // Clamps the point so the indicator stays on screen horizontally and above the capture
        // layout; half the focus view's width is used for the vertical limits too.
        if (x < mFocusView.getWidth() / 2) {
            x = mFocusView.getWidth() / 2;
        }
        if (x > mScreenWidth - mFocusView.getWidth() / 2) {
            x = mScreenWidth - mFocusView.getWidth() / 2;
        }
        if (y < mFocusView.getWidth() / 2) {
            y = mFocusView.getWidth() / 2;
        }
        if (y > mCaptureLayout.getTop() - mFocusView.getWidth() / 2) {
            y = mCaptureLayout.getTop() - mFocusView.getWidth() / 2;
        }
        // Maps a 200 px box around the point into the -1000..1000 range using integer math. For
        // example, on a 1080x1920 view, a tap at (540, 960) gives the box 440..640 by 860..1060,
        // which becomes left -186, right 185, top -105 and bottom 104.
        Rect focusRect = new Rect((int) x - 100, (int) y - 100, (int) x + 100, (int) y + 100);
        Rect meteringRect = new Rect(focusRect.left * 2000 / getWidth() - 1000,
                focusRect.top * 2000 / getHeight() - 1000, focusRect.right * 2000 / getWidth() - 1000,
                focusRect.bottom * 2000 / getHeight() - 1000);
        if (meteringRect.left < -1000) meteringRect.left = -1000;
        if (meteringRect.top < -1000) meteringRect.top = -1000;
        if (meteringRect.right > 1000) meteringRect.right = 1000;
        if (meteringRect.bottom > 1000) meteringRect.bottom = 1000;

        mRecordListener.setFocus(meteringRect);
        mFocusView.setX(x - (mFocusView.getWidth() / 2));
        mFocusView.setY(y - (mFocusView.getHeight() / 2));
        // The indicator shrinks to 60 percent and then blinks its alpha; the 400 ms setDuration
        // applies to each animator, so the shrink and the blink each take 400 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mFocusView, "scaleX", 1, 0.6f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mFocusView, "scaleY", 1, 0.6f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mFocusView, "alpha", 1f, 0.3f, 1f, 0.3f, 1f, 0.3f, 1f);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(scaleX).with(scaleY).before(alpha);
        animSet.setDuration(400);
        animSet.start();

    }

    /**
     * Only landscape-shaped video resizes the preview, to a height that keeps the aspect ratio at
     * the view's width. For example, 1280x720 on a 1080 px wide view gives a height of 607. Other
     * shapes keep the current layout.
     */
    public void updateVideoViewSize(float videoWidth, float videoHeight) {

        if (videoWidth > videoHeight) {
            int height = (int) ((videoHeight / videoWidth) * getWidth());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    height);
            params.gravity = Gravity.CENTER;
            mSurfaceView.setLayoutParams(params);
        }
    }

    /**
     * The focus indicator is hidden whether or not focusing succeeded.
     */
    public void focusResult(boolean succeed) {
        if (mFocusView != null) {
            mFocusView.setVisibility(GONE);
        }
    }
}
