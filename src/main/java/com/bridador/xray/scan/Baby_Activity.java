/*
 * Runs a simulated scan screen over a live camera preview. onCreate builds the preview and both
 * sounds, onStart opens the camera, onResume attaches it and onStop releases it. doScan releases
 * the camera and runs the number and ray frame animations with a down-then-up sweep; the end of
 * the upward sweep calls startProcessing, which after 1.2 s calls showResult to play the looping
 * result animation. A second doScan tap or Back goes to Principal_Activity, and the scanning flag
 * tells Back whether the camera is already released.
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

public class Baby_Activity extends AdDisplayActivity
{
  private MediaPlayer scannerSound;
  private MediaPlayer printSound;
  private CameraPreview cameraPreview;
  private Camera camera;
  Animation translateAnim = null;
  AnimationDrawable scanRayAnim;
  AnimationDrawable processingAnim;
  AnimationDrawable numbersAnim;
  AnimationDrawable ecoAnim;
  ImageView estadoView;
  FrameLayout homeButtonFrame;
  FrameLayout homeButtonAltFrame;
  ImageView printerView;
  ImageView numbersView;
  ImageView scannerView;
  ImageView tempFrame;
  ImageView marcoView;
  Boolean isReady = true;
  /**
   * Set once a scan starts and never reset here, so it stays true for the rest of this instance.
   */
  Boolean scanning = false;
  LinearLayout bannerSlot;
  
  private Animation scanDownAnim;
  private Animation scanUpAnim;
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.baby_layout);
    
    this.bannerSlot = ((LinearLayout)findViewById(R.id.hueco_banner));
	 // The banner slot from the layout is handed to showBanner, inherited from AdDisplayActivity.
	 showBanner(this.bannerSlot);

    this.estadoView = ((ImageView)findViewById(R.id.iv_estado));
    this.printerView = ((ImageView)findViewById(R.id.iv_impresora));
    this.numbersView = ((ImageView)findViewById(R.id.iv_numeros));
    this.scannerView = ((ImageView)findViewById(R.id.iv_scanner));
    this.tempFrame = ((ImageView)findViewById(R.id.f_temporal));
    this.marcoView = ((ImageView)findViewById(R.id.iv_marco));
    this.homeButtonFrame = ((FrameLayout)findViewById(R.id.f_boton));
    this.homeButtonAltFrame = ((FrameLayout)findViewById(R.id.f_botonaco));
    this.translateAnim = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
    
    // The preview wraps the layout's SurfaceView and fills the f_foto frame; keeping the screen on
    // stops the display from dimming while it runs.
    this.cameraPreview = new CameraPreview(this, (SurfaceView)findViewById(R.id.surfaceView));
    this.cameraPreview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    ((FrameLayout)findViewById(R.id.f_foto)).addView(this.cameraPreview);
    this.cameraPreview.setKeepScreenOn(true);
    
    // Both players are created here and recreated in onResume after onPause has released them.
    this.scannerSound = MediaPlayer.create(this, R.raw.scanner);
    this.printSound = MediaPlayer.create(this, R.raw.imprimir);
  }
  
  private void releaseCamera()
  {
    // The preview is detached before the camera is stopped and released, so it no longer refers to
    // a released camera.
    this.cameraPreview.setCamera(null);
    this.camera.stopPreview();
    this.camera.release();
    this.camera = null;
  }
  
  protected void onResume()
  {
    super.onResume();
    
    // Depends on the camera opened in onStart, which Android runs before each onResume.
    this.camera.setDisplayOrientation(90);
    this.camera.startPreview();
    this.cameraPreview.setCamera(this.camera);
    
    if (this.scannerSound == null) {
      this.scannerSound = MediaPlayer.create(this, R.raw.scanner);
    }
    if (this.printSound == null) {
      this.printSound = MediaPlayer.create(this, R.raw.imprimir);
    }
  }
  
  protected void onPause()
  {
    super.onPause();
    
    // Releasing and nulling both players here is what the null checks in the scan callbacks and
    // onResume rely on.
    this.scannerSound.stop();
    this.scannerSound.release();
    this.scannerSound = null;
    
    this.printSound.stop();
    this.printSound.release();
    this.printSound = null;
  }
  
  protected void onStart()
  {
    super.onStart();
    EasyTracker.getInstance(this).activityStart(this);
    
    // Camera.open takes the first back-facing camera; opening it on every start and releasing it
    // in onStop frees it for other apps while this screen is hidden.
    this.camera = Camera.open();
    this.camera.setDisplayOrientation(90);
  }
  
  protected void onStop()
  {
    super.onStop();
    EasyTracker.getInstance(this).activityStop(this);
    // The null check covers a camera already released by doScan or Back.
    if (this.camera != null)
    {
      this.camera.stopPreview();
      this.cameraPreview.setCamera(null);
      this.camera.release();
      this.camera = null;
    }
  }
  
  public void onBackPressed()
  {
    Intent in = new Intent(this, Principal_Activity.class);
    startActivity(in);
    // Passing 0 for both resources turns off the transition animation.
    overridePendingTransition(0, 0);
    // The camera was already released once a scan has started
    if (!this.scanning) {
      releaseCamera();
    }
    finish();
  }
  
  public void doScan(View v)
  {
    if (!this.scanning)
    {
      // The flag is set first, so a second tap takes the else branch and leaves instead of
      // releasing again.
      this.scanning = true;
      releaseCamera();
      
      // The second setImageResource replaces the static frame at once; the cast below works only
      // because the last resource is an animation-list.
      this.numbersView.setImageResource(R.drawable.numeros_anim1);
      this.numbersView.setImageResource(R.anim.animnumeros);
      this.numbersAnim = ((AnimationDrawable)this.numbersView.getDrawable());
      this.numbersAnim.start();
      
      this.estadoView.setImageResource(R.drawable.scanning);
      
      // Scan ray moves down, then back up, then processing starts
      this.scanDownAnim = AnimationUtils.loadAnimation(this, R.anim.abajo);
      // The animation only begins on a later frame, so the listener set right after still receives
      // onAnimationStart.
      this.scannerView.startAnimation(this.scanDownAnim);
      this.scanDownAnim.setAnimationListener(new Animation.AnimationListener()
      {
        public void onAnimationStart(Animation animation)
        {
          Baby_Activity.this.scannerView.setVisibility(View.VISIBLE);

          Baby_Activity.this.scannerView.setImageResource(R.anim.animrayo);
          Baby_Activity.this.scanRayAnim = ((AnimationDrawable)Baby_Activity.this.scannerView.getDrawable());
          Baby_Activity.this.scanRayAnim.start();
          // Null when onPause has released the player, in which case the sweep runs silently.
          if (Baby_Activity.this.scannerSound != null) {
            Baby_Activity.this.scannerSound.start();
          }
        }
        
        public void onAnimationRepeat(Animation animation) {}
        
        public void onAnimationEnd(Animation animation)
        {
          // The ray hides while the upward pass starts.
          Baby_Activity.this.scannerView.setVisibility(View.INVISIBLE);
          // scanUpAnim is assigned below this listener. The callback runs on a later frame, after
          // doScan has returned, so scanUpAnim is set by then.
          Baby_Activity.this.scannerView.startAnimation(Baby_Activity.this.scanUpAnim);
        }
      });
      this.scanUpAnim = AnimationUtils.loadAnimation(this, R.anim.arriba);
      this.scanUpAnim.setAnimationListener(new Animation.AnimationListener()
      {
        public void onAnimationStart(Animation animation)
        {
          // Reuses the ray drawable created when the downward pass started.
          Baby_Activity.this.scanRayAnim.start();
        }
        
        public void onAnimationRepeat(Animation animation) {}
        
        public void onAnimationEnd(Animation animation)
        {
          // The end of the upward sweep is the only trigger for the processing step.
          Baby_Activity.this.startProcessing();
        }
      });
    }
    else
    {
      // Tapping the scan control again during or after a scan returns to the main screen without a
      // transition.
      Intent in = new Intent(this, Principal_Activity.class);
      startActivity(in);
      overridePendingTransition(0, 0);
      finish();
    }
  }
  
  protected void startProcessing()
  {
    this.estadoView.setImageResource(R.drawable.processing);
    this.estadoView.setImageResource(R.anim.procesando);
    this.processingAnim = ((AnimationDrawable)this.estadoView.getDrawable());
    this.processingAnim.start();
    Handler handler = new Handler();
    Runnable runnable = new Runnable()
    {
      public void run()
      {
        Baby_Activity.this.showResult();
      }
    };
    // The Handler runs on the main thread, so showResult updates the views 1200 ms after
    // processing starts.
    handler.postDelayed(runnable, 1200L);
  }
  
  protected void showResult()
  {
    this.marcoView.setVisibility(View.VISIBLE);
    // Stops the sound started when the downward pass began, unless onPause has already released it.
    if (this.scannerSound != null) {
      this.scannerSound.stop();
    }
    // Both home-button frames get the same background once the result is shown.
    this.homeButtonFrame.setBackgroundResource(R.drawable.boton_home);
    this.homeButtonAltFrame.setBackgroundResource(R.drawable.boton_home);
    
    this.estadoView.setImageResource(R.drawable.playing);
    this.marcoView.setImageResource(R.drawable.eco1);
    // As in doScan, the static frame set first is replaced, and the animation-list set here is
    // what the cast below expects.
    this.marcoView.setImageResource(R.anim.animeco);
    
    this.ecoAnim = ((AnimationDrawable)this.marcoView.getDrawable());
    
    this.ecoAnim.start();
  }
}
