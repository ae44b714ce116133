/*
 * Shows a live camera preview behind a scanner frame and, on a first tap, plays a staged scan that
 * ends on a picture chosen by the "tipo" extra. doScan releases the camera and then drives a chain
 * of animation listeners: the scanner arm goes down and back up, a 2800 ms processing pause
 * follows, and then a looping printer-arm sequence runs beside the slide-in of the result image.
 * The static Seleccion_Activity.launchState is shared with the selection menu. It decides whether
 * onCreate shows the interstitial, and it makes onResume replace a resumed instance with a fresh
 * one. The camera and media players are opened in onResume and given back in onPause and onStop.
 */
package com.bridador.xray.scan;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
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

public class Scan_Activity extends AdDisplayActivity {

	/**
	 * Open from onResume until doScan, onBackPressed, onPause or onStop releases it, and set back
	 * to null after each release.
	 */
	private Camera camera;
	/**
	 * Added to the f_foto frame in onResume. It is handed the camera and then handed null again
	 * before that camera is released.
	 */
	private CameraPreview preview;
	ImageView statusImage;
	ImageView scannerImage;
	ImageView tempImage;
	ImageView printerImage;
	ImageView itemImage;
	AnimationDrawable scanDrawable;
	AnimationDrawable processDrawable;
	private Animation downAnimation;
	private Animation upAnimation;
	Animation armAnimation1;
	Animation armAnimation2;
	Animation armAnimation3;
	Animation armAnimation4;
	Animation armAnimation5;
	Animation armAnimation6;
	/**
	 * Loaded once in onCreate and started by showResults. Its end is the signal that the scan is
	 * over.
	 */
	Animation translateAnimation = null;
	FrameLayout buttonLayout;
	private MediaPlayer scanSound;
	private MediaPlayer printSound;
	/**
	 * Stays true until the result slide-in ends. While it is true, each finished printer cycle
	 * starts another one and further taps on doScan do nothing.
	 */
	Boolean keepPrinting = true;
	/**
	 * Set by the first doScan tap, so the scan runs once per instance. It also tells onBackPressed
	 * that the camera has already been released.
	 */
	Boolean scanStarted = false;
	LinearLayout bannerLayout;
	/**
	 * Picture selector from the "tipo" extra; the selection screens send 1 to 12. It is read by
	 * showItemImage and passed on when onResume relaunches.
	 */
	int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//Remove title bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//Remove notification bar
		setContentView(R.layout.scan_layout);
		bannerLayout = (LinearLayout) findViewById(R.id.hueco_banner);
		statusImage = (ImageView) findViewById(R.id.iv_estado);
		printerImage = (ImageView) findViewById(R.id.iv_impresora);
		scannerImage = (ImageView) findViewById(R.id.iv_scanner);
		tempImage = (ImageView) findViewById(R.id.f_temporal);
		itemImage = (ImageView) findViewById(R.id.f_x);
		buttonLayout = (FrameLayout) findViewById(R.id.f_boton);
		translateAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
		showBanner(bannerLayout);	
		
		// The selection menu resets launchState to 0 when it is created, so only the first
		// Scan_Activity after it shows the interstitial. A relaunched copy arrives with 2 and
		// skips it.
		if (Seleccion_Activity.launchState == 0){
			showInterstitial();
		}
		
		// Get item type
		Intent intent = getIntent();
		// Defaults to 1 when the extra is missing.
		type = intent.getIntExtra("tipo", 1);
		showItemImage();
	}
	
	// Show correct image
	private void showItemImage(){
					
		// Values outside 1 to 12 leave itemImage unchanged. Types 3 and 6 reuse the drawables of
		// types 2 and 5 and mirror them with a 180-degree turn about the Y axis.
		switch (type){
		
			case 1:
				itemImage.setImageResource(R.drawable.craneo);
			break;
			case 2:
				itemImage.setImageResource(R.drawable.pie);
			break;
			case 3:
				itemImage.setImageResource(R.drawable.pie);
				itemImage.setRotationY(180f);
			break;
			case 4:
				itemImage.setImageResource(R.drawable.torso);
			break;
			case 5:	
				itemImage.setImageResource(R.drawable.mano);
			break;
			case 6:
				itemImage.setImageResource(R.drawable.mano);
				itemImage.setRotationY(180f);
			break;
			case 7:
				itemImage.setImageResource(R.drawable.gamer);
			break;
			case 8:
				itemImage.setImageResource(R.drawable.cigarettes);
			break;
			case 9:
				itemImage.setImageResource(R.drawable.alien);
			break;
			case 10:
				itemImage.setImageResource(R.drawable.burgers);
			break;
			case 11:
				itemImage.setImageResource(R.drawable.lefthand);
			break;
			case 12:
				itemImage.setImageResource(R.drawable.righthand);
			break;
			
		}
	}

	// Camera methods
	private void releaseCamera(){
		// The preview is unhooked before the camera is stopped and released. preview must be
		// non-null here, which holds once onResume has taken its else branch.
		preview.setCamera(null);
        if (camera != null){
            camera.stopPreview();
            camera.release();
            camera = null;
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Both are cleared first, so the relaunch branch leaves nothing for this instance's
		// onPause to release.
		camera = null;
		preview = null;
			
		// A value of 1 means this instance was already resumed once since launch. Trace: the menu
		// sets 0; the first onResume takes the else branch and sets 1; any later resume sees 1,
		// sets 2 and starts a copy with the same type; the copy's onCreate sees 2 and skips the
		// interstitial; the copy's onResume sets 1 and opens the camera. A scan that was under way
		// is therefore lost on a later resume.
		if (Seleccion_Activity.launchState == 1){
			
			Seleccion_Activity.launchState = 2;
			
			Intent intent;
			intent = new Intent(this, Scan_Activity.class);
			intent.putExtra("tipo", type);
			
			// Avoid transition between activities
			startActivity(intent);
		    overridePendingTransition(0, 0);
			finish();
		}
		
		
		else {
			// Marks this resume so that the next one relaunches.
			Seleccion_Activity.launchState = 1;
			preview = new CameraPreview(this, (SurfaceView)findViewById(R.id.surfaceView));
			preview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			((FrameLayout) findViewById(R.id.f_foto)).addView(preview);
			preview.setKeepScreenOn(true);
			
			// Opens the default camera and turns the preview image 90 degrees clockwise.
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			camera.startPreview();
			preview.setCamera(camera);
			
			// The players are created on each resume because onPause and onStop release them and
			// set the fields to null.
			scanSound = MediaPlayer.create(Scan_Activity.this, R.raw.scanner);
			printSound = MediaPlayer.create(Scan_Activity.this, R.raw.imprimir);
			}
	}
	
	
    
    @Override
	protected void onPause() {
		// Frees the players and the camera whenever the screen leaves the foreground. This
		// instance never reuses them, because its next resume relaunches the activity.
		super.onPause();
		
            if (scanSound != null) {
				scanSound.stop();
	            scanSound.release();
	            scanSound = null;
			}
            
            if (printSound != null) {
            	printSound.stop();
            	printSound.release();
            	printSound = null;
			}
		
		// Release camera
        if (camera != null){
            camera.stopPreview();
            // preview is non-null whenever camera is, because onResume's else branch sets both
            // together.
            preview.setCamera(null);
            camera.release();
            camera = null;
        }
	}
    
	@Override
	protected void onStart() {
		super.onStart();
		// Google Analytics
		EasyTracker.getInstance(this).activityStart(this);
	}
    
    @Override
	protected void onStop() {
		// Repeats the cleanup from onPause. The null checks turn it into a no-op when onPause has
		// already run.
		super.onStop();
		
		// Release camera
        if (camera != null){
            camera.stopPreview();
            preview.setCamera(null);
            camera.release();
            camera = null;
        }
        
        if (scanSound != null) {
			scanSound.stop();
            scanSound.release();
            scanSound = null;
		}
        
        if (printSound != null) {
        	printSound.stop();
        	printSound.release();
        	printSound = null;
		}
        
     // Google Analytics
     		EasyTracker.getInstance(this).activityStop(this);
	}
    
    
    @Override
    public void onBackPressed() {
    	
    	Intent intent;
		intent = new Intent(this, Principal_Activity.class);
		
		// Avoid transition between activities
		startActivity(intent);
	    overridePendingTransition(0, 0);
	    // doScan has already released the camera once a scan starts, so it is released here only
	    // when no scan was started.
	    if (scanStarted == false){
	    	releaseCamera();
	    }
	    // The players are only stopped here. Releasing them falls to onPause and onStop, which run
	    // after finish().
	    if (printSound != null) {
	    	if (printSound.isPlaying()){
	    		printSound.stop();
	    	}
		}
	    if (scanSound != null) {
	    	if (scanSound.isPlaying()){
	    		scanSound.stop();
	    	}
		}
	    finish();	
	}
    
    
    /****************************
     ***** SCANNING METHODS *****
     ****************************/
    
    public void doScan(View view) {
    	
    	// The first tap starts the scan. Later taps do nothing while keepPrinting is true and,
    	// once the results are shown, lead back to the main screen.
    	if (scanStarted == false){
    		
    		scanStarted = true;
    		
    		// Release camera
    		releaseCamera();
			statusImage.setImageResource(R.drawable.scanning);
			
			downAnimation = AnimationUtils.loadAnimation(this, R.anim.abajo);
			scannerImage.startAnimation(downAnimation);
			// The listener is attached after startAnimation, yet its start callback still fires,
			// because the animation only begins on the next drawn frame.
			downAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					scannerImage.setVisibility(View.VISIBLE);
					// Swaps in the animated beam drawable, which getDrawable then returns as an
					// AnimationDrawable for the cast below.
					scannerImage.setImageResource(R.anim.animrayo);
					scanDrawable = (AnimationDrawable) scannerImage.getDrawable();
					scanDrawable.start();
					// scanSound is null if onPause has run since the tap.
					if (scanSound != null) {
						scanSound.start();
					}
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// A hidden view that still has a running animation is drawn, so the arm shows
					// during the upward pass and disappears when that pass ends. upAnimation is
					// non-null by now because it is loaded below, before this callback can run.
					scannerImage.setVisibility(View.INVISIBLE);
					scannerImage.startAnimation(upAnimation);
					
				}
			});
			
			upAnimation = AnimationUtils.loadAnimation(this, R.anim.arriba);
			upAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					// scanDrawable was set when the downward pass began, so the same beam frames
					// restart for the upward pass.
					scanDrawable.start();
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {				
					showProcessing();
				}
			});			
    	}
    	
    	else if (keepPrinting == false) {
			
			Intent intent;
			intent = new Intent(this, Principal_Activity.class);
			
			// Avoid transition between activities
			startActivity(intent);
		    overridePendingTransition(0, 0);
			finish();
		}
	}
    
	/**
	 * Shows the processing frames, then after 2800 ms starts the printer loop and the result
	 * slide-in together. The Handler is created on the UI thread, so the delayed runnable runs on
	 * that thread too.
	 */
	protected void showProcessing() {
		statusImage.setImageResource(R.drawable.processing);
		statusImage.setImageResource(R.anim.procesando);
		processDrawable = (AnimationDrawable) statusImage.getDrawable();
		processDrawable.start();
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				startPrinting();
				showResults();
			} 
		}, 2800);
	}
	
	/**
	 * Slides in the item image. The end of this animation stops the printer loop, turns the button
	 * into a home button and shows the results status.
	 */
	protected void showResults() {
		itemImage.setVisibility(View.VISIBLE);
		itemImage.startAnimation(translateAnimation);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// The scan sound keeps playing through processing until the result begins to slide
				// in. Both are null if onPause has run during the scan, which then ends silently.
				if (scanSound != null) {
					scanSound.stop();
				}
				if (printSound != null) {
					printSound.start();
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				keepPrinting = false;
				buttonLayout.setBackgroundResource(R.drawable.boton_home);
				statusImage.setImageResource(R.drawable.results);
			}
		});	
	}
	
	
	/**
	 * Runs six arm animations as a chain, with the end of each one starting the next. At the end
	 * of the sixth, it reloads them all and starts over while keepPrinting is true. A cycle
	 * already under way when the results finish still plays all six steps before the loop stops.
	 * Each restart also sets the status image back to printing.
	 */
	protected void startPrinting() {
		
		statusImage.setImageResource(R.drawable.printing);
		armAnimation1 = AnimationUtils.loadAnimation(this, R.anim.brazo);
		armAnimation2 = AnimationUtils.loadAnimation(this, R.anim.brazo2);
		armAnimation3 = AnimationUtils.loadAnimation(this, R.anim.brazo3);
		armAnimation4 = AnimationUtils.loadAnimation(this, R.anim.brazo4);
		armAnimation5 = AnimationUtils.loadAnimation(this, R.anim.brazo5);
		armAnimation6 = AnimationUtils.loadAnimation(this, R.anim.brazo6);
		printerImage.startAnimation(armAnimation1);
		armAnimation1.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				printerImage.startAnimation(armAnimation2);
			}
		});
		
		
		armAnimation2.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				printerImage.startAnimation(armAnimation3);
			}
		});
		
		armAnimation3.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				printerImage.startAnimation(armAnimation4);
			}
		});
		
		armAnimation4.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				printerImage.startAnimation(armAnimation5);
			}
		});
		
		armAnimation5.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				printerImage.startAnimation(armAnimation6);
			}
		});
		
		  armAnimation6.setAnimationListener(new Animation.AnimationListener() {
              @Override
              public void onAnimationEnd(Animation animation) 
              { 
              	// keepPrinting is checked only here, between cycles, never in the middle of one.
              	if (keepPrinting == true){
          			startPrinting();
          		}
              }

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationStart(Animation animation) {
			}
      });
	}

}
