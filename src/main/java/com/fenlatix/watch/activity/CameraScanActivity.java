/*
 * Opens the default camera, shows its preview and feeds each preview frame to a ZBar ImageScanner
 * until a code is found. The first decoded symbol is returned to the caller as the "Code" extra
 * with RESULT_OK, after a beep and a vibration. Auto-focus is kept going by having each focus
 * callback post a new focus request a second later while previewing is true. The camera is
 * released on pause and reopened on resume with a new preview view, and the screen finishes
 * whenever the camera cannot be opened.
 */
package com.fenlatix.watch.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.widget.FrameLayout;

import com.fenlatix.watch.R;
import com.fenlatix.watch.view.CameraPreview;

import java.io.IOException;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * Scans a code with the camera and returns its data as the result under "Code"
 */
public class CameraScanActivity extends BaseActivity {

	static {
		// Loaded once when the class initializes, before any scanner is created.
		System.loadLibrary("iconv");
	}

	ImageScanner scanner;

	Camera camera;
	private CameraPreview mPreview;
	Handler autoFocusHandler;
	private MediaPlayer player;
	private boolean soundEnabled = true;

	boolean previewing = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_camera_scan);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		autoFocusHandler = new Handler();

		camera = openCamera();
		if (camera == null) {
			this.finish();
		} else {
			scanner = new ImageScanner();
			// A density of 3 on both axes makes ZBar scan every third row and column instead of
			// every one.
			scanner.setConfig(0, Config.X_DENSITY, 3);
			scanner.setConfig(0, Config.Y_DENSITY, 3);
			mPreview = new CameraPreview(this, camera, previewCallback,
					autoFocusCB);
			FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
			preview.addView(mPreview);
			camera.setPreviewCallback(previewCallback);
			camera.startPreview();
			previewing = true;
			camera.autoFocus(autoFocusCB);

			AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
			// A silent or vibrate ringer turns the beep off; the vibration still happens.
			if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				soundEnabled = false;
			}
			initBeepSound();

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The camera is released on every pause and opened again on resume.
		releaseCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a pause the camera is opened again, with a preview of its own in place of the old
		// one, which still holds the released camera.
		if (camera == null && mPreview != null) {
			camera = openCamera();
			if (camera == null) {
				this.finish();
				return;
			}
			FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
			preview.removeView(mPreview);
			mPreview = new CameraPreview(this, camera, previewCallback,
					autoFocusCB);
			preview.addView(mPreview);
			camera.setPreviewCallback(previewCallback);
			camera.startPreview();
			previewing = true;
			camera.autoFocus(autoFocusCB);
		}
	}

	/**
	 * Any exception, such as the camera being busy, results in null, which callers treat as a
	 * reason to finish.
	 */
	public static Camera openCamera() {
		Camera c = null;
		try {
			c = Camera.open();
		} catch (Exception e) {
		}
		return c;
	}

	private void releaseCamera() {
		if (camera != null) {
			previewing = false;
			// The preview callback is cleared before release so no frame is delivered for a
			// released camera.
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	Runnable doAutoFocus = new Runnable() {
		public void run() {
			// previewing is false after a release or a successful scan, which ends the repeating
			// focus chain.
			if (previewing)
				camera.autoFocus(autoFocusCB);
		}
	};

	Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			// Y800 is single-channel 8-bit grayscale; the frame bytes are wrapped using the
			// current preview size, for example 640 by 480.
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			int result = scanner.scanImage(barcode);

			// A non-zero result means the scanner found at least one symbol in this frame.
			if (result != 0) {
				// Stopping the preview first keeps further frames from being decoded while the
				// activity finishes.
				previewing = false;
				CameraScanActivity.this.camera.setPreviewCallback(null);
				CameraScanActivity.this.camera.stopPreview();

				SymbolSet syms = scanner.getResults();
				beepAndVibrate();
				// only the first recognised symbol is returned
				for (Symbol sym : syms) {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("Code", sym.getData());
					setResult(Activity.RESULT_OK, resultIntent);
					finish();
					break;
				}
			}
		}
	};

	// Mimic continuous auto-focusing
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// Each finished focus attempt schedules the next one 1000 ms later, whether or not it
			// succeeded.
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};

	private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds the player so a later start plays the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	@SuppressWarnings("deprecation")
	private void initBeepSound() {
		// Skipped when sound is off or a player already exists, so at most one player is created.
		if (soundEnabled && player == null) {
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnCompletionListener(completionListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				player.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Plays at 10 percent volume on both channels.
				player.setVolume(0.10f, 0.10f);
				player.prepare();
			} catch (IOException e) {
				// On failure the player is dropped, and beepAndVibrate then plays no sound.
				player.release();
				player = null;
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	final void beepAndVibrate() {
		if (soundEnabled && player != null) {
			player.start();
		}
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibrates for 200 ms regardless of the sound setting.
		vibrator.vibrate(200L);
	}
}
