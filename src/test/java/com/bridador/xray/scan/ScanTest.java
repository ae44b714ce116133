/*
 * Drives the scan screens under Robolectric and checks what each one shows and where it goes.
 * setUp registers a camera and the two sound resources and resets Seleccion_Activity.launchState
 * before every test, because these live in static state shared across tests. Each test builds a
 * screen, taps f_boton to start the scan, and runs the main looper forward with runAnimations. It
 * then checks the visible views, their drawables and the next started activity, which should be
 * Principal_Activity when a screen goes home.
 */
package com.bridador.xray.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The body-part, funny and baby scans, and what the four scan screens share: camera, sounds, animations. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	/** Gives Robolectric's device a back camera and the two sounds. */
	static void deviceWithCamera() {
		// Registers camera id 0 so the screens find a camera to open.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		for (int sound : new int[] { R.raw.scanner, R.raw.imprimir }) {
			// The URI has the form MediaPlayer uses for a raw resource, so each sound gets a 1500
			// ms duration and no preparation delay when played.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.bridador.xray.scan/" + sound),
					new ShadowMediaPlayer.MediaInfo(1500, 0));
		}
	}

	/** Runs the scan's animations to their end. */
	static void runAnimations() {
		// 200 steps of 50 ms make 10 s of device time. Stepping rather than one long idle lets
		// each posted callback queue the next stage of the scan.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	@Before
	public void setUp() {
		// Runs before each test because the camera and media registrations are static.
		deviceWithCamera();
		// As the category menu does when it opens, before its pickers.
		Seleccion_Activity.launchState = 0;
	}

	@Test
	public void scanShowsTheResultForItsTipoAndThenATapGoesHome() {
		// Tapping "Right foot" in the regular picker launches the scan, and startNext opens that
		// launched activity.
		Activity scan = AppHost.startNext(AppHost.click(Robolectric.buildActivity(Seleccion_Regular_Activity.class).setup().get(), "Right foot"));
		ImageView result = scan.findViewById(R.id.f_x);
		scan.findViewById(R.id.f_boton).performClick();
		runAnimations();
		assertEquals(View.VISIBLE, result.getVisibility());
		assertEquals(R.drawable.pie, shadowOf(result.getDrawable()).getCreatedFromResId());
		// A rotationY of 180 degrees shows the result mirrored.
		assertEquals(180f, result.getRotationY(), 0f);
		assertEquals(R.drawable.results, shadowOf(((ImageView) scan.findViewById(R.id.iv_estado)).getDrawable()).getCreatedFromResId());
		// Once the scan has ended, the same button leads home.
		scan.findViewById(R.id.f_boton).performClick();
		assertEquals(Principal_Activity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void previewGetsTheSurfaceOnceCreatedAndBackBeforeTheScanReleasesTheCameraAndGoesHome() throws Exception {
		Activity scan = Robolectric.buildActivity(Scan_Activity.class).setup().get();
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		// On a device the holder has no surface yet when onResume hands it over.
		camera.setPreviewDisplay(null);
		// Every registered SurfaceHolder callback gets surfaceCreated, as on a device once the
		// surface exists.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The preview must be attached again to this holder after surfaceCreated.
		assertSame(holder, shadowOf(camera).getPreviewDisplay());
		scan.onBackPressed();
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(Principal_Activity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aDialogOverTheScanPausesItsSoundsButTheScanStillEnds() {
		// A pause stands for a dialog over the screen. Each screen type must still reach its final
		// view: f_x for Scan_Activity and iv_marco for Baby_Activity.
		for (Class<? extends Activity> type : Arrays.asList(Scan_Activity.class, Baby_Activity.class)) {
			ActivityController<? extends Activity> scan = Robolectric.buildActivity(type).setup();
			scan.get().findViewById(R.id.f_boton).performClick();
			scan.pause();
			runAnimations();
			assertEquals(View.VISIBLE, scan.get().findViewById(type == Scan_Activity.class ? R.id.f_x : R.id.iv_marco).getVisibility());
		}
	}

	@Test
	public void resumingAgainRestartsTheScanWithItsTipo() {
		// A pause followed by a resume must relaunch the scan with the same tipo, here 9, and
		// finish this instance.
		ActivityController<Scan_Activity> scan = Robolectric
				.buildActivity(Scan_Activity.class, new Intent().putExtra("tipo", 9)).setup().pause().resume();
		assertEquals(9, shadowOf(scan.get()).getNextStartedActivity().getIntExtra("tipo", 0));
		assertTrue(scan.get().isFinishing());
	}

	@Test
	public void babyScanRunsNumbersRayAndProcessingAndEndsOnTheEcho() {
		Activity baby = Robolectric.buildActivity(Baby_Activity.class).setup().get();
		baby.findViewById(R.id.f_boton).performClick();
		// The numbers animation must already run right after the tap, before any time passes.
		assertTrue(((AnimationDrawable) ((ImageView) baby.findViewById(R.id.iv_numeros)).getDrawable()).isRunning());
		runAnimations();
		ImageView echo = baby.findViewById(R.id.iv_marco);
		assertEquals(View.VISIBLE, echo.getVisibility());
		assertTrue(((AnimationDrawable) echo.getDrawable()).isRunning());
		// The status image ends on playing here, while the body-part scan ends on results.
		assertEquals(R.drawable.playing, shadowOf(((ImageView) baby.findViewById(R.id.iv_estado)).getDrawable()).getCreatedFromResId());
		baby.findViewById(R.id.f_botonaco).performClick();
		assertEquals(Principal_Activity.class.getName(), shadowOf(baby).getNextStartedActivity().getComponent().getClassName());
	}
}
