/*
 * Menu for the first group of scan pictures. doHead through doRightHand open Scan_Activity with
 * "tipo" set from 1 to 6 in button order and then finish this menu. Back leads to
 * Principal_Activity. Scan_Activity's showItemImage turns each number into its picture, so the two
 * must change together.
 */
package com.bridador.xray.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

public class Seleccion_Regular_Activity extends AdDisplayActivity {
	
	LinearLayout bannerLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//Remove title bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//Remove notification bar
		setContentView(R.layout.seleccion_regular_layout);
		bannerLayout = (LinearLayout) findViewById(R.id.hueco_banner);
		showBanner(bannerLayout);
	}
	
	public void doHead(View view){
	
		Intent intent;
		intent = new Intent(this, Scan_Activity.class);
		// Type 1 is also what Scan_Activity falls back to when the extra is missing.
		intent.putExtra("tipo", 1);
		
		// Avoid transition between activities
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}
	
	public void doLeftFoot(View view){
		
		Intent intent;
		intent = new Intent(this, Scan_Activity.class);
		intent.putExtra("tipo", 2);
		
		// Avoid transition between activities
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}
	
	/**
	 * Type 3 shows the same drawable as type 2, which Scan_Activity mirrors about the Y axis.
	 */
	public void doRightFoot(View view){
		
		Intent intent;
		intent = new Intent(this, Scan_Activity.class);
		intent.putExtra("tipo", 3);
		
		// Avoid transition between activities
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}
	
	public void doThorax(View view){
		
		Intent intent;
		intent = new Intent(this, Scan_Activity.class);
		intent.putExtra("tipo", 4);
		
		// Avoid transition between activities
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}
	
	public void doLeftHand(View view){
		
		Intent intent;
		intent = new Intent(this, Scan_Activity.class);
		intent.putExtra("tipo", 5);
		
		// Avoid transition between activities
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}
	
	/**
	 * Type 6 shows the same drawable as type 5, mirrored by Scan_Activity.
	 */
	public void doRightHand(View view){
			
		Intent intent;
		intent = new Intent(this, Scan_Activity.class);
		intent.putExtra("tipo", 6);
		
		// Avoid transition between activities
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}
	
	
	/**
	 * Back starts the main screen explicitly, because Seleccion_Activity finished itself when it
	 * opened this menu.
	 */
	@Override
    public void onBackPressed() {
    	
    	Intent intent;
		intent = new Intent(this, Principal_Activity.class);
		
		// Avoid transition between activities
		startActivity(intent);
	    overridePendingTransition(0, 0);
	    finish();
	}
	
	
	/**
	 * onStart and onStop pair the analytics activityStart and activityStop calls.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Google Analytics
		EasyTracker.getInstance(this).activityStart(this);
	}
    
    @Override
	protected void onStop() {
		super.onStop();
        
		// Google Analytics
        EasyTracker.getInstance(this).activityStop(this);
	}
}
