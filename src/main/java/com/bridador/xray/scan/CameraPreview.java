package com.bridador.xray.scan;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

/**
 * Added over the screen's SurfaceView; it hands that view's surface to the camera for its preview.
 */
public class CameraPreview extends View {

	private final SurfaceView surfaceView;

	public CameraPreview(Context context, SurfaceView surfaceView) {
		super(context);
		this.surfaceView = surfaceView;
	}

	/**
	 * A camera gets the SurfaceView's holder as its preview display; null lets the camera go.
	 */
	public void setCamera(Camera camera) {
		if (camera != null) {
			try {
				camera.setPreviewDisplay(surfaceView.getHolder());
			} catch (IOException e) {
				Log.e("CameraPreview", "Preview display not set", e);
			}
		}
	}
}
