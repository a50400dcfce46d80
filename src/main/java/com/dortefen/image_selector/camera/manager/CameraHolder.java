/*
 * Opens one hardware camera through a CameraProxy from CameraManager, configures its focus, flash,
 * preview size and picture size, takes pictures, and writes the JPEG bytes to a file. Callers get
 * the shared instance and call init, which finds the back and front camera ids. They then call
 * openDriver with a surface, a focus view and callbacks, then startPreview. requestAutoFocus runs
 * optional autofocus and then takePicture, which sends JPEG bytes to the callback given to
 * openDriver. The save methods write those bytes as they are, write them and record a degree, or
 * decode, rotate, crop, scale and recompress them with the configured format and quality. Every
 * setter edits the cached mParameters and pushes it back, so openDriver must run first.
 */
package com.dortefen.image_selector.camera.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Build;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.image_selector.camera.manager.CameraManager.CameraProxy;
import com.dortefen.image_selector.utils.BitmapUtil;
import com.dortefen.image_selector.utils.PicUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 保存照片有三种方式: 1 使用 jpeg 数据。 2 使用bitmap对象，并压缩。 3
 * 除上面2种，使用bitmap对象，通过matrix旋转，然后才进行压缩。
 * 
 */
@SuppressLint({ "NewApi", "FloatMath" })
public class CameraHolder {

	// Null until openDriver and again after closeDriver; most public methods check it and do
	// nothing when it is null.
	private CameraProxy mCameraProxy;

	// Read once in openDriver, edited in place and resent with setParameters after each change;
	// closeDriver does not clear it, so getCurrentZoomLevel still reads the last camera's zoom.
	private Parameters mParameters;

	// Focus indicator made visible during autofocus and hidden again when the shutter fires;
	// recycle drops it.
	private ImageView mFocus;

	// 判断是否支持手动聚焦
	private boolean mIsSupportAutoFocus = false;

	// 判断是否支持自动闪光灯
	private boolean mIsSupportAutoFlash = false;

	// 判断是否支持重复聚焦
	private boolean mSupportContinuousFocus;

	// 设备型号
	private static final String UA = android.os.Build.MODEL;

	private static final String TAG = "CameraHolder";

	// This and the three ids below use -1 to mean none; judgeSupportFacingFront fills the count
	// and facing ids, and openDriver picks mCameraId from them.
	private int mNumCamera = -1; // 摄像头个数

	private int mCameraId = -1; // 当前开启的摄像头ID

	private int mBackCameraId = -1; // 后置位置ID

	private int mFrontCameraId = -1; // 前置位置ID

	// Equal to the CameraInfo.facing values for back (0) and front (1), which is how
	// judgeSupportFacingFront can compare the reflected facing field against them.
	public static final int CAMERA_FACING_BACK = 0;

	public static final int CAMERA_FACING_FRONT = 1;

	/**
	 * 是否处于拍照状态
	 */
	private boolean mIsTaking = false;

	/**
	 * 闪光灯是否处于自动模式
	 */
	private boolean mIsAutoFlash = true;

	// Whatever the focus result, the picture is taken: success shows the focus view with its
	// animation, failure hides it, then takePicture runs.
	private final AutoFocusCallback mAutoFocusCallback = new AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (success) {
				showFocus(true);
			} else {
				hideFocus();
			}
			takePicture();
		}
	};

	// Set by openDriver; takePicture wraps it so the focus view is hidden before it is forwarded.
	private ShutterCallback mShutterCallback = null;

	// Receives the JPEG data; takePicture also calls it with null data and a null camera when the
	// capture call throws.
	private PictureCallback mPictureCallbackJpg = null;

	private final int mScreenOrientation = Configuration.ORIENTATION_PORTRAIT;

	// Lazily created by instance(); recycle nulls it, so the next instance() returns a new holder
	// that needs init again.
	private static CameraHolder sCameraHolder;

	// Told the rotated preview size at the end of setPreviewSize; when null that step is skipped.
	private ICameraManager mICameraManager = null;

	/****************************************************************************************************************************/
	/*
	 * 以下是压缩配置的参数
	 */
	private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
	// Passed to Bitmap.compress only when a bitmap is re-encoded; paths that write the raw JPEG
	// bytes ignore it.
	private int mCompressQuality = 80; // 压缩质量，默认80
	
	/****************************************************************************************************************************/
	
	private CameraHolder() {

	}

	/**
	 * should call this method firstly.
	 */
	public void init(Context context, ICameraManager manager){
		// Without this call every id keeps its initial -1, and openDriver then passes -1 to
		// cameraOpen.
		mICameraManager = manager;
		judgeSupportFacingFront();
	}
	
	// Synchronized so concurrent first calls cannot create two holders.
	public static synchronized CameraHolder instance() {
		if (sCameraHolder == null) {
			sCameraHolder = new CameraHolder();
		}
		return sCameraHolder;
	}

	// Releases the camera, but leaves mCameraId and mParameters as they were.
	public void closeDriver() {
		if (mCameraProxy != null) {
			mCameraProxy.release();
			mCameraProxy = null;
		}
	}

	public void startPreview() {
		if (mCameraProxy != null) {
			mCameraProxy.startPreviewAsync();
		}
	}

	// Looks the method up by reflection at call time; any failure, including a missing method, is
	// swallowed and the orientation stays unchanged.
	private void setDisplayOrientation(Camera camera, int i) {
		Method method;
		try {
			Class<?> cameraClass = camera.getClass();
			method = cameraClass.getMethod("setDisplayOrientation", int.class);
			if (method != null) {
				method.invoke(camera, i);
			}
		} catch (Exception e) {
		}

	}

	public void stopPreview() {
		if (mCameraProxy != null) {
			mCameraProxy.stopPreview();
		}
	}

	// Clears only the focus view and the singleton reference; the camera stays open unless
	// closeDriver has already run.
	public void recycle() {
		if (mFocus != null) {
			mFocus = null;
		}

		if (sCameraHolder != null) {
			sCameraHolder = null;
		}
	}

	// Only callers set and read this flag; nothing else in the class checks it.
	public void startTakingPicture() {
		mIsTaking = true;
	}

	public void endTakingPicture() {
		mIsTaking = false;
	}

	public boolean isTakingPicture() {
		return mIsTaking;
	}

	// Returns false only when no camera is open; otherwise it always returns true, whether the
	// picture is taken after autofocus or straight away.
	public boolean requestAutoFocus(int orientation) {
		if (mCameraProxy == null) {
			return false;
		}

		// Only the back camera gets the JPEG rotation here; for the front camera the save methods
		// add 180 to the orientation instead.
		if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
			if (!isFacingFront()) {
				mParameters.setRotation(orientation);
				mCameraProxy.setParameters(mParameters);
			}
		}
		// If autoFocus throws, control falls through to an immediate takePicture, so a picture is
		// still requested.
		if (mIsSupportAutoFocus) {
			try {
				showFocus(false);
				mCameraProxy.autoFocus(mAutoFocusCallback);
				return true;
			} catch (Exception e) {
			}
		}
		takePicture();
		return true;
	}

	/**
	 * 开始调用拍照接口.
	 */
	public void takePicture() {
		// Any exception, including a null proxy when no camera is open, is reported to the JPEG
		// callback as null data, so that callback has to accept null.
		try {
			// Only the JPEG callback is supplied; the raw and postview callbacks are null.
			mCameraProxy.takePicture(new ShutterCallback() {
				@Override
				public void onShutter() {
					hideFocus();

					if (mShutterCallback != null) {
						mShutterCallback.onShutter();
					}
				}
			}, (PictureCallback) null, (PictureCallback) null, mPictureCallbackJpg);
		} catch (Exception e) {
			LOGGER.d("58", "" + e);
			mPictureCallbackJpg.onPictureTaken(null, null);
		}
	}

	/**
	 * 判断当前系统是否支持前置摄像头.
	 */
	private void judgeSupportFacingFront() {
		// Reset first so a repeat call starts clean; below API 9 or on a reflective failure the
		// fields keep -1, or partial values if the failure happens midway.
		mNumCamera = -1;
		mBackCameraId = -1;
		mFrontCameraId = -1;
		mCameraId = -1;
		if (Build.VERSION.SDK_INT >= 9) {
			/* 系统 API 级别不低于 9. */
			try {
				// Reads the camera count, builds a CameraInfo array of that length, and fills each
				// entry with getCameraInfo before the facing fields are read.
				Method method = Camera.class.getMethod("getNumberOfCameras");
				mNumCamera = (Integer) method.invoke(null);

				Class<?> cameraClass = Class
						.forName("android.hardware.Camera$CameraInfo");
				Object infosList = Array.newInstance(cameraClass, mNumCamera);
				for (int i = 0; i < mNumCamera; i++) {
					Object info = cameraClass.newInstance();
					Array.set(infosList, i, info);
					method = Camera.class.getMethod("getCameraInfo", int.class,
							cameraClass);
					method.invoke(null, i, info);
				}
				// The first camera of each facing wins; for facings [0, 1, 0] back is 0, front is
				// 1, and index 2 is ignored.
				for (int i = 0; i < mNumCamera; i++) {
					Object info = Array.get(infosList, i);
					Field field = cameraClass.getDeclaredField("facing");
					int facing = field.getInt(info);
					if (mBackCameraId == -1 && facing == CAMERA_FACING_BACK) {
						mBackCameraId = i;
					} else if (mFrontCameraId == -1
							&& facing == CAMERA_FACING_FRONT) {
						mFrontCameraId = i;
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 是否支持前置摄像头.
	 * 
	 */
	public boolean isSupportFacingFront() {
		return mFrontCameraId != -1;
	}

	/**
	 * 是否是前置摄像头.
	 * 
	 */
	public boolean isFacingFront() {
		// False when the device has no front camera, even if mCameraId is also -1.
		return mFrontCameraId != -1 && mCameraId == mFrontCameraId;
	}

	public int getCurrentCameraType() {
		// No open camera is reported as back-facing.
		if (mCameraId == -1) {
			return CAMERA_FACING_BACK;
		}

		if (mCameraId == mFrontCameraId) {
			return CAMERA_FACING_FRONT;
		} else {
			return CAMERA_FACING_BACK;
		}
	}

	/**
	 * 打开相机设备.
	 * 
	 * @param context
	 * @param holder
	 * @param focus
	 * @param shutterCallback
	 * @param pictureCallbackJpg
	 * @param facing
	 * @throws IOException
	 */
	public void openDriver(Context context, SurfaceHolder holder,
			ImageView focus, ShutterCallback shutterCallback,
			PictureCallback pictureCallbackJpg, int facing) throws IOException {
		// Stored before the camera opens, so they are in place for the first capture.
		mFocus = focus;
		mShutterCallback = shutterCallback;
		mPictureCallbackJpg = pictureCallbackJpg;
		// Reopening, for example to switch lenses, releases the previous camera first.
		if (mCameraProxy != null) {
			mCameraProxy.release();
			mCameraProxy = null;
			mCameraId = -1;
		}
		// Any facing other than 0 or 1 leaves mCameraId unchanged: -1 if a camera was just
		// released, otherwise the previous id.
		switch (facing) {
		case CAMERA_FACING_BACK:
			mCameraId = mBackCameraId;
			break;

		case CAMERA_FACING_FRONT:
			mCameraId = mFrontCameraId;
			break;

		default:
			break;
		}
		mCameraProxy = CameraManager.instance().cameraOpen(mCameraId);
		mParameters = mCameraProxy.getParameters();

		// Order matters: judgeIsAutoFlashAndFocus reads the focus mode that tryContinuousFocus may
		// have set. With continuous-picture set, mIsSupportAutoFocus stays false and
		// requestAutoFocus shoots without an autofocus pass.
		tryContinuousFocus();
		judgeIsAutoFlashAndFocus(context);
		mParameters.setFlashMode(mIsSupportAutoFlash ? Parameters.FLASH_MODE_AUTO
				: Parameters.FLASH_MODE_OFF);
		mCameraProxy.setParameters(mParameters);
		// Must come after mCameraId is set, because getCameraDisplayOrientation uses
		// getCurrentCameraType to choose the formula.
		mCameraProxy.setDisplayOrientation(getCameraDisplayOrientation(mCameraId));
		// Sizes are chosen from the surface frame before the surface is attached to the camera.
		setPreviewSize(holder);
		mCameraProxy.setPreviewDisplayAsync(holder);
	}
	
    // degrees is fixed at 0, so a back camera returns the sensor orientation and a front camera
    // returns (360 - o) % 360; a front sensor at 270 gives 90, and a back sensor at 90 gives 90.
    private int getCameraDisplayOrientation(int cameraId) {
        CameraInfo info = new android.hardware.Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        int result;
        if(getCurrentCameraType() == CameraHolder.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        LOGGER.d("CameraHolder displayOrientation="+result);
        return result;
    }

	// Chooses continuous-picture focus when the camera lists it; otherwise the focus mode keeps
	// its default.
	private void tryContinuousFocus() {
		mSupportContinuousFocus = false;
		List<String> focusModes = mParameters.getSupportedFocusModes();
		for (String str : focusModes) {
			if (Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(str)) {
				mSupportContinuousFocus = true;
				mParameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				return;
			}
		}
	}

	// Auto flash needs both the system flash feature and FLASH_MODE_AUTO in the supported list; a
	// null list counts as unsupported.
	private void judgeIsAutoFlashAndFocus(Context context) {
		mIsSupportAutoFlash = false;

		PackageManager pm = context.getPackageManager();
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			List<String> flashModes = mParameters.getSupportedFlashModes();
			if (flashModes != null) {
				Iterator<String> iterator = flashModes.iterator();
				while (iterator.hasNext()) {
					if (iterator.next().equals(Parameters.FLASH_MODE_AUTO)) {
						mIsSupportAutoFlash = true;
						break;
					}
				}
			}
		}

		// This device model is always treated as lacking auto flash, whatever it reports.
		if ("HTC S720e".equals(UA)) {
			mIsSupportAutoFlash = false;
		}
		LOGGER.d(TAG, "mIsSupportAutoFlash = " + mIsSupportAutoFlash);

		// Autofocus is used only when the current focus mode is auto or macro.
		mIsSupportAutoFocus = false;
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
			String focusMode = mParameters.getFocusMode();
			if (Parameters.FOCUS_MODE_AUTO.equals(focusMode)
					|| Parameters.FOCUS_MODE_MACRO.equals(focusMode)) {
				mIsSupportAutoFocus = true;
			}
		}
	}

	public boolean isSupportAutoFlash() {
		return mIsSupportAutoFlash;
	}

	// Maps the two parameter key names to their size lists; any other key returns null.
	private static final List<Size> getSupportedSizes(Parameters parameters,
			String key) {
		if ("preview-size-values".equals(key)) {
			return parameters.getSupportedPreviewSizes();
		} else if ("picture-size-values".equals(key)) {
			return parameters.getSupportedPictureSizes();
		}
		return null;
	}

	// Null when the list is null or when findBestPreviewSizeValue finds no positive size.
	private static Point getCameraResolution(Parameters parameters,
			int previewWidth, int previewHeight, List<Size> supportedSizes) {
		Point cameraResolution = null;

		if (null != supportedSizes) {
			cameraResolution = findBestPreviewSizeValue(supportedSizes,
					previewWidth, previewHeight);
		}

		return cameraResolution;
	}

	// Scores each size by distance from the target, with a pixel short costing five times a pixel
	// over. For a 1280x720 target, 1280x960 scores 240 and 1024x768 scores 256*5+48 = 1328, so
	// 1280x960 wins. An exact match stops the search at once.
	private static Point findBestPreviewSizeValue(List<Size> supportedSizes,
			int desWidth, int desHeight) {
		int bestX = 0;
		int bestY = 0;
		int diff = Integer.MAX_VALUE;
		for (Size sizeValue : supportedSizes) {
			int realWidth = sizeValue.width;
			int realHeight = sizeValue.height;
			int newDiff = 0;
			if (realWidth > desWidth) {
				newDiff = realWidth - desWidth;
			} else {
				newDiff = (desWidth - realWidth) * 5;
			}

			if (realHeight > desHeight) {
				newDiff += realHeight - desHeight;
			} else {
				newDiff += (desHeight - realHeight) * 5;
			}

			if (newDiff == 0) {
				bestX = realWidth;
				bestY = realHeight;
				break;
			} else if (newDiff < diff) {
				diff = newDiff;
				bestX = realWidth;
				bestY = realHeight;
			}
		}

		Point bestSize = null;
		// An empty list leaves both at 0, so null is returned.
		if (bestX > 0 && bestY > 0) {
			bestSize = new Point(bestX, bestY);
		}
		return bestSize;
	}

	// Same scoring as for preview sizes, applied to a picture-size list.
	@SuppressWarnings("unused")
	private static Point getPictureResolution(Parameters parameters,
			int pictureWidth, int pictureHeight, List<Size> supportedSizes) {
		Point pictureResolution = null;

		if (null != supportedSizes) {
			pictureResolution = findBestPreviewSizeValue(supportedSizes,
					pictureWidth, pictureHeight);
		}

		return pictureResolution;
	}

	// The animation starts only when requested and the drawable is an AnimationDrawable; otherwise
	// the view is just made visible.
	private void showFocus(boolean showAnimation) {
		LOGGER.d(TAG, "showFocus");
		if (mFocus != null) {
			mFocus.setVisibility(View.VISIBLE);
			if (showAnimation) {
				Drawable drawable = mFocus.getDrawable();
				if (drawable != null && drawable instanceof AnimationDrawable) {
					((AnimationDrawable) drawable).start();
				}
			}
		}
	}

	// Does nothing unless the view is visible, so repeated calls are harmless.
	private void hideFocus() {
		LOGGER.d(TAG, "hideFocus");
		if (mFocus != null && mFocus.getVisibility() == View.VISIBLE) {
			Drawable drawable = mFocus.getDrawable();
			if (drawable != null && drawable instanceof AnimationDrawable) {
				((AnimationDrawable) drawable).stop();
			}
			mFocus.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 
	 * @param list
	 * @param targetWidth
	 * @param targetHeight
	 * @param expectSize
	 *            <br />
	 *            <b>说明:</b><br />
	 *            Smallest最小<br />
	 *            Biggest最大<br />
	 *            Target为图片的大小于预览大小相同
	 * @return
	 */
	@SuppressWarnings("null")
	private Size getBestPictureSize(List<Size> list, int targetWidth,
			int targetHeight, ExpectPictureSize expectSize) {
		// Copied so matched sizes can be removed without touching the caller's list.
		List<Size> supportedSizes = new ArrayList<Size>(list);
		LOGGER.d(TAG, "目标 width = " + targetWidth + ", height = "
				+ targetHeight);
		double targetRatio = targetWidth * 1.0 / targetHeight;
		Size bestSize = null;
		int minSizeDiff = Integer.MAX_VALUE;
		// Widens the allowed aspect-ratio gap by 0.1 per pass, up to about 0.4, and stops after
		// the first pass that matches any size; null is returned if nothing comes within that
		// range.
		for (double ratioDiff = 0.1d; null == bestSize && ratioDiff < 0.5d; ratioDiff += 0.1d) {
			// Walks backwards so remove(i) does not shift entries not yet visited.
			for (int i = supportedSizes.size() - 1; i >= 0; i--) {
				Size sizeValue = supportedSizes.get(i);
				double ratioAbsDiff = calculateRatioDiff(sizeValue, targetRatio);
				if (ratioAbsDiff <= ratioDiff) {
					LOGGER.d(TAG,
							"support picture size width =" + sizeValue.width
									+ ", height =" + sizeValue.height
									+ ", diff = " + ratioAbsDiff);
					supportedSizes.remove(i);

					switch (expectSize) {
					case Smallest:
						if (null == bestSize
								|| sizeValue.width < bestSize.width) {
							bestSize = sizeValue;
						}
						break;
					case Biggest:
						if (null == bestSize
								|| sizeValue.width > bestSize.width) {
							bestSize = sizeValue;
						}
						break;
					default:
						// Target mode keeps the match closest in width; for a 1280x720 target,
						// 1280x720 (difference 0) beats 1920x1080 (difference 640) when both are
						// in the band.
						int sizeDiff = Math
								.abs(sizeValue.width - targetWidth);
						LOGGER.d(TAG, "sizeDiff = " + sizeDiff
								+ ", minSizeDiff = " + minSizeDiff);
						if (sizeDiff < minSizeDiff) {
							bestSize = sizeValue;
							minSizeDiff = sizeDiff;
						}
						break;
					}
				}
			}
		}

		return bestSize;
	}

	private enum ExpectPictureSize {
		Biggest, Smallest, Target
	}

	// The frame's height is matched against the camera size's width and the frame's width against
	// its height, which pairs landscape camera sizes with a portrait surface; the log labels
	// follow the same swap.
	private void setPreviewSize(SurfaceHolder holder) {
		Rect rect = holder.getSurfaceFrame();
		int realWidth = Math.abs(rect.right - rect.left);
		int realHeight = Math.abs(rect.bottom - rect.top);
		LOGGER.d(TAG, "frameWidth = " + realHeight + ", frameHeight = "
				+ realWidth);
		List<Size> list = mParameters.getSupportedPreviewSizes();
		Size previewSize = getBestPreviewSize(list, realHeight, realWidth);
		mParameters.setPreviewSize(previewSize.width, previewSize.height);

		list = mParameters.getSupportedPictureSizes();
		// The picture size is chosen to match the chosen preview's aspect ratio and width.
		Size pictureSize = getBestPictureSize(list, previewSize.width,
				previewSize.height, ExpectPictureSize.Target);
		if (pictureSize != null) {
			mParameters.setPictureSize(pictureSize.width, pictureSize.height);
		}

		mCameraProxy.setParameters(mParameters);
		// Read back after setParameters, so the code below works with the values the camera
		// actually holds.
		Camera.Size realPreviewSize = mParameters.getPreviewSize();
		Camera.Size realPictureSize = mParameters.getPictureSize();

		LOGGER.d(TAG, "***preview width = " + realPreviewSize.width
				+ ", height = " + realPreviewSize.height);
		LOGGER.d(TAG, "***picture width = " + realPictureSize.width
				+ ", height = " + realPictureSize.height);

		
		// Scales the preview so its short side fills the surface width. For a 1080-wide surface
		// and a 1280x720 preview, width becomes 1280*1080/720 = 1920 and height 1080, and the
		// surface is fixed at 1080x1920.
		if (realPreviewSize.height != realWidth) {
			realPreviewSize.width = (int) ((double) realPreviewSize.width * realWidth / realPreviewSize.height);
			realPreviewSize.height = realWidth;
			holder.setFixedSize(realPreviewSize.height, realPreviewSize.width);
		} else if (realPreviewSize.width != realHeight) {
			holder.setFixedSize(realPreviewSize.height, realPreviewSize.width);
		}
		if(mICameraManager != null){
			// Reported as portrait width then height, that is the camera height then width.
			mICameraManager.onPreviewSizeChanged(realPreviewSize.height, realPreviewSize.width);
		}
	}

	// Tracks two candidates, the size closest in width and the size closest in height, with ties
	// broken by aspect ratio, then returns whichever is nearer the target ratio. When both are
	// equally near, the height candidate is returned.
	private Size getBestPreviewSize(List<Size> list, int targetWidth,
			int targetHeight) {

		LOGGER.d(TAG, "目标size = " + targetWidth + "x" + targetHeight);
		double targetRatio = targetWidth * 1.0 / targetHeight;
		int minWidthDiff = Integer.MAX_VALUE;
		Size widthSize = null;
		int minHeightDiff = Integer.MAX_VALUE;
		Size heightSize = null;
		for (Size sizeValue : list) {
			int tempDiff = Math.abs(sizeValue.width - targetWidth);
			LOGGER.d(TAG, "support preview size = " + sizeValue.width + "x"
					+ sizeValue.height + ", widthDiff = " + tempDiff
					+ ", minWidthDiff = " + minWidthDiff);

			if (tempDiff < minWidthDiff) {
				widthSize = sizeValue;
				minWidthDiff = tempDiff;
			} else if (tempDiff == minWidthDiff) {
				double currentRatioAbsDiff = calculateRatioDiff(widthSize,
						targetRatio);
				double ratioAbsDiff = calculateRatioDiff(sizeValue, targetRatio);
				if (ratioAbsDiff < currentRatioAbsDiff) {
					widthSize = sizeValue;
				}
			}
			LOGGER.d(TAG, "当前最优宽度size = " + widthSize.width + "x" + widthSize.height);

			tempDiff = Math.abs(sizeValue.height - targetHeight);
			LOGGER.d(TAG, "heightDiff = " + tempDiff + ", minHeightDiff = "
					+ minHeightDiff);
			if (tempDiff < minHeightDiff) {
				heightSize = sizeValue;
				minHeightDiff = tempDiff;
			} else if (tempDiff == minHeightDiff) {
				double currentRatioAbsDiff = calculateRatioDiff(heightSize,
						targetRatio);
				double ratioAbsDiff = calculateRatioDiff(sizeValue, targetRatio);
				if (ratioAbsDiff < currentRatioAbsDiff) {
					heightSize = sizeValue;
				}
			}
			LOGGER.d(TAG, "当前最优高度size = " + heightSize.width + "x" + heightSize.height);

		}

		if (calculateRatioDiff(widthSize, targetRatio) < calculateRatioDiff(
				heightSize, targetRatio)) {
			return widthSize;
		} else {
			return heightSize;
		}
	}

	// Absolute difference between the size's width/height ratio and the target; 1280x720 against
	// 16/9 gives 0.
	private double calculateRatioDiff(Size size, double targetRatio) {
		double ratio = size.width * 1.0 / size.height;
		return Math.abs(ratio - targetRatio);
	}
	
	/**
	 * 
	 * 说明: 按指定尺寸采样加载图片，旋转、裁切缩放后保存
	 * 
	 * @param orientation
	 * @return
	 */
	private Uri rotateImageAndSave(int orientation, byte[] imagedata, Uri saveUri,
			int maxWidth, int maxHeight) {
		// 加载大图时压缩
		BitmapFactory.Options options = null;
		// Sampling applies only when both limits are positive; the first decode reads only the
		// bounds.
		if (maxWidth > 0 && maxHeight > 0) {
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(imagedata, 0, imagedata.length,
					options);
			int srcWidth = options.outWidth;
			int srcHeight = options.outHeight;

			int scale = 1;
			// For 90 and 270 the limits are swapped. A 4000x3000 source at 90 with a 1080x1920
			// limit gives min(4000/1920, 3000/1080) = min(2, 2) = 2.
			if (orientation == 90 || orientation == 270) {
				// 正常情况下图片的宽度与长度调换过来算作自长度
				scale = Math.min(srcWidth / maxHeight, srcHeight / maxWidth);
			} else {// 0 180

				scale = Math.min(srcWidth / maxWidth, srcHeight / maxHeight);
			}

			// A source smaller than the limit gives 0 from integer division, so the scale is
			// clamped to 1 and the image is not sampled.
			if (scale < 1) {
				scale = 1;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;
		}

		System.gc();
		Bitmap srcBitmap = BitmapFactory.decodeByteArray(imagedata, 0,
				imagedata.length, options);
		if (srcBitmap == null) {
			return null;
		}

		System.gc();
		// Rotated by PicUtils with the front-camera flag passed along; on failure the source is
		// recycled and null is returned.
		Bitmap rotateBitmap = PicUtils.createBitmap(srcBitmap, orientation,
				isFacingFront());
		if (rotateBitmap == null) {
			srcBitmap.recycle();
			return null;
		}
		
		/*
		 * 尺寸与期望不同时：按期望的宽高比从中间裁切图片，再通过矩阵缩放。
		 */
		if(maxWidth > 0 && maxHeight > 0){
			// Crops around the centre to the wanted aspect ratio, then scales with a matrix in the
			// same createBitmap call.
			if(maxWidth != rotateBitmap.getWidth() || maxHeight != rotateBitmap.getHeight()){
				
				float targetRatio = 0;
				
				// At 90 with a 1080x1920 limit, targetRatio is 1920/1080, about 1.778. A 1500x2000
				// bitmap has ratio 1.333, which is smaller, so the width is cropped to
				// round(2000/1.778) = 1125 while the height stays 2000.
				if(orientation != 90 && orientation != 270){
					targetRatio = (maxWidth * 1.0f) / maxHeight;
				}else{
					// 正常情况下图片的宽度与长度调换过来算作自长度
					targetRatio = (maxHeight * 1.0f) / maxWidth;
				}
				
				int targetWidth = rotateBitmap.getWidth();
				int targetHeight = rotateBitmap.getHeight();
				
				float ratio = targetHeight * 1.0f / targetWidth;
				if(ratio < targetRatio){
					targetWidth = Math.round(targetHeight / targetRatio);
				}else if(ratio > targetRatio){
					targetHeight = Math.round(targetWidth * targetRatio);
				}
				
				// 对图片进行缩放处理
				float scale = 0;
				// Continuing the example, the scale is 1920/2000 = 0.96, so the 1125x2000 crop
				// becomes about 1080x1920.
				if(orientation != 90 && orientation != 270){
					scale = maxWidth / (targetHeight * 1.0f);
				}else{
					// 正常情况下图片的宽度与长度调换过来算作自长度
					scale = maxHeight / (targetHeight * 1.0f);
				}
				
				Matrix matix = new Matrix();
				matix.setScale(scale, scale);
				// The >> 1 halves the trimmed margin so the crop is centred, here (1500-1125)>>1 =
				// 187.
				Bitmap dst = Bitmap.createBitmap(rotateBitmap, (rotateBitmap.getWidth() - targetWidth) >> 1, (rotateBitmap.getHeight() - targetHeight) >> 1, targetWidth, targetHeight, matix, false);
				rotateBitmap.recycle();
				System.gc();
				rotateBitmap = dst;
			}
		}
		
		srcBitmap.recycle();
		// saveImage returns null on any write failure, which this method passes on.
		Uri uri = saveImage(saveUri.getPath(), rotateBitmap, null);
		rotateBitmap.recycle();
		System.gc();
		return uri;
	}
	
	/**
	 * 
	 * 说明:通过bitmap对象旋转图片，并压缩保存
	 * 
	 * @param orientation
	 * @param imagedata
	 * @param saveUri
	 * @return
	 */
	private Uri rotateImageAndSave(int orientation, byte[] imagedata, Uri saveUri){
		
		// Decodes at full resolution with no sampling or cropping, so memory use grows with the
		// camera's picture size.
		long start = System.currentTimeMillis();
		Bitmap srcBitmap = BitmapFactory.decodeByteArray(imagedata, 0,
				imagedata.length);
		if (srcBitmap == null) {
			return null;
		}

		Bitmap rotateBitmap = PicUtils.createBitmap(srcBitmap, orientation,
				isFacingFront());
		if (rotateBitmap == null) {
			srcBitmap.recycle();
			System.gc();
			return null;
		}
		srcBitmap.recycle();
		
		long start1 = System.currentTimeMillis();
		System.out.println("存储时间3---" + (start1 - start));
		
		Uri uri = saveImage(saveUri.getPath(), rotateBitmap, null);
		rotateBitmap.recycle();
		System.gc();
		return uri;
		
	}
	
	/**
	 * 
	 * 保存照相机拍摄的图片
	 * 
	 * @param isHeightMoreWidth
	 *            照相机方向是否是竖向变量
	 * @param lastOrientation
	 *            方向监听器监听到的角度
	 * @param jpegData
	 *            数据
	 * @param uri
	 *            保存路径
	 * @param maxWidth
	 * @param maxHeight
	 */
	public Uri saveCameraDataInPublish(boolean isHeightMoreWidth,
			int lastOrientation, byte[] jpegData, Uri uri, int maxWidth, int maxHeight) {
		// Front camera on this manufacturer: 180 is added and the image always goes through
		// rotate-and-crop, skipping the shape checks below.
		if (isFacingFront()) {
			try {
				String brand = Build.MANUFACTURER;
				if ("meizu".equalsIgnoreCase(brand)) {
					lastOrientation += 180;
					return rotateImageAndSave(lastOrientation, jpegData, uri,
							maxWidth, maxHeight);

				}
			} catch (Exception e) {
			}
		}

		// 对前置摄像头进行调整
		int orientation = (isFacingFront() ? lastOrientation + 180 : lastOrientation) % 360;

		LOGGER.d("ly", "save lastOrientation=" + lastOrientation + "; orientation="
				+ orientation);

		// Front-camera data gets 180 added before the modulo, so a front shot at 90 becomes 270
		// while a back shot at 90 stays 90; 0 and 180 write the original bytes unchanged.
		if (orientation == 0 || orientation == 180) {
			// 不需要对图片进行压缩和旋转
			return saveImage(uri.getPath(), (Bitmap) null, jpegData);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 2. 图片宽高与竖直或水平标志一致，正确显示，不需要剪裁，只需要压缩
			// 3.图片宽高与显示标志不同，错误显示，需要旋转
			options.inJustDecodeBounds = true;// 为true时,返回的是null,但option中已经封装了属性
			BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length,
					options);

			LOGGER.d("ly", "isHeightMoreWidth=" + isHeightMoreWidth
					+ "; options.outHeight=" + options.outHeight
					+ "; options.outWidth=" + options.outWidth);
			// When the JPEG's shape already agrees with isHeightMoreWidth, the bytes are written
			// as they are; only a mismatch triggers decode, rotate and recompress.
			if (isHeightMoreWidth && options.outHeight >= options.outWidth) {// 图片高>=宽，而且图片方向是竖拍，直接保存
				return saveImage(uri.getPath(), (Bitmap) null, jpegData);
			} else if (!isHeightMoreWidth
					&& options.outHeight <= options.outWidth) {// 图片宽>=高，而且图片方向是横拍，直接保存
				return saveImage(uri.getPath(), (Bitmap) null, jpegData);
			} else {// 需要旋转和压缩图片，旋转标志为竖直
				LOGGER.d("ly", "image is not rotation, we nead rotation");
				return rotateImageAndSave(orientation, jpegData, uri,
						maxWidth, maxHeight);
			}
		}

	}

	/**
	 * 在发帖页面调用原生摄像头拍照；
	 * 
	 * isHeightMoreWidth 表示摄像头在正常位置时的图片的正确的方向的长度是否大于宽度
	 */
	public Uri saveCameraDataInPublish(boolean isHeightMoreWidth,
			int displayrotation, byte[] jpegData, Uri uri) {
		// Unlike the overload above, every branch except the manufacturer-specific front path
		// writes the original bytes and records the orientation, and none re-encodes.
		if (isFacingFront()) {
			try {
				String brand = Build.MANUFACTURER;
				if ("meizu".equalsIgnoreCase(brand)) {
					displayrotation += 180;

					return rotateImageAndSave(displayrotation, jpegData, uri);

				}
			} catch (Exception e) {
			}
		}

		// 对前置摄像头进行调整
		int orientation = (isFacingFront() ? displayrotation + 180 : displayrotation) % 360;

		LOGGER.d("ly", "save lastOrientation=" + displayrotation
				+ "; orientation=" + orientation);

		if (orientation == 0 || orientation == 180) {
			// 直接保存原始数据，并写入角度信息
			return saveImage(uri.getPath(), (Bitmap) null, jpegData, orientation);
		} else {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;// 为true时,返回的是null,但option中已经封装了属性
			BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length,
					options);

			LOGGER.d("ly", "isHeightMoreWidth=" + isHeightMoreWidth
					+ "; options.outHeight=" + options.outHeight
					+ "; options.outWidth=" + options.outWidth);
			if (isHeightMoreWidth && options.outHeight >= options.outWidth) {// 图片高>=宽，而且图片方向是竖拍
				return saveImage(uri.getPath(), (Bitmap) null, jpegData, orientation);
			} else if (!isHeightMoreWidth
					&& options.outHeight <= options.outWidth) {// 图片宽>=高，而且图片方向是横拍
				return saveImage(uri.getPath(), (Bitmap) null, jpegData, orientation);
			} else {// 方向与宽高不一致，同样直接保存原始数据并写入角度信息
				LOGGER.d("ly", "image is not rotation, we nead rotation");
				return saveImage(uri.getPath(), (Bitmap) null, jpegData, orientation);
			}
		}

	}
	

	// Records the degree with BitmapUtil only after a successful write. A path with no parent
	// directory makes getParentFile return null, and the resulting exception makes this return
	// null.
	private Uri saveImage(String path, Bitmap rotateBitmap, byte[] bytes, int degree) {
		long start = System.currentTimeMillis();
		File file = new File(path);
		OutputStream out = null;
		try {
			File parent = file.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}

			out = new FileOutputStream(file);
			// A non-null bitmap is compressed with the configured format and quality; otherwise
			// the raw bytes are written, so one of the two must be non-null.
			if (rotateBitmap != null) {
				rotateBitmap.compress(mCompressFormat, mCompressQuality, out);
			} else {
				out.write(bytes);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Throwable ex) {
				} finally {
					out = null;
				}
			}
		}
		
		long end = System.currentTimeMillis();
		System.out.println("存储时间2---" + (end - start));
		
		BitmapUtil.setPictureDegree(path, degree);
		return Uri.parse(path);

	}
	
	// Same write as the overload above but records no degree; errors on close are ignored.
	private Uri saveImage(String path, Bitmap rotateBitmap, byte[] bytes) {
		File file = new File(path);
		OutputStream out = null;
		try {
			File parent = file.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			
			out = new FileOutputStream(file);
			if(rotateBitmap != null){
				rotateBitmap.compress(mCompressFormat, mCompressQuality, out);
			}else{
				out.write(bytes);
			}
			
			return Uri.parse(path);

		} catch (Exception e) {
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Throwable ex) {
				} finally {
					out = null;
				}
			}
		}
	}

	/**
	 * Rounds the orientation so that the returned value is either 0, 90, 180
	 * or 270.
	 * 
	 * @param orientation
	 *            The input orientation value between 0-359.
	 * @return The output orientation which will always be 0, 90, 180 or 270.
	 */
	public static int roundOrientation(int orientation) {
		// ORIENTATION_UNKNOWN is treated as 0. Boundaries: 44 gives 0, 45 gives 90, 134 gives 90,
		// 135 gives 180, 314 gives 270, and 315 or more wraps back to 0.
		int result = 0;
		int degree = (orientation == OrientationEventListener.ORIENTATION_UNKNOWN ? 0 : orientation) % 360;
		if (degree >= 45) {
			if (degree < 135) {
				result = 90;
			} else if (degree < 225) {
				result = 180;
			} else if (degree < 315) {
				result = 270;
			}
		}
		return result;
	}

	/**
	 * 闪光灯状态
	 */
	public static enum FlashState {
		FLASH_AUTO, FLASH_ON, FLASH_OFF
	}

	// A null state changes no flash mode but still resends the parameters; exceptions from the
	// camera are swallowed.
	public void setFlashState(FlashState state) {
		if (mCameraProxy != null) {
			try {
				if (state == FlashState.FLASH_AUTO) {
					mParameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
				} else if (state == FlashState.FLASH_ON) {
					mParameters.setFlashMode(Parameters.FLASH_MODE_ON);
				} else if (state == FlashState.FLASH_OFF) {
					mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				}

				mCameraProxy.setParameters(mParameters);
			} catch (Exception e) {
			}
		}
	}

	// Uses the cached parameters, so it returns 0 before the first openDriver.
	public int getCurrentZoomLevel() {
		if (mParameters == null) {
			return 0;
		}
		return mParameters.getZoom();
	}

	public void setZoomLevel(int level) {
		if (mCameraProxy == null) {
			return;
		}

		try {
			// Levels outside 0 to getMaxZoom are ignored without any signal.
			if (level <= mParameters.getMaxZoom() && level >= 0) {
				mParameters.setZoom(level);
				mCameraProxy.setParameters(mParameters);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Affects only later saves that re-encode a bitmap; raw JPEG writes ignore both values.
	public void setCompressConfig(Bitmap.CompressFormat compressFormat, int quality){
		this.mCompressFormat = compressFormat;
		this.mCompressQuality = quality;
	}
	
}
