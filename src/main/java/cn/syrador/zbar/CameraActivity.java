/*
 * Shows a portrait camera preview with a green square overlay and scans preview frames for
 * barcodes with ZBar. Each frame goes from previewCb through a crop into the ImageScanner; on the
 * first decode the preview stops, each decoded symbol's text goes to ZBarUtil, and the activity
 * finishes. Focus repeats through autoFocusCB posting doAutoFocus one second later while
 * previewing is true. The camera is released in onPause and reopened in onResume.
 */
package cn.syrador.zbar;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class CameraActivity extends Activity {
	private Camera mCamera;
	private CameraPreview mPreview;
	private Handler autoFocusHandler;
	private int m_width;
	private int m_height;
	private int screen_W;
	private int screen_H;

	/**
	 * Gates doAutoFocus, so no focus call is made once the preview has stopped or the camera is
	 * released.
	 */
	private boolean previewing = true;

	static {
		// Loaded when the class initialises, before onCreate creates the scanner.
		System.loadLibrary("iconv");
	}

	ImageScanner scanner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		screen_W = this.getWindowManager().getDefaultDisplay().getWidth();
		screen_H = this.getWindowManager().getDefaultDisplay().getHeight();

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		autoFocusHandler = new Handler();
		mCamera = getCameraInstance();

		// Instance barcode scanner
		scanner = new ImageScanner();
		// Symbol type 0 applies the density setting to every symbology.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);

		DrawView draw = new DrawView(this);
		mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);

		FrameLayout preview = new FrameLayout(this);

		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		preview.addView(mPreview, layoutParams);
		preview.addView(draw, layoutParams);

		setContentView(preview);

	}

	class DrawView extends View {

		public DrawView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			Paint p = new Paint();

			p.setColor(Color.GREEN);

			p.setStyle(Style.STROKE);

			// On a 720x1280 screen this draws from (180, 320) to (540, 680), a 360-pixel square
			// whose side is half the screen width, matching the portrait crop below.
			canvas.drawRect(screen_W / 4, screen_H / 4, screen_W * 3 / 4,
					(screen_H + screen_W * 2) / 4, p);

		}

	}

	@Override
	public void onPause() {
		super.onPause();
		releaseCamera();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The camera released at pause is opened again; the preview starts it when its surface is
		// created again.
		if (mCamera == null) {
			// Drops a focus run still queued from before the pause.
			autoFocusHandler.removeCallbacks(doAutoFocus);
			mCamera = getCameraInstance();
			previewing = true;
			mPreview.setCamera(mCamera);
		}
	}

	/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}

	private void releaseCamera() {
		if (mCamera != null) {
			previewing = false;
			// The callback is cleared before release so no more frames reach previewCb.
			mCamera.setPreviewCallback(null);
			mCamera.release(); // release the camera for other applications
			mCamera = null;
		}
	}

	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	PreviewCallback previewCb = new PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = camera.getParameters();
			Size size = parameters.getPreviewSize();

			// Y800 reads the buffer as 8-bit greyscale, which matches the luminance plane at the
			// start of a default NV21 preview frame.
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			if (size.width < size.height) {
				m_width = size.width;
				m_height = size.height;
			} else {
				m_width = size.height;
				m_height = size.width;
			}

			if (size.width < size.height) {
				// A portrait 720x1280 frame gives m_width 720 and m_height 1280, so the crop is
				// (180, 320, 360, 360).
				barcode.setCrop(m_width / 4, m_height / 4, m_width / 2, m_width / 2);
			} else {
				// A landscape 1280x720 frame gives m_width 720 and m_height 1280, so the crop is
				// (320, 180, 360, 360).
				barcode.setCrop(m_height / 4, m_width / 4, m_width / 2, m_width / 2);
			}

			int result = scanner.scanImage(barcode);

			if (result != 0) {
				// Clearing previewing ends the focus loop, and removing the callback stops later
				// frames from being scanned before finish.
				previewing = false;
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();

				SymbolSet syms = scanner.getResults();
				for (Symbol sym : syms) {
					Log.e("CameraActivity.java", "barcode result " + sym.getData());
					// ZBarUtil must have been constructed before this runs; each symbol in the set
					// is passed on in turn.
					ZBarUtil.getInstance().setDataCallBack(sym.getData());
				}
				finish();
			}
		}
	};

	// Mimic continuous auto-focusing
	AutoFocusCallback autoFocusCB = new AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// Every focus result, success or not, schedules the next attempt one second later.
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};
}
