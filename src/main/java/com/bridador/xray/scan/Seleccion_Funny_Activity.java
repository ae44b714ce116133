/*
 * Menu for the second group of scan pictures. Each button opens Scan_Activity with "tipo" set from
 * 7 to 12 and then finishes this menu, and back leads to Principal_Activity. Scan_Activity maps
 * each number to its picture in showItemImage, so the numbers here must stay in step with that
 * switch.
 */
package com.bridador.xray.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

public class Seleccion_Funny_Activity extends AdDisplayActivity {
	
	LinearLayout bannerLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//Remove title bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//Remove notification bar
		setContentView(R.layout.seleccion_funny_layout);
		bannerLayout = (LinearLayout) findViewById(R.id.hueco_banner);
		showBanner(bannerLayout);
	}
	
	/**
	 * Types 7 to 12 are the upper half of Scan_Activity's 1-to-12 picture switch;
	 * Seleccion_Regular_Activity sends 1 to 6.
	 */
	public void doGamer(View view){
		
		Intent intent;
		intent = new Intent(this, Scan_Activity.class);
		intent.putExtra("tipo", 7);
		
		// Avoid transition between activities
		startActivity(intent);
		overridePendingTransition(0, 0);
        
		// finish() removes this menu, so back from the scan screen cannot return here.
		finish();
	}
	
	public void doCigar(View view){
		
		Intent intent;
		intent = new Intent(this, Scan_Activity.class);
		intent.putExtra("tipo", 8);
		
		// Avoid transition between activities
		startActivity(intent);
		overridePendingTransition(0, 0);
        
		finish();
	}
	
	public void doAlien(View view){
		
		Intent intent;
		intent = new Intent(this, Scan_Activity.class);
		intent.putExtra("tipo", 9);
		
		// Avoid transition between activities
		startActivity(intent);
		overridePendingTransition(0, 0);
        
		finish();
	}
	
	public void doBurger(View view){
		
		Intent intent;
		intent = new Intent(this, Scan_Activity.class);
		intent.putExtra("tipo", 10);
		
		// Avoid transition between activities
		startActivity(intent);
		overridePendingTransition(0, 0);
        
		finish();
	}
	
	/**
	 * Types 11 and 12 each have their own drawable, whereas the regular hands, types 5 and 6,
	 * share one mirrored image.
	 */
	public void doLeft(View view){
		
		Intent intent;
		intent = new Intent(this, Scan_Activity.class);
		intent.putExtra("tipo", 11);
		
		// Avoid transition between activities
		startActivity(intent);
		overridePendingTransition(0, 0);
        
		finish();
	}
	
	public void doRight(View view){
		
		Intent intent;
		intent = new Intent(this, Scan_Activity.class);
		intent.putExtra("tipo", 12);
		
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
