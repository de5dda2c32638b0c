/*
 * Lets a camera's preview run on this view: once the holder reports its surface exists,
 * surfaceCreated binds the caller's camera to that surface and starts the preview. The caller
 * keeps ownership of the camera.
 */
package com.renrirel.flashlight.on.clap;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * A preview surface for the camera: some devices light the torch only while a preview runs.
 */
public class CameraSurface extends SurfaceView implements SurfaceHolder.Callback {

	private final Camera camera;

	public CameraSurface(Context context, Camera camera) {
		super(context);
		this.camera = camera;
		getHolder().addCallback(this);
		// Push buffers were required for preview surfaces on older platforms; newer ones set the
		// type themselves.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The display has to be set before startPreview; if it fails, only the stack trace is
			// printed and the preview never starts.
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
