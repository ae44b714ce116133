/*
 * Shows a remotely configured, one-time notice before the main screen, or skips straight to it.
 * onCreate sends a first-run broadcast and shows a blocking progress dialog. If a network is up,
 * it fetches one Parse object in the background. The callback copies ad ids into the static
 * fields, reads the link, active flag, country list and notice type, and then calls either
 * showNotice or openMain. No network, a query error, a thrown exception or an unmatched country
 * all end in openMain, which starts Principal_Activity and finishes this activity; once the notice
 * is up, OK (via the link's result), close and Back lead there too.
 */
package com.bridador.xray.scan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.parse.GetCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

public class Aviso extends Activity
  implements View.OnClickListener
{
  String adType;
  String banner;
  /**
   * Keeps the default "a" unless the remote "Banner" value is non-null; being static, the value
   * set by the callback outlives this activity instance and needs no reference to it.
   */
  public static String bannerId = "a";
  String country;
  private Button okButton;
  private SharedPreferences prefs;
  String interstitial;
  public static String interstitialId = "a";
  /**
   * Same rule as the other static ids, filled from the remote "Interstitialsec" column when that
   * is non-null.
   */
  public static String interstitialSecId = "t";
  ProgressDialog progressDialog;
  private ImageView closeButton;
  private TextView titleView;
  private TextView contentView;
  String interstitialSec;
  String locale;
  public static int state = 1;
  
  private String title = "";
  private String content = "";
  private String buttonText = "";
  private int visitCount = 0;
  /**
   * Stays null until the callback reads "Url"; openUrl parses whatever is here when OK is tapped.
   */
  String url = null;
  /**
   * False until the callback reads "Activo"; while false, the notice is never shown.
   */
  boolean active = false;
  
  @SuppressLint({"NewApi"})
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // checkFirstRunBroadcast reloads the same default preferences into this field, so both reads
    // see one store.
    this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
    
    // Runs before the network check, so the one-time broadcast goes out on first launch even when
    // offline.
    checkFirstRunBroadcast();
    
    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setIndeterminate(true);
    this.progressDialog.setMessage("Loading...");
    // The dialog cannot be cancelled by the user, so every exit path below dismisses it before
    // leaving.
    this.progressDialog.setCancelable(false);
    this.progressDialog.show();
    try
    {
      // Without an active, connected network, Parse is skipped entirely and the main screen opens
      // at once.
      if (isNetworkAvailable(this))
      {
        Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", 
          "YOUR_PARSE_CLIENT_KEY");
        // Fetch the remote notice settings (ad ids, target countries, link)
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Aviso");
        // getInBackground returns immediately, so onCreate finishes with the dialog still showing;
        // done runs later with either the object or a non-null exception.
        query.getInBackground("z0Yn3I5Phx", new GetCallback<ParseObject>()
        {
          public void done(ParseObject object, ParseException e)
          {
            if (e == null)
            {
              Aviso.this.progressDialog.dismiss();
              try
              {
        		// The full locale string, such as "es_MX", is matched below with contains rather
        		// than by equality.
        		Aviso.this.locale = Aviso.this.getResources().getConfiguration().locale.toString();
        		Aviso.this.interstitial = ((String)object.get("Interstitial"));
				Aviso.this.banner = ((String)object.get("Banner"));
				Aviso.this.interstitialSec = ((String)object.get("Interstitialsec"));
					
        		// The null checks keep the earlier static value when a column is absent from the
        		// remote object.
        		if(Aviso.this.interstitial!=null){
        		  Aviso.interstitialId=Aviso.this.interstitial;
        		}
        		if(Aviso.this.banner!=null){
        		  Aviso.bannerId=Aviso.this.banner;
        		}
        		if(Aviso.this.interstitialSec!=null){
          		  Aviso.interstitialSecId=Aviso.this.interstitialSec;
          		}


				Aviso.this.url = ((String)object.get("Url"));
				// If "Activo" is missing, the cast gives null and booleanValue throws; the catch
				// below then sends the user to the main screen.
				Aviso.this.active = ((Boolean)object.get("Activo")).booleanValue();
				Aviso.this.country = ((String)object.get("Pais"));
        		Aviso.this.adType = ((String)object.get("Tipoaviso"));
              }
              catch (Exception ex)
              {
            	  Aviso.this.openMain();
                return;
              }
              // The preference defaults to true, so a first run passes this test; after the notice
              // has been shown once it is false and the main screen always opens.
              if ((!Aviso.this.prefs.getBoolean("primeraVez", true)) || (!Aviso.this.active) || (Aviso.this.country == null) || (Aviso.this.country.length() == 0))
              {
                Aviso.this.openMain();
              }
              else
              {
                // The notice is shown only once, and only if the locale matches a listed country or "todos"
                String[] array = Aviso.this.country.split(",");
                boolean isCountry = false;
                for (int i = 0; (i < array.length) && (!isCountry); i++) {
                  if ((Aviso.this.locale.contains(array[i])) || ("todos".equals(array[i]))) {
                    isCountry = true;
                  }
                }
                if (isCountry)
                {
                  // The flag is written before the notice appears, so leaving without tapping
                  // anything still prevents a second showing; commit writes synchronously.
                  Aviso.this.prefs.edit().putBoolean("primeraVez", false).commit();
                  Aviso.this.showNotice();
                }
                else
                {
                  Aviso.this.openMain();
                }
              }
            }
            else
            {
              // A failed query still clears the dialog and continues to the main screen, so the
              // notice never blocks startup.
              Aviso.this.progressDialog.dismiss();
              Aviso.this.openMain();
            }
          }
        });
      }
      else
      {
        this.progressDialog.dismiss();
        openMain();
      }
    }
    catch (Exception ex)
    {
      this.progressDialog.dismiss();
      openMain();
    }
  }
  
  /**
   * setFinishOnTouchOutside exists only from Honeycomb on, so older devices skip it; setting it
   * false keeps a touch outside the window from finishing the activity.
   */
  @SuppressLint({"NewApi"})
  public void showNotice()
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setFinishOnTouchOutside(false);
    }
    setContentView(R.layout.aviso);
    // Only the exact string "1" picks the new-version text; any other type, including null, picks
    // the recommendation text.
    if ("1".equals(this.adType) )
    {
      this.title = "Oops";
      this.content = "There is a new version available more optimized for Android > 2.3 and have more features \nDonwload the new version\nIts FREE";
      // The locale checks have no else, so if the locale string contains several codes the last
      // matching check wins; with no match the English text stays.
      if (this.locale.contains("es")) {
        this.content = "Hay una nueva version disponible mas optimizada para Android > 2.3 y tiene mas opciones.\nDescarga la nueva version\nEs Gratis !";
      }
      if (this.locale.contains("fr")) {
        this.content = "Une nouvelle version améliorée avec plus d'options est disponible pour Android > 2.3.\nTélécharge la nouvelle version.\nC'est gratuit !";
      }
      if (this.locale.contains("ru")) {
        this.content = "\u0421\u0443\u0449\u0435\ufffd?\u0442\u0432\u0443\u0435\u0442 \u043d\u043e\u0432\u0430\ufffd? \u0432\u0435\u0440\ufffd?\u0438\ufffd? \u0431\u043e\u043b\u0435\u0435 \u043e\u043f\u0442\u0438\u043c\u0430\u043b\u044c\u043d\u0430\ufffd? \u0434\u043b\ufffd? \ufffd?\u043d\u0434\u0440\u043e\u0438\u0434\u0430 >2.3 \u0438\u043c\u0435\u0435\u0442 \u0431\u043e\u043b\u044c\u0448\u0435 \u0438\u043d\ufffd?\u0442\u0440\u0443\u043c\u0435\u043d\u0442\u043e\u0432.\n\u0421\u043a\u0430\u0447\u0430\u0439 \u043d\u043e\u0432\u0443\u044e \u0432\u0435\u0440\ufffd?\u0438\u044e \u0431\u0435\ufffd?\u043f\u043b\u0430\u0442\u043d\u043e.!";
      }
      if (this.locale.contains("it")) {
        this.content = "\u00c9 disponibile una nuova versione ottimizzata per Android > 2.3 possiede pi\u00fa strumenti\nScarica la nuova versione.\n\u00e8 gratis!";
      }
      if (this.locale.contains("uk")) {
        this.content = "\u0414\u043e\ufffd?\u0442\u0443\u043f\u043d\u0430 \u043d\u043e\u0432\u0430, \u0431i\u043b\u044c\u0448 \u043e\u043f\u0442\u0438\u043ci\u0437\u043e\u0432\u0430\u043d\u0430 \u0432\u0435\u0440\ufffd?i\ufffd? \u0434\u043b\ufffd? \ufffd?\u043d\u0434\u0440\u043ei\u0434 >  2.3 \ufffd?\u043a\u0430 \u043c\u0430\ufffd? \u0431i\u043b\u044c\u0448\u0435 \u0438\u043d\ufffd?\u0442\u0440\u0443\u043c\u0435\u043d\u0442i\u0432.\n\u0417\u0430\u0432\u0430\u043d\u0442\u0430\u0436\u0443\u0439 \u043d\u043e\u0432\u0443 \u0432\u0435\u0440\ufffd?i\u044e.";
      }
      if (this.locale.contains("tr")) {
        this.content = "Daha fazla Android> 2.3 daha fazla araç var için optimize edilmiş mevcut yeni bir sürümü var.\nYeni sürümünü indirin.\nBu Bedava var.";
      }
      if (this.locale.contains("pl")) {
        this.content = "Jest nowa , zoptymalizowana  wersja dla systemu Android> 2.3 ma więcej narzędzi.\nPobierz nową wersję.\nZa darmo";
      }
      if (this.locale.contains("bg")) {
        this.content = "\ufffd?\u0430\u043b\u0438\u0446\u0435 \u0435 \u043d\u043e\u0432\u0430  \u043e\u043f\u0442\u0438\u043c\u0438\u0437\u0438\u0440\u0430\u043d\u0430 \u0432\u0435\u0440\ufffd?\u0438\ufffd? \u0437\u0430 Android> 2.3 \u0438\u043c\u0430 \u043f\u043e\u0432\u0435\u0447\u0435 \u0438\u043d\ufffd?\u0442\u0440\u0443\u043c\u0435\u043d\u0442\u0438.\n\u0418\u0437\u0442\u0435\u0433\u043b\u0435\u0442\u0435 \u043d\u043e\u0432\u0430\u0442\u0430 \u0432\u0435\u0440\ufffd?\u0438\ufffd?.\n\u0411\u0435\u0437\u043f\u043b\u0430\u0442\u043d\u043e.";
      }
      if (this.locale.contains("pt")) {
        this.content = "H\u00e1 uma nova vers\u00e3o dispon\u00edvel mais otimizado para Android> 2.3 e tem mais op\u00e7\u00f5es\nBaixe a nova vers\u00e3o\n\u00c9 gr\u00e1tis!";
      }
      if (this.locale.contains("de")) {
        this.content = "Es gibt eine neue Version optimiert für Android> 2.3 verfügbar, die weitere Optionen hast.\nDownloaden Sie die neue Version\nEs ist kostenlos!";
      }
      this.buttonText = "OK";
    }
    else
    {
      this.title = "Stop";
      this.content = "You need to download this other application if you like free applications.\nWe recommend it";
      if (this.locale.contains("es")) {
        this.content = "Tú necesitas descargar esta otra aplicacion si te gustan las aplicaciones gratuitas .\nTe la recomendamos";
      }
      if (this.locale.contains("fr")) {
        this.content = "Vous devez télécharger cette autre application si vous aimez les applications gratuites.\nNous recommandons";
      }
      if (this.locale.contains("ru")) {
        this.content = "\u0412\u044b \u0434\u043e\u043b\u0436\u043d\u044b \ufffd?\u043a\u0430\u0447\u0430\u0442\u044c \ufffd?\u0442\u043e\u0442 \u0434\u0440\u0443\u0433\u043e\u0435 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435, \u0435\ufffd?\u043b\u0438 \u0412\u0430\u043c \u043d\u0440\u0430\u0432\u0438\u0442\ufffd?\ufffd? \u0431\u0435\ufffd?\u043f\u043b\u0430\u0442\u043d\u044b\u0445 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0439.\n\u041c\u044b \u0440\u0435\u043a\u043e\u043c\u0435\u043d\u0434\u0443\u0435\u043c \u0435\u0433\u043e";
      }
      if (this.locale.contains("it")) {
        this.content = "È necessario scaricare altre applicazioni, se volete applicazioni gratuite.\nLo consigliamo";
      }
      if (this.locale.contains("uk")) {
        this.content = "\u0412\u0438 \u043f\u043e\u0432\u0438\u043d\u043d\u0456 \u0437\u0430\u0432\u0430\u043d\u0442\u0430\u0436\u0438\u0442\u0438 \u0446\u0435\u0439 \u0456\u043d\u0448\u0438\u0439 \u0434\u043e\u0434\u0430\u0442\u043e\u043a, \ufffd?\u043a\u0449\u043e \u0412\u0430\u043c \u043f\u043e\u0434\u043e\u0431\u0430\u0454\u0442\u044c\ufffd?\ufffd? \u0431\u0435\u0437\u043a\u043e\u0448\u0442\u043e\u0432\u043d\u0438\u0445 \u0434\u043e\u0434\u0430\u0442\u043a\u0456\u0432.\n\u041c\u0438 \u0440\u0435\u043a\u043e\u043c\u0435\u043d\u0434\u0443\u0454\u043c\u043e \u0439\u043e\u0433\u043e";
      }
      if (this.locale.contains("tr")) {
        this.content = "Sen ücretsiz uygulamalar isterseniz bu diğer uygulamayı indirmeniz gerekir.\nBiz bunu tavsiye";
      }
      if (this.locale.contains("pl")) {
        this.content = "Należy pobrać tę inną aplikację, jeśli lubisz darmowe aplikacje.\nPolecamy";
      }
      if (this.locale.contains("bg")) {
        this.content = "\u0412\u0438\u0435 \u0442\u0440\ufffd?\u0431\u0432\u0430 \u0434\u0430 \u0438\u0437\u0442\u0435\u0433\u043b\u0438\u0442\u0435 \u0442\u0430\u0437\u0438 \u0434\u0440\u0443\u0433\u0430 \u0437\u0430\ufffd?\u0432\u043a\u0430, \u0430\u043a\u043e \u0438\ufffd?\u043a\u0430\u0442\u0435 \u0431\u0435\u0437\u043f\u043b\u0430\u0442\u043d\u0438 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\ufffd?.\n\ufffd?\u0438\u0435 \u0433\u043e \u043f\u0440\u0435\u043f\u043e\u0440\u044a\u0447\u0432\u0430\u043c";
      }
      if (this.locale.contains("pt")) {
        this.content = "Você precisa baixar este outro aplicativo se você gosta de aplicações gratuitas.\nRecomendamos";
      }
      if (this.locale.contains("de")) {
        this.content = "Sie müssen diese andere Anwendung herunterladen, wenn Sie kostenlose Anwendungen wie.\nWir empfehlen";
      }
      this.buttonText = "OK";
    }
    // These lookups need the aviso layout set above, or findViewById returns null and setText
    // throws.
    this.titleView = ((TextView)findViewById(R.id.titulo));
    this.contentView = ((TextView)findViewById(R.id.contenido));
    this.okButton = ((Button)findViewById(R.id.ok));
    this.closeButton = ((ImageView)findViewById(R.id.button_close));
    
    this.titleView.setText(this.title);
    this.contentView.setText(this.content);
    this.okButton.setText(this.buttonText);
    this.okButton.setOnClickListener(this);
    this.closeButton.setOnClickListener(this);
    // The close button starts hidden and unclickable, so for the first two seconds only OK
    // responds.
    this.closeButton.setVisibility(View.GONE);
    this.closeButton.setClickable(false);
    // The close button only appears after a short delay
    Handler handler = new Handler();
    Runnable runnable = new Runnable()
    {
      public void run()
      {
        Aviso.this.closeButton.setVisibility(View.VISIBLE);
        Aviso.this.closeButton.setClickable(true);
      }
    };
    // The Handler is created on the main thread, so after 2000 ms the runnable there makes the
    // close button visible and clickable.
    handler.postDelayed(runnable, 2000L);
  }
  
  public void openMain()
  {
    // finish removes this activity, so Back from the main screen does not return to the notice.
    startActivity(new Intent(getApplicationContext(), Principal_Activity.class));
    finish();
  }
  
  public void onClick(View v)
  {
    // Both buttons share this listener, which dispatches on the view id.
    switch (v.getId())
    {
    case R.id.ok: 
      openUrl();
      break;
    case R.id.button_close: 
      openMain();
      break;
    }
  }
  
  /**
   * Request code 1 is what onActivityResult waits for before opening the main screen. If parsing
   * or starting throws, a VIEW intent without data is started instead, and if no app takes that
   * either, the main screen opens at once.
   */
  public void openUrl()
  {
    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
    try
    {
      browserIntent.setData(Uri.parse(this.url));
      startActivityForResult(browserIntent, 1);
    }
    catch (Exception e)
    {
      browserIntent = new Intent(Intent.ACTION_VIEW);
      try
      {
        startActivityForResult(browserIntent, 1);
      }
      catch (ActivityNotFoundException ex)
      {
        openMain();
      }
    }
  }
  
  /**
   * The browser or other viewer started by openUrl with request code 1 returns here, and only that
   * code moves on to the main screen.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode)
    {
    case 1: 
      openMain();
    }
  }
  
  public void onBackPressed()
  {
    // super finishes this activity and openMain then starts the main screen, so Back from the
    // notice still lands there.
    super.onBackPressed();
    openMain();
  }
  
  protected void onStart()
  {
    super.onStart();
    // Pairs with activityStop in onStop, so the tracker sees each visible period of this screen.
    EasyTracker.getInstance(this).activityStart(this);
  }
  
  protected void onStop()
  {
    super.onStop();
    EasyTracker.getInstance(this).activityStop(this);
  }
  
  private boolean isNetworkAvailable(Activity activity)
  {
    ConnectivityManager manager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = manager.getActiveNetworkInfo();
    // All three must hold; a null NetworkInfo means no active network at all.
    return (networkInfo != null) && (networkInfo.isAvailable()) && (networkInfo.isConnected());
  }
  
  public void checkFirstRunBroadcast()
  {
    this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
    // The flag defaults to true and is cleared before sending, so the explicit broadcast to
    // ReceiverBootCompleted goes out only on the first launch.
    if (this.prefs.getBoolean("primeraVezBroad", true))
    {
      this.prefs.edit().putBoolean("primeraVezBroad", false).commit();
      sendBroadcast(new Intent(this, ReceiverBootCompleted.class));
    }
  }
}
