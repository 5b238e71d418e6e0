package cn.syrador.zbar;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the camera preview. When its surface exists, the camera draws on it in portrait, sends
 * each frame to the preview callback and makes its first autofocus (CameraActivity keeps the
 * focus going). A null camera, or one released by the activity, is left alone.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private Camera mCamera;
	private PreviewCallback previewCallback;
	private AutoFocusCallback autoFocusCallback;

	public CameraPreview(Context context, Camera camera, PreviewCallback previewCb,
			AutoFocusCallback autoFocusCb) {
		super(context);
		mCamera = camera;
		previewCallback = previewCb;
		autoFocusCallback = autoFocusCb;
		getHolder().addCallback(this);
	}

	/** The camera the activity opened again at resume. */
	public void setCamera(Camera camera) {
		mCamera = camera;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewCallback(previewCallback);
			mCamera.startPreview();
			mCamera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
			// the camera was released, or it can't show on this surface
			Log.e("CameraPreview", "start preview error " + e);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
