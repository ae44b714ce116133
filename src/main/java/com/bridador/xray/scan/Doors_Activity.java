/*
 * Runs a door x-ray scan screen: a live camera preview fills a frame, and once the intro popup is
 * dismissed a tap takes a picture while a scan bar sweeps down and back up. PhotoSaveTask turns
 * the captured JPEG into a rotated, colour-inverted photo with a door image painted over it, off
 * the UI thread, then hands it to photoBitmap. After a 2.8-second processing stage, a looping
 * printer-arm animation and a sliding result image play together. When the slide ends, printing
 * becomes false and the next tap returns to Principal_Activity. The camera is opened in onStart,
 * previewed in onResume and released in onStop or on back press; the sound players are released in
 * onPause and recreated in onResume.
 */
package com.bridador.xray.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Doors_Activity extends AdDisplayActivity
{
    private Camera camera;
    private CameraPreview cameraPreview;
    FrameLayout footerFrame, photoFrame, homeButton, homeButtonAlt;
    private Animation scanUpAnim, scanDownAnim;

    ImageView printerView, scannerView, statusIcon, resultImage, tempImage;
    AnimationDrawable scanDrawable, processDrawable;
    Animation printArm1, printArm2, printArm3, printArm4, printArm5, printArm6;

    /**
     * photoBitmap stays null until PhotoSaveTask finishes; doorBitmap keeps the last door overlay
     * decoded, across scans.
     */
    Bitmap photoBitmap, doorBitmap;

    LinearLayout popupLayout, footerLayout;
    private MediaPlayer scannerSound, printerSound;
    /**
     * Written in onResume and read by savePhoto to choose between a 270- and a 90-degree rotation.
     */
    int cameraFacing = 0;
    Animation translateAnim = null;
    /**
     * These flags drive doScan: doorReady turns true in doOk, scanStarted turns true on the first
     * accepted tap and never resets, and printing stays true until the result slide ends, which
     * also stops the printer-arm loop.
     */
    Boolean printing = true, scanStarted = false, doorReady = false;

    LinearLayout bannerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.door_layout);

        bannerLayout = (LinearLayout) findViewById(R.id.hueco_banner);
        showBanner(bannerLayout);
        showInterstitial();

        statusIcon = (ImageView)this.findViewById(R.id.iv_estado);
        printerView = (ImageView)this.findViewById(R.id.iv_impresora);
        scannerView = (ImageView)this.findViewById(R.id.iv_scanner);
        photoFrame =  (FrameLayout) this.findViewById(R.id.f_foto);
        footerFrame = (FrameLayout) this.findViewById(R.id.f_foter);
        tempImage = (ImageView)this.findViewById(R.id.f_temporal);
        resultImage = (ImageView)this.findViewById(R.id.f_x);
        homeButton = (FrameLayout)this.findViewById(R.id.f_boton);
        homeButtonAlt = (FrameLayout)this.findViewById(R.id.f_botonaco);
        popupLayout = (LinearLayout) findViewById(R.id.l_EMERGENTE);
        footerLayout = (LinearLayout) findViewById(R.id.l_foter);
        // The popup starts visible, and doScan ignores taps until doOk hides it.
        popupLayout.setVisibility(View.VISIBLE);
        translateAnim = AnimationUtils.loadAnimation(Doors_Activity.this, R.anim.anim_translate);

        // The preview is placed inside the f_foto frame but gets no camera until onResume calls
        // setCamera.
        cameraPreview = new CameraPreview(this, (SurfaceView) this.findViewById(R.id.surfaceView));
        cameraPreview.setLayoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT));
        FrameLayout cameraFrame = (FrameLayout) this.findViewById(R.id.f_foto);
        cameraFrame.addView(cameraPreview);
        cameraPreview.setKeepScreenOn(true);

        // Created here so the first onResume finds both players non-null and keeps them.
        scannerSound = MediaPlayer.create(this, R.raw.scanner);
        printerSound = MediaPlayer.create(this, R.raw.imprimir);
    }

    /**
     * Hiding the popup and setting doorReady unlocks doScan; repeat calls change nothing further.
     */
    public void doOk(View view)
    {
        popupLayout.setVisibility(View.GONE);
        doorReady = true;
    }

    /**
     * The preview's camera is cleared before release, and camera is nulled so the null check in
     * onStop skips a second release.
     */
    private void stopCamera() {
        cameraPreview.setCamera(null);
        camera.stopPreview();
        camera.release();
        camera=null;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // cameraFacing is read from camera id 0 and decides how savePhoto rotates the captured
        // image.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        cameraFacing = info.facing;
        // Relies on onStart having opened camera, since onStart always runs before onResume.
        camera.startPreview();
        cameraPreview.setCamera(camera);

        // onPause releases both players, so they are created again on a resume after it.
        if (scannerSound == null) scannerSound = MediaPlayer.create(this, R.raw.scanner);
        if (printerSound == null) printerSound = MediaPlayer.create(this, R.raw.imprimir);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // A new camera is opened on every start because onStop releases and nulls the previous
        // one.
        camera = Camera.open();
        // This rotates only the on-screen preview; the JPEG bytes are not rotated by it, so
        // savePhoto applies its own rotation.
        camera.setDisplayOrientation(90);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // camera is null here if onBackPressed already released it through stopCamera.
        if (camera != null) {
            camera.stopPreview();
            cameraPreview.setCamera(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The players are nulled after release so the null checks in the animation listeners skip
        // them.
        scannerSound.stop();
        scannerSound.release();
        scannerSound = null;
        printerSound.stop();
        printerSound.release();
        printerSound = null;
    }

    @Override
    public void onBackPressed() {
        // The camera is released here only if no scan has started; otherwise onStop releases it
        // after finish.
        startActivity(new Intent(Doors_Activity.this, Principal_Activity.class));
        overridePendingTransition(0,0);
        if (!scanStarted)
            stopCamera();
        finish();
    }

    /**
     * Handles three stages: taps before doOk do nothing, the first tap starts the scan, and later
     * taps leave once printing is false.
     */
    public void doScan(View view)
    {
        if (doorReady)
        {
            if (!scanStarted)
            {
                // Set before the capture so a second tap cannot start another picture or animation
                // chain.
                scanStarted = true;
                // The picture arrives later through pictureCallback. PhotoSaveTask then builds it on
                // a background thread and hands it to photoBitmap on the UI thread, not this call.
                takePicture();
                tempImage.setImageBitmap(photoBitmap);
                statusIcon.setImageResource(R.drawable.scanning);
                // The bar moves down, its end starts the upward move, and the upward end calls
                // showProcessing.
                scanDownAnim = AnimationUtils.loadAnimation(Doors_Activity.this, R.anim.abajo);
                scannerView.startAnimation(scanDownAnim);
                scanDownAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        scannerView.setVisibility(View.VISIBLE);
                        // Swaps in a frame animation and starts it; the scanner sound plays only
                        // if onPause has not released the player.
                        scannerView.setImageResource(R.anim.animrayo);
                        scanDrawable = (AnimationDrawable) scannerView.getDrawable();
                        scanDrawable.start();
                        if (scannerSound != null) scannerSound.start();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        scannerView.setVisibility(View.INVISIBLE);
                        scannerView.startAnimation(scanUpAnim);
                    }
                });

                // Loaded after the down animation starts, which is still in time because that
                // animation's end callback fires on a later UI frame.
                scanUpAnim = AnimationUtils.loadAnimation(Doors_Activity.this, R.anim.arriba);
                scanUpAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        scanDrawable.start();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        showProcessing();
                    }
                });

            }
            else
            {
                // Taps during the print stage are ignored.
                if (!printing)
                {
                    startActivity(new Intent(Doors_Activity.this, Principal_Activity.class));
                    overridePendingTransition(0, 0);
                    finish();
                }
            }
        }
    }

    protected void showProcessing(){
        statusIcon.setImageResource(R.drawable.processing);
        statusIcon.setImageResource(R.anim.procesando);
        // The cast needs the drawable just set to be an AnimationDrawable; its frames loop until
        // printAnimation sets the printing image.
        processDrawable = (AnimationDrawable) statusIcon.getDrawable();
        processDrawable.start();
        // Shows photoBitmap only if PhotoSaveTask has already finished; otherwise onPostExecute
        // shows it when it arrives.
        showPhotoPreview();
        // After 2800 ms the printer loop and the result slide start together on the UI thread,
        // where this Handler was created.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                printAnimation();
                showResult();
            }
        }, 2800);
    }

    private void showPhotoPreview() {
        resultImage.setImageBitmap(photoBitmap);
    }

    protected void showResult(){
        resultImage.setVisibility(View.VISIBLE);
        // The listener is set just after starting, before any callback can fire, because callbacks
        // come on later UI frames.
        resultImage.startAnimation(translateAnim);
        translateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The players are null if onPause has run during the scan.
                if (scannerSound != null) scannerSound.stop();
                if (printerSound != null) printerSound.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Turning printing false stops the arm loop after its current sixth step ends and
                // lets doScan's next tap leave the screen.
                printing = false;
                homeButton.setBackgroundResource(R.drawable.boton_home);
                homeButtonAlt.setBackgroundResource(R.drawable.boton_home);
                statusIcon.setImageResource(R.drawable.results);
            }
        });
    }

    /**
     * Loads six arm animations anew on each call and chains them on printerView; each end starts
     * the next, and the sixth restarts the whole chain while printing is true.
     */
    protected void printAnimation(){
        statusIcon.setImageResource(R.drawable.printing);
        printArm1 = AnimationUtils.loadAnimation(Doors_Activity.this, R.anim.brazo);
        printArm2 = AnimationUtils.loadAnimation(Doors_Activity.this, R.anim.brazo2);
        printArm3 = AnimationUtils.loadAnimation(Doors_Activity.this, R.anim.brazo3);
        printArm4 = AnimationUtils.loadAnimation(Doors_Activity.this, R.anim.brazo4);
        printArm5 = AnimationUtils.loadAnimation(Doors_Activity.this, R.anim.brazo5);
        printArm6 = AnimationUtils.loadAnimation(Doors_Activity.this, R.anim.brazo6);
        printerView.startAnimation(printArm1);
        printArm1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                printerView.startAnimation(printArm2);
            }
        });
        printArm2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                printerView.startAnimation(printArm3);
            }
        });
        printArm3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                printerView.startAnimation(printArm4);
            }
        });
        printArm4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                printerView.startAnimation(printArm5);
            }
        });
        printArm5.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                printerView.startAnimation(printArm6);
            }
        });
        printArm6.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // Recursion here restarts from the first step with fresh Animation objects.
                if (printing == true)
                    printAnimation();
            }
        });
    }

    /**
     * The camera stops its preview after taking the picture, and no code here restarts it.
     */
    private void takePicture() {
        camera.takePicture(shutterCallback, rawCallback, pictureCallback);
    }

    Camera.PictureCallback rawCallback = new Camera.PictureCallback()
    {
        public void onPictureTaken(byte[] data, Camera camera)
        {
        }
    };

    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback()
    {
        public void onShutter()
        {
        }
    };

    /**
     * The third takePicture callback receives the JPEG bytes, and file and bitmap work are passed
     * to PhotoSaveTask to keep them off the UI thread.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback()
    {
        public void onPictureTaken(byte[] data, Camera camera)
        {
            // The bytes are wrapped in an array to fit the byte[] varargs, so savePhoto reads them
            // as params[0].
            new PhotoSaveTask().execute(new byte[][]{data});
        }
    };

    /**
     * Writes the captured bytes to a file, decodes them, rotates and inverts the image, and paints
     * the selected door on top. It runs off the UI thread and returns the result, or null when
     * saving fails; onPostExecute hands it to photoBitmap on the UI thread and shows it.
     */
    private class PhotoSaveTask extends AsyncTask<byte[], Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(byte[]... params) {
            return savePhoto(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread, so photoBitmap is only written from there; a null result
            // leaves the preview cleared.
            photoBitmap = result;
            showPhotoPreview();
        }

        protected Bitmap savePhoto(byte[]... params)
        {
            FileOutputStream outStream = null;
            Bitmap photo = null;
            try {
                // onStop may already have released the camera.
                Camera openCamera = camera;
                if (openCamera != null)
                    openCamera.stopPreview();
                // The file path and name are fixed, so each scan overwrites the file from the
                // previous one; mkdirs creates missing folders and is harmless when they exist.
                File sdCard = Environment.getExternalStorageDirectory();

                File dir = new File(sdCard.getAbsolutePath() + "/XRay-MultiScan/Temp");
                dir.mkdirs();
                // decodeFile reads the image format from the bytes, so the .png name has no effect
                // on decoding.
                String fileName = String.format("Temp.png");

                File outFile = new File(dir, fileName);
                outStream = new FileOutputStream(outFile);
                // The inner finally closes the stream even when writing fails; the IOException
                // then reaches the outer catch and null is returned.
                try {
                    outStream.write(params[0]);
                    outStream.flush();
                } finally {
                    outStream.close();
                }
                Bitmap myImage = BitmapFactory.decodeFile(outFile.getAbsolutePath());

                Matrix m = new Matrix();
                Log.e("", myImage.getWidth() + "," + myImage.getHeight());
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                    m.postRotate(270);
                else
                    m.postRotate(90);

                // Width and height swap at 90 or 270 degrees; for example, a 1600x1200 capture
                // becomes a 1200x1600 photo.
                photo = Bitmap.createBitmap(myImage, 0, 0, myImage.getWidth(), myImage.getHeight(), m, true);
                // A value of -1 inverts the colours and returns a new mutable bitmap, which the
                // Canvas below needs to draw into.
                photo = applyColorFilter(photo, -1);

                // The door extra defaults to 1; any value outside 1 to 4 leaves doorBitmap as an
                // earlier scan left it.
                switch (getIntent().getIntExtra("door", 1))
                {
                    case 1:
                        doorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.door1);
                        break;
                    case 2:
                        doorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.door2);
                        break;
                    case 3:
                        doorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.door3);
                        break;
                    case 4:
                        doorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.door4);
                        break;
                }

                Canvas c = new Canvas( photo );
                Paint paint = new Paint();
                paint.setAlpha(255);
                // Sizes come from the unrotated capture: from 1600x1200 the door becomes 1200x1800
                // and is drawn at the top left of a 1200x1600 photo, filling its width and
                // clipping 200 pixels at the bottom.
                Bitmap scaledBM = Bitmap.createScaledBitmap(doorBitmap, (int)(myImage.getWidth() * 0.75), (int)(myImage.getHeight() * 1.5), true);
                c.drawBitmap( scaledBM, 0, 0, paint );

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return photo;
        }
    }

    // Scales each colour channel by val around mid-grey; a val of -1 inverts the colours.
    public static Bitmap applyColorFilter(Bitmap srcBmp, float val) {
        // Each channel becomes val*c + 128*(1-val) while alpha is kept; with val -1 the offset is
        // 256, so 200 becomes 56 and 0 becomes 256, clamped to 255; val 1 leaves colours
        // unchanged.
        float[] colorTransform = { val, 0, 0, 0, 128* (1 - val), 0, val, 0, 0, 128* (1 - val), 0, 0, val, 0, 128* (1 - val), 0, 0, 0, 1, 0 };
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(colorTransform);

        // The destination matches the source's size and config and receives the filtered draw, so
        // the source bitmap is not modified.
        Bitmap dstBmp = Bitmap.createBitmap(srcBmp.getWidth(), srcBmp.getHeight(), srcBmp.getConfig());

        Canvas canvas = new Canvas(dstBmp);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(srcBmp, 0, 0, paint);

        return dstBmp;
    }
}
