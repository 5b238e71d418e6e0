/*
 * Tests the QR scanner activity opened by DeviceInfo.openScanQRCode by feeding it synthetic camera
 * frames. frame builds an NV21 buffer that is plain white, optionally with a QR code drawn into
 * it. started fires the preview surface callbacks by hand, reads the private camera and sets the
 * preview size to W x H so frames match. A blank frame leaves the scanner open. After pause and
 * resume the camera is started again, and a frame with a code finishes the activity and leaves the
 * text in ZBarUtil.
 */
package cn.syrador.zbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syrador.puzzle.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;

import start.Harness;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
	/**
	 * Preview size for both the camera parameters and the frame buffers.
	 */
	private static final int W = 640, H = 480;

	@Before
	public void launch() {
		Harness.launch();
	}

	/** An NV21 frame: white, with text's QR code (200 px) inside the guide square if given. */
	private static byte[] frame(String text) throws Exception {
		// NV21 holds a W x H luma plane followed by chroma at half that size: 640·480 = 307200
		// bytes plus 153600, 460800 in all.
		byte[] nv21 = new byte[W * H * 3 / 2];
		Arrays.fill(nv21, 0, W * H, (byte) 255);
		// Luma 255 is white and chroma 128 is neutral, so the frame has no colour.
		Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
		if (text != null) {
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
			for (int y = 0; y < 200; y++) {
				for (int x = 0; x < 200; x++) {
					if (qr.get(x, y)) {
						// Dark modules are written into luma only, at rows 140 to 339 and columns
						// 180 to 379 of the 640 x 480 frame.
						nv21[(140 + y) * W + 180 + x] = 0;
					}
				}
			}
		}
		return nv21;
	}

	/** Android creates the preview's surface; the camera then starts and sends frames of W x H. */
	private static ShadowCamera started(CameraActivity scanner) throws Exception {
		// The content view's first child is the layout, and its first child is the CameraPreview
		// whose fake holder is used.
		ViewGroup frameLayout = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((CameraPreview) frameLayout.getChildAt(0)).getFakeSurfaceHolder();
		// No surface is created on its own here, so surfaceCreated is called on each registered
		// callback to start the camera.
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		java.lang.reflect.Field field = CameraActivity.class.getDeclaredField("mCamera");
		field.setAccessible(true);
		// The private mCamera field must be non-null after the surface callbacks, which shows the
		// camera was opened.
		Camera camera = (Camera) field.get(scanner);
		assertNotNull(camera);
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(W, H);
		camera.setParameters(parameters);
		return shadowOf(camera);
	}

	@Test
	public void qrFrameIsDecoded() throws Exception {
		DeviceInfo.openScanQRCode();
		Harness.waitFor(() -> Harness.front() instanceof CameraActivity);
		CameraActivity scanner = (CameraActivity) Harness.front();
		ShadowCamera shadow = started(scanner);
		assertTrue(shadow.isPreviewing());
		assertTrue(shadow.hasRequestedAutoFocus());

		shadow.invokePreviewCallback(frame(null));
		// A frame without a code leaves the scanner running.
		assertFalse(scanner.isFinishing());

		// The camera released at pause is open again after resume, once the surface is back.
		Harness.lifecycle("pause");
		Harness.lifecycle("resume");
		// The surface callbacks must run again after resume, and the returned shadow is for the
		// camera opened then.
		shadow = started(scanner);
		assertTrue(shadow.isPreviewing());
		shadow.invokePreviewCallback(frame("http://www.example.com/gift?id=42"));
		assertTrue(scanner.isFinishing());
		assertEquals("http://www.example.com/gift?id=42", ZBarUtil.getInstance().data);
	}
}
