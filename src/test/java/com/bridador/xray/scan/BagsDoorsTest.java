package com.bridador.xray.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The bag and door scans: a real photo from the camera, inverted, with the chosen art drawn in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BagsDoorsTest.CameraWithPhoto.class)
public class BagsDoorsTest {

	/** The device's camera: it takes the photo that photo holds, as JPEG bytes. */
	@Implements(Camera.class)
	public static class CameraWithPhoto extends ShadowCamera {
		static byte[] photo;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			jpeg.onPictureTaken(photo, null);
		}
	}

	/** A 160x120 photo of one colour, (200, 100, 50). */
	private static byte[] photo() throws Exception {
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 160; x++) {
			for (int y = 0; y < 120; y++) {
				image.setRGB(x, y, 0xC86432);
			}
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		return jpeg.toByteArray();
	}

	/** Gives the device the camera that takes photo(); its photo tasks run at once, or wait in the list returned when late. */
	private static List<Runnable> cameraWithPhoto(boolean late) throws Exception {
		ScanTest.deviceWithCamera();
		CameraWithPhoto.photo = photo();
		List<Runnable> photoTasks = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(late ? photoTasks::add : Runnable::run);
		return photoTasks;
	}

	/**
	 * Opens the scan from its picker, taps before and after the popup's OK, and returns the result shown.
	 * When late, the photo is processed only after the scan's animations have ended.
	 */
	private static Bitmap scan(Class<? extends Activity> picker, String choice, boolean late) throws Exception {
		List<Runnable> photoTasks = cameraWithPhoto(late);
		Activity scan = AppHost.startNext(AppHost.click(Robolectric.buildActivity(picker).setup().get(), choice));
		ImageView result = scan.findViewById(R.id.f_x);
		scan.findViewById(R.id.f_boton).performClick();
		ScanTest.runAnimations();
		assertEquals("a tap before OK is ignored", View.GONE, result.getVisibility());
		assertNull(((ImageView) scan.findViewById(R.id.iv_estado)).getDrawable());

		AppHost.click(scan, "OK");
		assertEquals(View.GONE, scan.findViewById(R.id.l_EMERGENTE).getVisibility());
		scan.findViewById(R.id.f_boton).performClick();
		ScanTest.runAnimations();
		assertEquals(View.VISIBLE, result.getVisibility());
		photoTasks.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CameraWithPhoto.photo.length,
				new File(Environment.getExternalStorageDirectory(), "XRay-MultiScan/Temp/Temp.png").length());
		scan.findViewById(R.id.f_botonaco).performClick();
		assertEquals(Principal_Activity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
		return ((BitmapDrawable) result.getDrawable()).getBitmap();
	}

	private static void assertColor(int r, int g, int b, int pixel) {
		assertEquals("red", r, Color.red(pixel), 6);
		assertEquals("green", g, Color.green(pixel), 6);
		assertEquals("blue", b, Color.blue(pixel), 6);
	}

	@Test
	public void bagScanDrawsTheBagsObjectsIntoTheInvertedPhotoUnderATealLayer() throws Exception {
		Bitmap result = scan(Seleccion_Bags_Activity.class, "Bag 2", false);
		assertEquals(120, result.getWidth());
		assertEquals(160, result.getHeight());
		// Inverted photo (56, 156, 206) under its teal copy (0, 94, 124) at alpha 150.
		assertColor(23, 119, 158, result.getPixel(5, 5));
		// objects2 (255, 235, 59), 80 px square from (18, 32), under the same layer.
		assertColor(105, 152, 97, result.getPixel(60, 70));
	}

	@Test
	public void doorScanDrawsTheDoorIntoTheInvertedPhoto() throws Exception {
		Bitmap result = scan(Seleccion_Doors_Activity.class, "Casual", false);
		assertEquals(120, result.getWidth());
		assertEquals(160, result.getHeight());
		assertColor(56, 156, 206, result.getPixel(10, 50));
		// door3 (139, 195, 74), scaled to 120x180 from the corner: its middle half is the door.
		assertColor(139, 195, 74, result.getPixel(60, 50));
	}

	@Test
	public void aPhotoProcessedAfterTheScanAnimationsStillShowsInTheResult() throws Exception {
		assertEquals(160, scan(Seleccion_Bags_Activity.class, "Bag 2", true).getHeight());
		assertEquals(160, scan(Seleccion_Doors_Activity.class, "Casual", true).getHeight());
	}

	@Test
	public void leavingRightAfterTheScanTapStillProcessesThePhotoAndEndsTheScanSilently() throws Exception {
		List<Runnable> photoTasks = cameraWithPhoto(true);
		ActivityController<Bags_Activity> bags = Robolectric.buildActivity(Bags_Activity.class).setup();
		AppHost.click(bags.get(), "OK");
		bags.get().findViewById(R.id.f_boton).performClick();
		bags.pause().stop();
		photoTasks.forEach(Runnable::run);
		ScanTest.runAnimations();
		ImageView result = bags.get().findViewById(R.id.f_x);
		assertEquals(View.VISIBLE, result.getVisibility());
		assertEquals(160, ((BitmapDrawable) result.getDrawable()).getBitmap().getHeight());
	}
}
