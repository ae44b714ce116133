package com.bridador.xray.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Home screen, to which every other screen returns. Its one button opens the category menu.
 */
public class Principal_Activity extends AdDisplayActivity {
	
	LinearLayout bannerLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//Remove title bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//Remove notification bar
		setContentView(R.layout.principal_layout);
		bannerLayout = (LinearLayout) findViewById(R.id.hueco_banner);
		showBanner(bannerLayout);
	}
	
	public void doStart(View view){
		
		Intent intent;
		intent = new Intent(this, Seleccion_Activity.class);
		
		// Avoid transition between activities
		startActivity(intent);
		overridePendingTransition(0, 0);
        
		finish();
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
}
