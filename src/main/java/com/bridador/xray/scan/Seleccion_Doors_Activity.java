/*
 * Menu of four door choices. doNews, doMonkey, doCasual and doGroup open Doors_Activity with the
 * extra "door" set to 1, 2, 3 and 4, and each then finishes this menu. Back leads to
 * Principal_Activity, and analytics tracking is started and stopped with visibility.
 */
package com.bridador.xray.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

public class Seleccion_Doors_Activity extends AdDisplayActivity {
	
	LinearLayout bannerLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//Remove title bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//Remove notification bar
		setContentView(R.layout.seleccion_doors_layout);
		bannerLayout = (LinearLayout) findViewById(R.id.hueco_banner);
		showBanner(bannerLayout);
	} 
	
	public void doNews(View view){
		
		Intent intent;
		intent = new Intent(this, Doors_Activity.class);
		// The value under "door" is the only thing that differs between the four handlers.
		intent.putExtra("door", 1);
		
		// Avoid transition between activities
		startActivity(intent);
		overridePendingTransition(0, 0);
        
		// finish() drops this menu from the back stack once the next screen is started.
		finish();
	}
	
	public void doMonkey(View view){
		
		Intent intent;
		intent = new Intent(this, Doors_Activity.class);
		intent.putExtra("door", 2);
		
		// Avoid transition between activities
		startActivity(intent);
		overridePendingTransition(0, 0);
		
		finish();
	}
	
	public void doCasual(View view){
		
		Intent intent;
		intent = new Intent(this, Doors_Activity.class);
		intent.putExtra("door", 3);
		
		// Avoid transition between activities
		startActivity(intent);
		overridePendingTransition(0, 0);
		
		finish();
	}
	
	public void doGroup(View view){
		
		Intent intent;
		intent = new Intent(this, Doors_Activity.class);
		intent.putExtra("door", 4);
		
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
