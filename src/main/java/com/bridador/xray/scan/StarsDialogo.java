/*
 * Rating prompt that Seleccion_Activity starts on the first category tap. It fills the question
 * and both button labels from string resources and gives the question text the roboto.ttf asset
 * font. Both buttons route to onClick: rate tries to open a store link and then closes the prompt,
 * while no just closes it. Touches outside the window, on API 11 and up, and key presses do not
 * close the prompt.
 */
package com.bridador.xray.scan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class StarsDialogo extends Activity implements View.OnClickListener{
	
	private String questionText = "";
    private String rateText = "";
    private String noText;

    private TextView titleView;
    private TextView contentView;

    private Button rateButton;
    private Button noButton;	

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//Remove title bar
        // setFinishOnTouchOutside exists from API 11 on, hence the version check and the NewApi
        // suppression.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
        	setFinishOnTouchOutside(false);
        }
        
		setContentView(R.layout.starsdialogo);
		questionText = getResources().getString(R.string.pregunta);
        rateText = getResources().getString(R.string.rate);
        noText = getResources().getString(R.string.no);
        
        titleView = (TextView) findViewById(R.id.titulo);
        contentView = (TextView) findViewById(R.id.contenido);
        
        // Set font
        Typeface type = Typeface.createFromAsset(getAssets(),"roboto.ttf");
        // Only the question text gets the asset font.
        contentView.setTypeface(type);
                
        rateButton = (Button) findViewById(R.id.btn_rate);
        noButton = (Button) findViewById(R.id.btn_no);
        
        contentView.setText(questionText);
        
        rateButton.setText(rateText);
        noButton.setText(noText);
        
        rateButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Clicks from any view other than the two buttons are ignored.
		switch(view.getId()){
        case R.id.btn_rate:
        	openMarket();
        break;
        case R.id.btn_no:
            finish();
        break;
        }
	}
	
	public void openMarket() {
		final String appPackageName = "com.exampleapps.xray.scan"; // package name of the app
    	try {
    		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                + appPackageName)));
    	} catch (ActivityNotFoundException e) {
    		// No app handles store links; the prompt still closes.
    	}
    	// This runs after the start attempt, whether it worked or not, so the prompt is already
    	// gone when the user comes back.
    	finish();
	}
	
	//Sustituir vuelta atrás
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the base Activity's key handling, where back
		// normally begins, so back does not close the prompt and its buttons are the only way out.
		return false;
    }
}
