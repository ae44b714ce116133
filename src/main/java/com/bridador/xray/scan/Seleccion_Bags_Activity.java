/*
 * Menu of four bag choices. Each button opens Bags_Activity with the extra "bag" set to 1, 2, 3 or
 * 4 and then finishes this menu, and back leads to Principal_Activity. The banner and the
 * analytics start and stop calls are set up as on the other selection menus.
 */
package com.bridador.xray.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

public class Seleccion_Bags_Activity extends AdDisplayActivity {
	
	LinearLayout bannerLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//Remove title bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//Remove notification bar
		setContentView(R.layout.seleccion_bags_layout);
		bannerLayout = (LinearLayout) findViewById(R.id.hueco_banner);
		showBanner(bannerLayout);
	}
	
	/**
	 * The numbers 1 to 4 follow the button order doObject1 to doObject4 and travel under the key
	 * "bag".
	 */
	public void doObject1(View view){
		
		Intent intent;
		intent = new Intent(this, Bags_Activity.class);
		intent.putExtra("bag", 1);
		
		// Avoid transition between activities
		startActivity(intent);
		overridePendingTransition(0, 0);
        
		// finish() drops this menu from the back stack after the next screen is started.
		finish();
	}
	
	public void doObject2(View view){
		
		Intent intent;
		intent = new Intent(this, Bags_Activity.class);
		intent.putExtra("bag", 2);
		
		// Avoid transition between activities
		startActivity(intent);
		overridePendingTransition(0, 0);
        
		finish();
	}
	
	public void doObject3(View view){
		
		Intent intent;
		intent = new Intent(this, Bags_Activity.class);
		intent.putExtra("bag", 3);
		
		// Avoid transition between activities
		startActivity(intent);
		overridePendingTransition(0, 0);
        
		finish();
	}
	
	public void doObject4(View view){
		
		Intent intent;
		intent = new Intent(this, Bags_Activity.class);
		intent.putExtra("bag", 4);
		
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
	 * activityStart and activityStop are paired in onStart and onStop, so each visible period is
	 * reported.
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
