package com.fenlatix.watch.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's preview and, once the surface has its size, restarts the preview upright
 * (portrait) with the given frame and auto-focus callbacks. The camera is opened and released by
 * the screen.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private final Camera camera;
    private final Camera.PreviewCallback previewCallback;
    private final Camera.AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback,
            Camera.AutoFocusCallback autoFocusCallback) {
        super(context);
        this.camera = camera;
        this.previewCallback = previewCallback;
        this.autoFocusCallback = autoFocusCallback;
        // The holder calls surfaceCreated first, then surfaceChanged with the size. The preview
        // only starts in surfaceChanged.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // With no surface there is nothing to show the preview on.
        if (holder.getSurface() == null)
            return;
        try {
            // The preview is stopped first so the orientation and display can be set again on
            // every size change.
            camera.stopPreview();
            // 90 degrees turns the camera's landscape image upright on a portrait screen.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            // Called last because auto-focus needs the preview running.
            camera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The screen releases the camera when it pauses.
    }
}
