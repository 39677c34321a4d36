package com.fenlatix.watch.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The camera of the code scanner, one for the app: opened on the preview surface, it hands single
 * preview frames on to a handler (message obj = the frame's bytes, arg1/arg2 = its width/height).
 */
public final class CameraManager {
	/**
	 * There is one manager for the whole process, kept static.
	 */
	private static CameraManager cameraManager;

	private Camera camera;
	private boolean previewing;

	/** Makes the app's camera manager; the first call makes it (the context is not kept). */
	public static void init(Context context) {
		// Later calls keep the existing manager.
		if (cameraManager == null)
			cameraManager = new CameraManager();
	}

	public static CameraManager get() {
		// This is null until init has run.
		return cameraManager;
	}

	/** Opens the camera, upright, showing its preview on the holder's surface. */
	public void openDriver(SurfaceHolder holder) throws IOException {
		// A camera that is already open keeps its first surface; a second holder is ignored.
		if (camera == null) {
			camera = Camera.open();
			// Camera.open returns null on a device with no back-facing camera.
			if (camera == null)
				throw new IOException("No camera");
			// This turns only the on-screen preview; frame bytes stay in sensor orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			// previewing is cleared so a reopened camera can start its preview again.
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// A pending frame callback is dropped first, so no frame reaches a handler after the
			// stop.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/** Sends the next preview frame to the handler as a message "what". */
	public void requestPreviewFrame(final Handler handler, final int what) {
		// When there is no preview, the request is dropped and no frame ever arrives.
		if (camera != null && previewing) {
			// A one-shot callback delivers at most one frame and replaces any request still
			// pending; each frame must be asked for again.
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					Camera.Size size = camera.getParameters().getPreviewSize();
					handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}
}
