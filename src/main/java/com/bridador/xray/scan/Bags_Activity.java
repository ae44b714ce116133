/*
 * Runs a mock X-ray scan of a bag. The user closes an intro popup and taps to scan. The activity
 * then takes a camera photo and plays a scanner sweep with sound. It shows the photo inverted and
 * tinted over an object picture chosen by the intent's bag extra, while a printer arm animation
 * loops. The lifecycle methods share the camera and two MediaPlayer fields: onStart opens the
 * camera, onResume starts its preview and rebuilds the players, onPause frees the players and
 * onStop frees the camera. SavePhotoTask builds the image off the UI thread into scanBitmap, and
 * the flags ready, scanStarted and looping decide what a scan tap does at each stage.
 */
package com.bridador.xray.scan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Bags_Activity extends AdDisplayActivity {

	// CAMERA 
	private Camera camera;
	private CameraPreview cameraPreview;
	/**
	 * Lens direction of camera id 0, read in onResume; SavePhotoTask rotates the photo 270 degrees
	 * when it is front-facing and 90 otherwise.
	 */
	private int cameraFacing=0;
		
	// NAVIGATION
	FrameLayout buttonFrame;
	FrameLayout homeButtonFrame;
	
	// ANIMATIONS 
	Animation armAnimation1;
	Animation armAnimation2;
	Animation armAnimation3;
	Animation armAnimation4;
	Animation armAnimation5;
	Animation armAnimation6;
	/**
	 * Loaded once in onCreate and reused by showResults.
	 */
	Animation translateAnimation = null;
	private Animation scanDownAnimation;
	private Animation scanUpAnimation;
	
	// LAYOUT
	FrameLayout photoFrame;
	FrameLayout footerFrame;
	LinearLayout popupLayout;
	LinearLayout bannerLayout;
	ImageView statusIcon;
	ImageView printerImage;
	ImageView scannerImage;
	ImageView tempImage;
	ImageView xImage;
	LinearLayout footerLayout;
	/**
	 * Obtained in the down-sweep start listener and restarted by the up-sweep start listener, so
	 * the up sweep depends on the down sweep having started first.
	 */
	AnimationDrawable rayAnimation;
	AnimationDrawable processingAnimation;
	
	// SOUND
	private MediaPlayer scannerSound;
	private MediaPlayer printerSound;
	
	// AUXILIARY
	Bitmap scanBitmap;
	Bitmap objectBitmap;
	/**
	 * True while the printer arm cycle keeps restarting; showResults clears it when the result
	 * slide ends, which also turns the next scan tap into a return to the main screen.
	 */
	Boolean looping=true;
	/**
	 * Set by the first accepted scan tap and never cleared, so each instance of the activity scans
	 * once.
	 */
	Boolean scanStarted=false;
	/**
	 * Stays false until doOk hides the popup; doScan ignores taps until then.
	 */
	Boolean ready=false;
	SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// NO TIT BAR + FULL SCREEN
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before setContentView, so window setup comes before the
		// layout is loaded.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		// LOAD LAYOUT
		setContentView(R.layout.bag_layout);
		// LOAD AD BANNER
		bannerLayout = (LinearLayout) findViewById(R.id.hueco_banner);
		showBanner(bannerLayout);	
		// LOAD INTERSTITIAL AD
		showInterstitial();
		// PREFERENCES
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// LOAD IMAGES
		statusIcon =  (ImageView) findViewById(R.id.iv_estado);
		printerImage =  (ImageView) findViewById(R.id.iv_impresora);
		scannerImage =  (ImageView) findViewById(R.id.iv_scanner);
		photoFrame =   (FrameLayout) findViewById(R.id.f_foto);
		footerFrame =   (FrameLayout) findViewById(R.id.f_foter);
		tempImage =   (ImageView) findViewById(R.id.f_temporal);
		xImage =   (ImageView) findViewById(R.id.f_x);
		// LOAD BUTTON COMPOUNDS
		buttonFrame = (FrameLayout) findViewById(R.id.f_boton);
		homeButtonFrame = (FrameLayout) findViewById(R.id.f_botonaco);
		// LOAD POPUP
		popupLayout =   (LinearLayout) findViewById(R.id.l_EMERGENTE);
		// LOAD FOOTER
		footerLayout =   (LinearLayout) findViewById(R.id.l_foter);
		// The popup starts visible and blocks scanning until doOk runs.
		popupLayout.setVisibility(View.VISIBLE);
		// LOAD SCAN ANIMATION
		translateAnimation =AnimationUtils.loadAnimation(this, R.anim.anim_translate);
		// LOAD CAMERA
		cameraPreview = new CameraPreview(this,
				(SurfaceView) findViewById(R.id.surfaceView));
		cameraPreview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		FrameLayout previewLayout = (FrameLayout) findViewById(R.id.f_foto);
		// Same f_foto frame as photoFrame; the preview fills it.
		previewLayout.addView(cameraPreview);
		cameraPreview.setKeepScreenOn(true);
		// LOAD SOUND
		scannerSound = MediaPlayer.create(this, R.raw.scanner);
		// onResume recreates these only after onPause has released and nulled them, so on first
		// resume these instances are kept.
		printerSound = MediaPlayer.create(this, R.raw.imprimir);
    }
    
    /**
     * Hides the popup and enables doScan.
     */
    public void doOk(View v){
    	popupLayout.setVisibility(View.GONE);
    	ready=true;
    }

	// MANAGE APP RESOURCES
    // CAMERA 
	private void releaseCamera() {
		// Detaches the preview before stopping and releasing, then clears the field so onStop's
		// null check skips a second release.
		cameraPreview.setCamera(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}
	
	// EVENTS MANAGEMENT
    @Override
    protected void onResume() {
    	super.onResume();	
		// onStart has just opened camera, so it is set here; only camera id 0's facing is read.
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(0, info);
		cameraFacing = info.facing;
		camera.startPreview();
		cameraPreview.setCamera(camera);		
		// LOAD SOUND
		if(scannerSound==null)scannerSound = MediaPlayer.create(this, R.raw.scanner);
		if(printerSound==null)printerSound = MediaPlayer.create(this, R.raw.imprimir);
	}
    
	@Override
	protected void onStart() {
		super.onStart();
		// FOR GOOGLE ANALYTICS
		EasyTracker.getInstance(this).activityStart(this);
		// Camera.open() with no id opens the first back-facing camera; setDisplayOrientation only
		// turns the preview, so SavePhotoTask rotates the captured image itself.
		camera = Camera.open();
		camera.setDisplayOrientation(90);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// FOR GOOGLE ANALYTICS
		EasyTracker.getInstance(this).activityStop(this);
		// camera may already be null if onBackPressed released it.
		if (camera != null) {
			camera.stopPreview();
			cameraPreview.setCamera(null);
			camera.release();
			camera = null;
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause(); 
		// SOUNDS
		scannerSound.stop();
		scannerSound.release();
		scannerSound=null;
		printerSound.stop();
		printerSound.release();
		printerSound=null;		
	}
	
    @Override
    public void onBackPressed() {
    	// BACK TO MAIN ACTIVITY
    	Intent intent = new Intent(this, Principal_Activity.class);      	  
    	startActivity(intent);
    	// No transition animation. Before a scan starts the camera is released here; once one has
    	// started it is left to onStop, whose null check covers both cases.
    	overridePendingTransition(0, 0);
    	// MANAGE CAMERA RESOURCES
    	if(!scanStarted)
    		releaseCamera();
    	finish();
	}
    
    public void doScan(View v){
    	if(ready){

    	    	// Only the first accepted tap starts a scan; later taps act only after looping has
    	    	// been cleared.
    	    	if(!scanStarted){
    	    		
    	    		scanStarted=true;
    	    		// Returns at once; the JPEG arrives later through photoCallback and
    	    		// SavePhotoTask.
    	    		takePicture();
    	    		tempImage.setImageBitmap(scanBitmap);
    	    		statusIcon.setImageResource(R.drawable.scanning);
    	    		
    	    		// Attaching the listener after startAnimation still catches onAnimationStart,
    	    		// because the animation only begins on the view's next draw, after doScan
    	    		// returns.
    	    		scanDownAnimation = AnimationUtils.loadAnimation(this, R.anim.abajo);
    	    		scannerImage.startAnimation(scanDownAnimation);
    	    		scanDownAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
		    	    		scannerImage.setVisibility(View.VISIBLE);
		    	    		// The cast below needs this resource to be an animation-list drawable.
		    	    		scannerImage.setImageResource(R.anim.animrayo);
		    	    		rayAnimation = (AnimationDrawable) scannerImage.getDrawable();
		    	    		rayAnimation.start();
		    	    		if(scannerSound!=null)scannerSound.start();
						}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
			    	    	scannerImage.setVisibility(View.INVISIBLE);
			    	    	// scanUpAnimation is assigned later in this same doScan call, which
			    	    	// ends long before the down sweep does, so it is set by the time this
			    	    	// runs.
			    	    	scannerImage.startAnimation(scanUpAnimation);
						}
				    });	    		
    	    		
    	    		scanUpAnimation = AnimationUtils.loadAnimation(this, R.anim.arriba);
    	    		scanUpAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
		    	    		rayAnimation.start();
						}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							// Sequence so far: down sweep, up sweep, processing, then after 2.8 s
							// printing and the result slide.
							startProcessing();
						}
				    });

    	    }else{

    	    	// Once the results are shown, a tap goes back to the main screen; taps made while
    	    	// the animations run do nothing.
    	    	if(!looping){
            	  Intent intent = new Intent(this, Principal_Activity.class);      	  
            	  startActivity(intent);
             	  overridePendingTransition(0, 0);
        	      finish();
        	    }

    	    }
    		
    	}
    }

    protected void startProcessing() {
		statusIcon.setImageResource(R.drawable.processing);
		statusIcon.setImageResource(R.anim.procesando);
		processingAnimation = (AnimationDrawable) statusIcon.getDrawable();
		processingAnimation.start();
		// scanBitmap may still be null here; onPostExecute calls showScanImage again, so whichever
		// runs last leaves the finished scan in xImage.
		showScanImage();
	    // startProcessing runs from an animation callback on the UI thread, so this Handler runs
	    // the task there 2800 ms later, starting the arm loop and the result slide together.
	    new Handler().postDelayed(new Runnable() {
	    	@Override
	    	public void run() {
	    		startPrinting();
	    		showResults();
	    	} 
	    }, 2800);	
	}
    
    private void showScanImage() {
		xImage.setImageBitmap(scanBitmap);			
	}
    
    protected void showResults() {
    	xImage.setVisibility(View.VISIBLE);
    	xImage.startAnimation(translateAnimation);
    	// The listener set after startAnimation still fires for the same reason as in doScan.
    	translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
	        	// The players are null if onPause has run during the scan.
	        	if(scannerSound!=null)scannerSound.stop();
	        	// The printer sound replaces the scanner sound as the result slides in.
	        	if(printerSound!=null)printerSound.start();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Stops the arm loop at the end of its current six-step cycle and enables the
				// return-home tap.
				looping=false;
				buttonFrame.setBackgroundResource(R.drawable.boton_home);
				homeButtonFrame.setBackgroundResource(R.drawable.boton_home);
				statusIcon.setImageResource(R.drawable.results);
		    }
	    });
	}
    
    /**
     * Each cycle loads six fresh animations and chains them through end listeners, 1 to 6, with
     * the sixth restarting the whole method.
     */
    protected void startPrinting() {
    	statusIcon.setImageResource(R.drawable.printing);
        armAnimation1 = AnimationUtils.loadAnimation(this, R.anim.brazo);
        armAnimation2 = AnimationUtils.loadAnimation(this, R.anim.brazo2);
        armAnimation3 = AnimationUtils.loadAnimation(this, R.anim.brazo3);
        armAnimation4 = AnimationUtils.loadAnimation(this, R.anim.brazo4);
        armAnimation5 = AnimationUtils.loadAnimation(this, R.anim.brazo5);
        armAnimation6 = AnimationUtils.loadAnimation(this, R.anim.brazo6);
        printerImage.startAnimation(armAnimation1);
        armAnimation1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				printerImage.startAnimation(armAnimation2);
		    }
	    });
        armAnimation2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				printerImage.startAnimation(armAnimation3);
		    }
	    });
        armAnimation3.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				printerImage.startAnimation(armAnimation4);
		    }
	    });
        armAnimation4.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				printerImage.startAnimation(armAnimation5);
		    }
	    });
        armAnimation5.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				printerImage.startAnimation(armAnimation6);
		    }
	    });
        armAnimation6.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
	        	// looping is checked only here, so printing always finishes a full cycle before
	        	// stopping.
	        	if(looping)startPrinting();
		    }
	    });
	}

	// TAKE PHOTO
    private void takePicture(){
		// The shutter and raw callbacks do nothing; only the JPEG callback is used.
		camera.takePicture(shutterCallback, rawCallback, photoCallback);	    	
    }
    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {}
	};
	Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {}
	};
	Camera.PictureCallback photoCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			// AsyncTask must be started on the UI thread; that holds because the camera was opened
			// there in onStart and its callbacks come back on that thread.
			new SavePhotoTask().execute(data);
		}
	};
    
    /**
     * Builds the scan off the UI thread and hands it to scanBitmap in onPostExecute, on the UI
     * thread, which also shows it in case the scan animations have already ended.
     */
    private class SavePhotoTask extends AsyncTask<byte[], String, Bitmap> {
		@Override
		protected Bitmap doInBackground(byte[]... jpeg) {
			// File errors are thrown before scan is assigned, so in that case onPostExecute gets
			// null.
			Bitmap scan = null;
			try {	
				// onStop may already have released the camera.
				Camera openCamera = camera;
				if(openCamera!=null)openCamera.stopPreview();
				// GET EXTERNAL PATH
				File photo = Environment.getExternalStorageDirectory();
				// DIRECTORY
				File folder = new File(photo.getAbsolutePath()
						+ "/XRay-MultiScan/Temp");
				folder.mkdirs();
				// FILENAME			
				String fileName = String.format("Temp.png");
				// Each scan overwrites the same file, which holds the raw JPEG bytes.
				File outFile = new File(folder, fileName);
				// SAVE ON DISK
				FileOutputStream outStream = new FileOutputStream(outFile);
				// The finally closes the stream even when the write fails; the exception then
				// reaches the outer catch.
				try {
					outStream.write(jpeg[0]);
	                outStream.flush();
				} finally {
					outStream.close();
				}
				// IMAGE FILE	
				Bitmap bitmap = BitmapFactory.decodeFile(outFile.getAbsolutePath());
				Matrix matrix = new Matrix();
				Log.e("",bitmap.getWidth()+","+bitmap.getHeight());
				if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					matrix.postRotate(270);
				} else {
					matrix.postRotate(90);
				}
				// Example: a 1280x720 photo turned 90 degrees becomes a 720x1280 scan; filtering
				// is on to smooth the rotation.
				scan=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				// MANAGE IMAGE
				Bitmap scanContrastBitmap = adjustContrast(scan, -1);
				// Both calls invert the rotated photo. scanContrastBitmap is kept as the tinted
				// top layer, while scan becomes the canvas the object overlay is drawn into.
				scan = adjustContrast(scan, -1);
				// LOAD PRELOADED OBJECT VIEW
				switch (Bags_Activity.this.getIntent().getIntExtra("bag", 1)) {
				// The bag extra defaults to 1; values outside 1 to 4 leave objectBitmap as an
				// earlier scan set it.
				case 1:
					objectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.objects1);
					break;
				case 2:
					objectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.objects2);
					break;
				case 3:
					objectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.objects3);
					break;
				case 4:
					objectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.objects4);
					break;
				}
				// A Canvas needs a mutable bitmap; the one adjustContrast returns comes from
				// createBitmap(width, height, config), which is mutable.
				Canvas canvas = new Canvas(scan);
				Paint paint = new Paint();
				paint.setAlpha(255);
				// A square with side half the unrotated width; for a 1280x720 photo that is
				// 640x640, drawn at about (110.8, 256) in the 720x1280 scan.
				Bitmap objectTempBitmap=Bitmap.createScaledBitmap(objectBitmap, bitmap.getWidth()/2, 
						bitmap.getWidth()/2, true);
				canvas.drawBitmap(objectTempBitmap, ((float)scan.getWidth()/6.5f), ((float)scan.getHeight()/5f), paint);
				Paint contrastPaint = new Paint();
				// 150 of 255 is about 59 percent opacity, so the object below still shows through
				// the inverted photo.
				contrastPaint.setAlpha(150);
				// Multiplies red by 0 and green and blue by 0x99/255, about 0.6, adding nothing,
				// which gives the top layer a teal tint.
				ColorFilter filter = new LightingColorFilter(Color.parseColor("#009999"), 0);
				contrastPaint.setColorFilter(filter);
				// Drawn last, so it overlays both the inverted base and the object.
				canvas.drawBitmap(scanContrastBitmap, 0f, 0f, contrastPaint);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return scan;
		}

		@Override
		protected void onPostExecute(Bitmap scan) {
			// Runs on the UI thread and stores the result even when it is null.
			scanBitmap = scan;
			showScanImage();
		}
	}
    
    // CHANGE CONTRAST
    public static Bitmap adjustContrast(Bitmap src, float value) {
		// value 1 gives newValue 0, the identity; value -1 gives 256, so c' = 256 - c, clamped: 0
		// becomes 255, 200 becomes 56 and 255 becomes 1.
		float newValue = 128 * (1f - value);
		// The fourth row copies alpha unchanged.
		ColorMatrix cm = new ColorMatrix(new float[] { value, 0, 0, 0, newValue, 0, value, 0, 0, newValue, 0,
				0, value, 0, newValue, 0, 0, 0, 1, 0, });
		Bitmap ret = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		Canvas canvas = new Canvas(ret);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(src, 0, 0, paint);
		return ret;
	}

}
