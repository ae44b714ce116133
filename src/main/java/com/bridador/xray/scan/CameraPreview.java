package com.bridador.xray.scan;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

/**
 * Added over the screen's SurfaceView; it hands that view's surface to the camera for its preview,
 * again once the surface is created.
 */
public class CameraPreview extends View implements SurfaceHolder.Callback {

	private final SurfaceView surfaceView;
	private Camera camera;

	public CameraPreview(Context context, SurfaceView surfaceView) {
		super(context);
		this.surfaceView = surfaceView;
		surfaceView.getHolder().addCallback(this);
	}

	/**
	 * A camera gets the SurfaceView's holder as its preview display; null lets the camera go.
	 */
	public void setCamera(Camera camera) {
		this.camera = camera;
		setPreviewDisplay(surfaceView.getHolder());
	}

	/** Gives the kept camera, if any, the holder as its preview display. */
	private void setPreviewDisplay(SurfaceHolder holder) {
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				Log.e("CameraPreview", "Preview display not set", e);
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		setPreviewDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
