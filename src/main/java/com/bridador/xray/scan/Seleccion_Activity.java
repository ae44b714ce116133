/*
 * Category menu that leads to the regular, funny, bags, doors and baby screens. Every category tap
 * first checks the "primeraV" preference. On the very first tap ever, it stores false and opens
 * the rating prompt instead of moving on, so the user must tap again to continue. Later taps open
 * the chosen screen and close this menu. onCreate also resets the static launchState to 0, which
 * Scan_Activity reads to decide on its interstitial and its relaunch.
 */
package com.bridador.xray.scan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

public class Seleccion_Activity extends AdDisplayActivity {
	
	LinearLayout bannerLayout;
	SharedPreferences prefs;
	/**
	 * Shared with Scan_Activity. It is 0 after this menu is created, and Scan_Activity.onResume
	 * then moves it between 1 and 2.
	 */
	static int launchState;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.seleccion_layout);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		bannerLayout = (LinearLayout) findViewById(R.id.hueco_banner);
		showBanner(bannerLayout);
		showInterstitial();
		// Reset on every creation, so the next Scan_Activity opened from this menu shows the
		// interstitial again.
		launchState = 0;
	} 
	
	
	@Override
    public void onBackPressed() {
    	
    	Intent intent;
		intent = new Intent(this, Principal_Activity.class);
		
		// Avoid transition between activities
		startActivity(intent);
	    overridePendingTransition(0, 0);
	    finish();

	}
	
	public void doRegular(View view){
		
		// The preference defaults to true when absent, so a fresh install takes this branch
		// exactly once. commit() writes the false value before the prompt opens, so later taps in
		// any of the five categories go straight through.
		if(prefs.getBoolean("primeraV", true)){	
			
        	// we are recording the ALREADY RUN
			SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("primeraV", false);
            edit.commit();
            showRatingDialog();
    	}
		
		else {
			Intent intent;
			intent = new Intent(this, Seleccion_Regular_Activity.class);
			
			// Avoid transition between activities
			startActivity(intent);
		    overridePendingTransition(0, 0);
			finish();
		}
	}
	
	public void doFunny(View view){
		
		// Same first-tap rule as doRegular, sharing the one "primeraV" flag.
		if(prefs.getBoolean("primeraV", true)){	
			
        	// we are recording the ALREADY RUN
			SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("primeraV", false);
            edit.commit();
            showRatingDialog();
    	}
		
		else {
			Intent intent;
			intent = new Intent(this, Seleccion_Funny_Activity.class);
			
			// Avoid transition between activities
			startActivity(intent);
		    overridePendingTransition(0, 0);
			finish();
		}
	}
	
	public void doBags(View view){
		
		if(prefs.getBoolean("primeraV", true)){	
			
        	// we are recording the ALREADY RUN
			SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("primeraV", false);
            edit.commit();
            showRatingDialog();
    	}
		
		else {
			Intent intent;
			intent = new Intent(this, Seleccion_Bags_Activity.class);
			
			// Avoid transition between activities
			startActivity(intent);
		    overridePendingTransition(0, 0);
			finish();
		}
	}
	
	public void doDoors(View view){
		
		if(prefs.getBoolean("primeraV", true)){	
			
        	// we are recording the ALREADY RUN
			SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("primeraV", false);
            edit.commit();
            showRatingDialog();
    	}
		
		else {
			Intent intent;
			intent = new Intent(this, Seleccion_Doors_Activity.class);
			
			// Avoid transition between activities
			startActivity(intent);
		    overridePendingTransition(0, 0);
			finish();
		}
	}

	public void doBaby(View view){
		
		// The flag is shared, so whichever category is tapped first triggers the prompt, and this
		// one then navigates directly.
		if(prefs.getBoolean("primeraV", true)){	
			
        	// we are recording the ALREADY RUN
			SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("primeraV", false);
            edit.commit();
            showRatingDialog();
    	}
		
		else {
			Intent intent;
			intent = new Intent(this, Baby_Activity.class);
			
			// Avoid transition between activities
			startActivity(intent);
		    overridePendingTransition(0, 0);
			finish();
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
		super.onStop();
        
		// Google Analytics
        EasyTracker.getInstance(this).activityStop(this);
	}
	
	
	/**
	 * Starts the prompt on top without finishing this menu, so closing the prompt returns here.
	 */
	public void showRatingDialog(){
		
		Intent intent;
		intent = new Intent(this, StarsDialogo.class);		
		startActivity(intent);
	}
}
