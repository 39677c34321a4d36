package com.fenlatix.watch.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.fenlatix.watch.activity.MipcaActivityCapture;
import com.fenlatix.watch.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs a scan for the capture screen: starts the preview and decodes its frames one after another
 * on a decode thread with ZXing, until a code is found, which goes to the screen's handleDecode.
 */
public final class CaptureActivityHandler extends Handler {
	/**
	 * DECODE goes to the decode thread; the other two come back to this handler.
	 */
	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;

	private final MipcaActivityCapture activity;
	/**
	 * The reader is used only on the decode thread, one frame at a time.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private final HandlerThread decodeThread = new HandlerThread("decode");
	private final Handler decodeHandler;
	private boolean running = true;

	/** decodeFormats null means ZXing's default formats; characterSet null, its default. */
	public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// An empty hint map leaves ZXing on its defaults.
		if (decodeFormats != null)
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null)
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		reader.setHints(hints);
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				// Any other message is ignored.
				if (message.what == DECODE)
					decode((byte[]) message.obj, message.arg1, message.arg2);
			}
		};
		// CameraManager must be initialised and the camera opened before this is built; otherwise
		// get() or the preview has nothing to work on.
		CameraManager.get().startPreview();
		requestFrame();
	}

	private void requestFrame() {
		CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		activity.drawViewfinder();
	}

	/** On the decode thread: looks for a code in the frame's grey plane. */
	private void decode(byte[] data, int width, int height) {
		// Only the first width*height bytes are read, which is the grey plane of an NV21 frame.
		// The whole frame is scanned, not just the viewfinder square.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			// The thumbnail is a reduced greyscale copy of the frame, for the screen.
			Bitmap bitmap = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
					source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
			obtainMessage(DECODE_SUCCEEDED, new Object[] { result, bitmap }).sendToTarget();
		} catch (ReaderException e) {
			// ReaderException covers "no code", checksum and format failures alike.
			obtainMessage(DECODE_FAILED).sendToTarget();
		} finally {
			// The reader's state is cleared after every frame, found or not.
			reader.reset();
		}
	}

	@Override
	public void handleMessage(Message message) {
		// After a success or a quit, late messages are dropped, so handleDecode runs at most once.
		if (!running)
			return;
		if (message.what == DECODE_SUCCEEDED) {
			running = false;
			Object[] found = (Object[]) message.obj;
			activity.handleDecode((Result) found[0], (Bitmap) found[1]);
		} else if (message.what == DECODE_FAILED) {
			// Frames are decoded strictly one at a time: the next one is requested only after a
			// failure.
			requestFrame();
		}
	}

	/** Stops the preview and the decode thread, waiting for it to end. */
	public void quitSynchronously() {
		// This is set first, so results still arriving while shutting down are ignored.
		running = false;
		CameraManager.get().stopPreview();
		decodeThread.quit();
		try {
			// The wait is at most 500 ms; an interruption is swallowed.
			decodeThread.join(500);
		} catch (InterruptedException e) {
		}
		// Results the decode thread has already queued are discarded.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}
}
