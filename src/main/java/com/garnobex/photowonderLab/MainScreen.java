/*
 * Runs the app's home screen. onCreate first fills the shared Levis settings (screen size, values
 * decoded from asset files, typeface) and sizes every view from the screen resolution. When the
 * device is online, it also shows a blocking "Showing Ad..." dialog, loads an interstitial and
 * starts three AsyncTasks for a config, a promoted-app list and an image-name list. buttonFlags is
 * allocated before initButtonFlags runs, and ConfigLoader calls initButtonFlags again after saving
 * the server's flags. Clicks go through onClick to camera, gallery, share and store intents, whose
 * results return through onActivityResult to CropScreenNew, and the back key opens an exit dialog
 * that can lead to a rating or feedback dialog.
 */
package com.garnobex.photowonderLab;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ads.HandlerAdListener;
import util.Crypto;
import util.HttpHelper;
import config.AppSetup;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the OnClickListener for all of its own clickable views, and onClick tells them apart by
 * comparing the clicked view with these fields.
 */
public class MainScreen extends Activity implements OnClickListener 
{
	
	LinearLayout cameraButton;
	LinearLayout galleryButton;
	LinearLayout effectButton;
	LinearLayout editorButton;
	LinearLayout savedButton;
	LinearLayout rateButton;
	LinearLayout shareButton;
	LinearLayout moreButton;
	
	ImageView cameraIcon;
	ImageView galleryIcon;
	ImageView effectIcon;
	ImageView editorIcon;
	ImageView savedIcon;
	ImageView rateIcon;
	ImageView shareIcon;
	ImageView moreIcon;
	
	TextView cameraText;
	TextView galleryText;
	TextView effectText;
	TextView editorText;
	TextView savedText;
	TextView rateText;
	TextView shareText;
	TextView moreText;
	TextView titleText;
	
	TextView exitRateText;
	
	/**
	 * One shared Levis instance carries the screen size, typeface, URLs, flags and lists that this
	 * screen fills in and that the loaders update in the background.
	 */
	Levis settings = Levis.getInstance();
	Dialog exitDialog;
	Animation scaleAnim;
	
	TextView valentineGifText;
	TextView valentineLetterText;
	
	ImageView valentineGifIcon;
	ImageView valentineLetterIcon;
	
	LinearLayout valentineFrame;
	LinearLayout valentineGif;
	LinearLayout valentineLetter;
	
	TextView downloadTitle;
	
	FrameLayout adBar;
	/**
	 * The handler flips this on every message it receives. While it is true, the next message also
	 * starts a thread that posts a follow-up message five seconds later.
	 */
	boolean showAds = true;
	
	HttpHelper httpHelper;
	/**
	 * Each array has two slots, one per promoted-app tile. appPackages gets defaults in onCreate,
	 * while appLogos and appNames stay null until AppListLoader succeeds.
	 */
	String[] appPackages;
	String[] appLogos;
	String[] appNames;
	
	/**
	 * Selects the asset file that readAssetText opens. AppListLoader changes it between reads, so
	 * it must be set directly before each readAssetText call.
	 */
	public String assetName;
	
	/**
	 * Set only when no launch flag was stored. While it is true, initButtonFlags generates the
	 * flags instead of reading the stored ones.
	 */
	boolean isFirstRun = false;
	
	Dialog adDialog;
	FrameLayout nativeAdFrame;
	TextView adDescText;
	Handler handler;
    
	/**
	 * Request codes that let onActivityResult tell the camera result from the gallery result.
	 */
	private final int cameraRequest = 100, galleryRequest = 200;
	/**
	 * Holds the image across the round trip to another activity: onClick stores the new MediaStore
	 * row here for the camera, and onActivityResult passes it on to the crop screen.
	 */
	private Uri imageUri;
	
	/**
	 * onCreate appends this package's store link, so the message is complete only after onCreate
	 * has run.
	 */
	String shareMessage = "Hey, I have found best photo effect & Editing app from here:\n";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		appPackages = new String[2];
		appLogos = new String[2];
		appNames = new String[2];
		httpHelper = new HttpHelper();
		
		// Keeps the display on while this screen is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Every size below is scaled from a 720x1280 reference. On a 1080-wide screen, a text size
		// of 35 becomes 1080*35/720 = 52 px, because the integer division drops the fraction.
		DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics); // get screen resolution
        settings.screenHeight = displayMetrics.heightPixels;
		settings.screenWidth = displayMetrics.widthPixels;
		
		settings.packageName = getPackageName();
		// readAsset is given only a context, and the file is chosen through settings.assetFile.
		// This is the same pattern readAssetText uses with assetName, so each assignment must stay
		// directly before its read.
		settings.assetFile = "array_name.json";
		settings.nameListUrl = settings.decodeText(settings.readAsset(getApplicationContext()));
		settings.assetFile = "array_image.json";
		settings.imageListUrl = settings.decodeText(settings.readAsset(getApplicationContext()));
		settings.assetFile = "array_key.json";
		settings.keyLink = settings.decodeText(settings.readAsset(getApplicationContext()));
		
		// Loaded once here and reused for every label on this screen and in the exit dialogs.
		settings.typeface = Typeface.createFromAsset(getAssets(), "ProximaNovaSoft.otf"); 
		
		shareMessage += "\nhttp://play.google.com/store/apps/details?id="+ getPackageName();
		
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("Photo Wonder Effect");
		
		effectIcon = (ImageView) findViewById(R.id.effect_img);
		editorIcon = (ImageView) findViewById(R.id.editor_img);
		effectText = (TextView) findViewById(R.id.effect_txt);
		editorText = (TextView) findViewById(R.id.editor_txt);
		
		cameraIcon = (ImageView) findViewById(R.id.camera_img);
		galleryIcon = (ImageView) findViewById(R.id.gallery_img);
		cameraText = (TextView) findViewById(R.id.camera_txt);
		galleryText = (TextView) findViewById(R.id.gallery_txt);
	
		adBar = (FrameLayout) findViewById(R.id.adbar);
		downloadTitle = (TextView) findViewById(R.id.download_title);
		valentineFrame = (LinearLayout) findViewById(R.id.valentine_frame);
		valentineGif = (LinearLayout) findViewById(R.id.valentine_gif);
		valentineLetter = (LinearLayout) findViewById(R.id.valentine_letter);
		valentineGifText = (TextView) findViewById(R.id.valentine_gif_text);
		valentineGifIcon = (ImageView) findViewById(R.id.valentine_gif_icon);
		valentineLetterText = (TextView) findViewById(R.id.valentine_letter_text);
		valentineLetterIcon = (ImageView) findViewById(R.id.valentine_letter_icon);
	
		
		cameraButton = (LinearLayout) findViewById(R.id.camera);
		galleryButton = (LinearLayout) findViewById(R.id.gallery);
		effectButton = (LinearLayout) findViewById(R.id.effect);
		editorButton = (LinearLayout) findViewById(R.id.editor);
		savedButton = (LinearLayout) findViewById(R.id.saved);
		rateButton = (LinearLayout) findViewById(R.id.rate);
		shareButton = (LinearLayout) findViewById(R.id.share);
		moreButton = (LinearLayout) findViewById(R.id.more);
		
		savedIcon = (ImageView) findViewById(R.id.saved_img);
		rateIcon = (ImageView) findViewById(R.id.rate_img);
		shareIcon = (ImageView) findViewById(R.id.share_img);
		moreIcon = (ImageView) findViewById(R.id.more_img);	
		
		savedText = (TextView) findViewById(R.id.saved_txt);
		rateText = (TextView) findViewById(R.id.rate_txt);
		shareText = (TextView) findViewById(R.id.share_txt);
		moreText = (TextView) findViewById(R.id.more_txt);
		
		cameraText.setTypeface(settings.typeface);
		galleryText.setTypeface(settings.typeface);
		effectText.setTypeface(settings.typeface);
		editorText.setTypeface(settings.typeface);
		titleText.setTypeface(settings.typeface);
		
		savedText.setTypeface(settings.typeface);
		rateText.setTypeface(settings.typeface);
		shareText.setTypeface(settings.typeface);
		moreText.setTypeface(settings.typeface);
		
		// Sizes are set in raw pixels, so they follow the screen width and not the display
		// density. For example, the title's 60 stays 60 px on a 720-wide screen and becomes 120 px
		// on a 1440-wide one.
		cameraText.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*35/720);
		galleryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*35/720);
		effectText.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*35/720);
		editorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*35/720);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*60/720);
		
		savedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*28/720);
		rateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*28/720);
		shareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*28/720);
		moreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*28/720);
		
		valentineGif.setOnClickListener(this);
		valentineLetter.setOnClickListener(this);
		valentineGifText.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*28/720);
		valentineLetterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*28/720);
		downloadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*20/720);
		// The vertical padding scales with height: 8 px at 1280 tall, 12 px at 1920.
		downloadTitle.setPadding(0, settings.screenHeight*8/1280, 0, settings.screenHeight*8/1280);
		
		valentineGifText.setTypeface(settings.typeface);
		valentineLetterText.setTypeface(settings.typeface);
		downloadTitle.setTypeface(settings.typeface);
		
		cameraButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		effectButton.setOnClickListener(this);
		editorButton.setOnClickListener(this);
		savedButton.setOnClickListener(this);
		rateButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);	

		FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) titleText.getLayoutParams();
		// Lifts the title by a margin proportional to height: 200 px on a 1280-tall screen, 300 px
		// on a 1920-tall one.
		lp1.bottomMargin = 200*settings.screenHeight/1280;
		
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) effectButton.getLayoutParams();
		// The four main tiles share one size. The left tile of each pair also gets a right margin,
		// which makes the gap between the two tiles.
		lp2.width = settings.scaleWidth(250);
		lp2.height = settings.scaleHeight(180);
		lp2.rightMargin = settings.scaleWidth(20);
		
		LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) editorButton.getLayoutParams();
		lp3.width = settings.scaleWidth(250);
		lp3.height = settings.scaleHeight(180);
		
		LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) effectIcon.getLayoutParams();
		lp4.width = settings.scaleWidth(80);
		// Copying the width into the height keeps the icon square.
		lp4.height = lp4.width;
		lp4.bottomMargin = settings.scaleHeight(5);
		
		LinearLayout.LayoutParams lp5 = (LinearLayout.LayoutParams) editorIcon.getLayoutParams();
		lp5.width = settings.scaleWidth(80);
		lp5.height = lp5.width;
		lp5.bottomMargin = settings.scaleHeight(5);
		
		LinearLayout.LayoutParams lp_1 = (LinearLayout.LayoutParams) cameraButton.getLayoutParams();
		lp_1.width = settings.scaleWidth(250);
		lp_1.height = settings.scaleHeight(180);
		lp_1.rightMargin = settings.scaleWidth(20);
		
		LinearLayout.LayoutParams lp_2 = (LinearLayout.LayoutParams) galleryButton.getLayoutParams();
		lp_2.width = settings.scaleWidth(250);
		lp_2.height = settings.scaleHeight(180);
		
		LinearLayout.LayoutParams lp_3 = (LinearLayout.LayoutParams) cameraIcon.getLayoutParams();
		lp_3.width = settings.scaleWidth(80);
		lp_3.height = lp_3.width;
		lp_3.bottomMargin = settings.scaleHeight(5);
		
		LinearLayout.LayoutParams lp_5 = (LinearLayout.LayoutParams) galleryIcon.getLayoutParams();
		lp_5.width = settings.scaleWidth(80);
		lp_5.height = lp_5.width;
		lp_5.bottomMargin = settings.scaleHeight(5);
		
		LinearLayout.LayoutParams lp10 = (LinearLayout.LayoutParams) findViewById(R.id.button_linear).getLayoutParams();
		// The bottom button row takes its height from scaleWidth, the same scale that sets the
		// width of the icons inside it.
		lp10.height = settings.scaleWidth(170);
		lp10.bottomMargin = settings.scaleHeight(5);
		
		LinearLayout.LayoutParams lp6 = (LinearLayout.LayoutParams) savedButton.getLayoutParams();
		// The outer buttons get 10 on their outside edge and the inner ones 5, so neighbouring
		// buttons end up 5 + 5 apart.
		lp6.leftMargin = settings.scaleWidth(10);
  		lp6.rightMargin = settings.scaleWidth(5);
  		
  		LinearLayout.LayoutParams lp7 = (LinearLayout.LayoutParams) rateButton.getLayoutParams();
  		lp7.leftMargin = settings.scaleWidth(5);
  		lp7.rightMargin = settings.scaleWidth(5);
  		
  		LinearLayout.LayoutParams lp8 = (LinearLayout.LayoutParams) shareButton.getLayoutParams();
  		lp8.leftMargin = settings.scaleWidth(5);
  		lp8.rightMargin = settings.scaleWidth(5);
  		
  		LinearLayout.LayoutParams lp9 = (LinearLayout.LayoutParams) moreButton.getLayoutParams();
  		lp9.leftMargin = settings.scaleWidth(5);
  		lp9.rightMargin = settings.scaleWidth(10);
  		
  		LinearLayout.LayoutParams lp_6 = (LinearLayout.LayoutParams) savedIcon.getLayoutParams();
		lp_6.width = settings.scaleWidth(80);
		// The bottom-row icons copy lp4.width, the effect icon's width, so they stay square and
		// match the top icons.
		lp_6.height = lp4.width;
		lp_6.bottomMargin = settings.scaleHeight(5);
		
		LinearLayout.LayoutParams lp_7 = (LinearLayout.LayoutParams) rateIcon.getLayoutParams();
		lp_7.width = settings.scaleWidth(80);
		lp_7.height = lp4.width;
		lp_7.bottomMargin = settings.scaleHeight(5);
		
		LinearLayout.LayoutParams lp_8 = (LinearLayout.LayoutParams) shareIcon.getLayoutParams();
		lp_8.width = settings.scaleWidth(80);
		lp_8.height = lp4.width;
		lp_8.bottomMargin = settings.scaleHeight(5);
		
		LinearLayout.LayoutParams lp_9 = (LinearLayout.LayoutParams) moreIcon.getLayoutParams();
		lp_9.width = settings.scaleWidth(80);
		lp_9.height = lp4.width;
		lp_9.bottomMargin = settings.scaleHeight(5);
		
		LinearLayout.LayoutParams lp20 = (LinearLayout.LayoutParams) valentineLetter.getLayoutParams();
		// The promoted-app tiles scale only with height: on a 1280-tall screen the icons are 100
		// px and the gaps 8 px.
		lp20.leftMargin = 8*settings.screenHeight/1280;
		
		LinearLayout.LayoutParams lp21 = (LinearLayout.LayoutParams) valentineGifIcon.getLayoutParams();
		lp21.width = 100*settings.screenHeight/1280;
		lp21.height = lp21.width;
		lp21.topMargin = 8*settings.screenHeight/1280;
		
		LinearLayout.LayoutParams lp22 = (LinearLayout.LayoutParams) valentineLetterIcon.getLayoutParams();
		lp22.width = 100*settings.screenHeight/1280;
		lp22.height = lp22.width;
		lp22.topMargin = 8*settings.screenHeight/1280;
		
		LinearLayout.LayoutParams lp23 = (LinearLayout.LayoutParams) valentineGifText.getLayoutParams();
		lp23.topMargin = 5*settings.screenHeight/1280;
		lp23.bottomMargin = lp23.topMargin;
		
		LinearLayout.LayoutParams lp24 = (LinearLayout.LayoutParams) valentineLetterText.getLayoutParams();
		lp24.topMargin = 5*settings.screenHeight/1280;
		lp24.bottomMargin = lp24.topMargin;
		
		// Setting the same listener again replaces the earlier one, so each button still has one
		// listener. titleText is registered only here.
		cameraButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		effectButton.setOnClickListener(this);
		editorButton.setOnClickListener(this);
		savedButton.setOnClickListener(this);
		rateButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);	
		titleText.setOnClickListener(this);
		
		// adBar starts hidden, and the banner below is still created and loaded into it.
		adBar.setVisibility(View.GONE);
				
		// The handler is created in onCreate, so it runs on the main thread, and its callback
		// ignores the message's what value. The first message starts the delay thread and sets
		// showAds to false. The next message sets it back to true, so the delayed message posted
		// five seconds later can start another cycle.
		handler = new Handler (new Handler.Callback() 
        {
          public boolean handleMessage (Message msg) 
          {
             if (showAds) 
             {
            	 // The sleep runs on its own thread so the main thread is not blocked. If the
            	 // sleep is interrupted, the message is still posted, just earlier.
            	 Thread thread = new Thread(new Runnable() 
   		         {  
   		        	public void run() 
   		        	{  
   		        		try 
   		        		{   
 	    		         	Thread.sleep(5000);    
   		        		} 
   		        		catch (InterruptedException e) 
 	    		        { }
 	    		         
   		        		handler.obtainMessage(1).sendToTarget();
 	    		     }
   		         });
 	    		
   		         thread.start();
                 showAds = false;
             } 
             else 
             {
           	 	showAds = true;
             }
             return true;
          }
        });
        
		// A smart banner pinned to the bottom centre. HandlerAdListener is given the handler, so
		// banner events can reach the callback above.
		AdView admobView = new AdView(MainScreen.this);
		admobView.setAdUnitId(MainScreen.this.getResources().getString(R.string.banner_id));
		admobView.setAdSize(AdSize.SMART_BANNER);
		admobView.setAdListener(new HandlerAdListener(MainScreen.this , handler));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER);
		adBar.addView(admobView, params);
		AdRequest adRequest = new AdRequest.Builder().build();
		admobView.loadAd(adRequest);
        
		// Both run before the stored launch flag, mode and button flags are read below.
		settings.initialize(getApplicationContext());
		settings.prepare(getApplicationContext());
		// There are 150 slots. The generation loops in initButtonFlags fill as many slots as this
		// array has, so it must exist before initButtonFlags is called at the end of onCreate.
		settings.buttonFlags = new String[150];
		
		// An empty launch flag marks a first run. The stored flags are then cleared and isFirstRun
		// makes initButtonFlags rebuild them.
		if(Levis.getLaunchFlag().equals(""))
		{
			Levis.setButtonFlags("");
			Levis.setLaunchFlag("1");
			isFirstRun = true;
		}
		
		AppSetup.init(getApplicationContext());
		// If no mode is stored yet, Crypto.defaultMode is stored, so initButtonFlags always finds
		// a mode to choose its pattern and item list.
		if(Levis.getMode().equals(""))
			Levis.setMode(Crypto.defaultMode);
		downloadTitle.setText("Download our Awesome apps");
		
		// These placeholder texts and icons stay until AppListLoader's onPostExecute replaces
		// them.
		valentineGifText.setText("Zombie Land -\nVideo, GIF & Face Photo Editor");
		valentineLetterText.setText("Photo Lab\nArt Effect");
		
		valentineGifIcon.setBackgroundResource(R.drawable.icon_zombie_land);
		valentineLetterIcon.setBackgroundResource(R.drawable.icon_photo_lab_art);
	
		// Default packages for the two tiles. onClick uses them if the app list never loads, and
		// AppListLoader overwrites them when it succeeds.
		appPackages[0] = "com.garnobex.zombie";
		appPackages[1] = "com.garnobex.photolabarteffect";
		
		initButtonFlags();
		
		// Everything below runs only with a network connection. Offline, there is no ad dialog, no
		// interstitial and no loader, so the defaults above stay in place.
		if(Levis.isConnected(getApplicationContext()))
		{
			Context context = getApplicationContext();
			try
			{	
				// Any exception while building or loading the interstitial is swallowed, so the
				// screen carries on without it.
				final InterstitialAd ads = new InterstitialAd(context, context.getResources().getString(R.string.interstitial_id_fb));          
				ads.setAdListener(new InterstitialAdListener() {
				
					@Override
					public void onError(Ad ad, AdError error) {
						// adDialog cannot be cancelled by the user, so a failed load must close it
						// here, or the "Showing Ad..." dialog would stay up.
						dismissAdDialog(MainScreen.this);
					}

					@Override
					public void onInterstitialDisplayed(Ad ad) {
						// The interstitial covers the screen, so an open exit dialog is closed
						// behind it.
						if(exitDialog != null)
							exitDialog.dismiss();
					}

					@Override
					public void onInterstitialDismissed(Ad ad) {
						// Half a second after the interstitial closes, the loader dialog is
						// cancelled on the Timer's thread. Any exception there is ignored.
						TimerTask timerTask = new TimerTask() {   
						public void run() 
						{
				 			try
							{
								if(adDialog != null && adDialog.isShowing())
									adDialog.cancel();
							}
							catch(Exception e){}
						}};

						Timer timer = new Timer();
						timer.schedule(timerTask, 500);
						
						}
						
						@Override
						public void onAdLoaded(Ad ad) {
							// The loader dialog is closed first, then the loaded interstitial is
							// shown.
							dismissAdDialog(MainScreen.this);
							ads.show();
						}
						
						public void onAdClicked(Ad ad) {
						}
						
						public void onLoggingImpression(Ad ad) {
						}
					});
				ads.loadAd();
			}
			catch(Exception e){} 
			
			// Built only once per activity instance. setCancelable(false) means back and outside
			// taps do not close it, only dismissAdDialog or the interstitial callbacks do.
			if (adDialog == null)
			{
				adDialog = new Dialog(MainScreen.this, R.style.Theme_Transparent); 
				adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				adDialog.setContentView(R.layout.native_dialog_dp);
				adDialog.setCancelable(false);
				
				LinearLayout mainLinear = (LinearLayout) adDialog.findViewById(R.id.main_linear);
				nativeAdFrame = (FrameLayout) adDialog.findViewById(R.id.native_frame);
				LinearLayout loaderLinear = (LinearLayout) adDialog.findViewById(R.id.loader_linear);
				adDescText = (TextView) adDialog.findViewById(R.id.desc);
				ProgressBar progBar = (ProgressBar)adDialog.findViewById(R.id.dotProgressBar1);
						
				adDescText.setText("Showing Ad...");
				loaderLinear.setVisibility(View.VISIBLE);
				
				mainLinear.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
				
				// The square spinner is 80 px on a 1280-tall screen, and its right margin is 15 px
				// on a 720-wide one.
				LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(80*settings.screenHeight/1280, 80*settings.screenHeight/1280);
				progressParams.rightMargin = 15*settings.screenWidth/720;
				progBar.setLayoutParams(progressParams);
				
				loaderLinear.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 100*settings.screenHeight/1280));
				adDescText.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.scaleWidth(40));
			}
			
			// Only the loader row is shown in the dialog; the native-ad frame stays hidden.
			nativeAdFrame.setVisibility(View.GONE);
			if (adDialog != null && !adDialog.isShowing())
				adDialog.show();
			
			// Polls every 100 ms for as long as a what-0 message is queued on the handler, and
			// closes the dialog once 50 polls (about 5 seconds) have passed. If no such message is
			// queued when the thread starts, the loop ends at once and the dialog is left to the
			// ad callbacks.
			Thread timerThread = new Thread(new Runnable() 
		    {  
		       public void run() 
		       {  
		            try 
		            {  
		            	int timer = 0;
		            	while (handler.hasMessages(0))
		            	{
		            		timer++;
		        			Thread.sleep(100);
		            		
		            		if((timer >= 50) && (handler.hasMessages(0)))
		            		{
		            			dismissAdDialog(MainScreen.this);
		            		}
		            	}
			         } 
		            catch(Exception e) {}                                        
		        }
		    });
			timerThread.start();
			
			// The three loaders run independently, and the order in which they finish is not
			// fixed.
			new ConfigLoader().execute();
			new AppListLoader().execute();
			new ImageListLoader().execute();
		}
	}
	
	/**
	 * Fetches the remote config and, when it holds data, stores the mode and button flags it
	 * carries, then rebuilds the flags.
	 */
	private final class ConfigLoader extends AsyncTask<String, String ,String>
    {
        protected final String doInBackground(String... args) 
        {
            // Always returns null, and no onPostExecute is defined, so all the work happens on the
            // background thread.
            return fetchConfig();  
        }
        
        private String fetchConfig()
        { 
        	String jsonStr = null; 
            try 
            {  
            	List<NameValuePair> params = new ArrayList<NameValuePair>();
            	
                // A GET with no parameters to the address resolved from AppSetup.urls[7]. Any
                // exception leaves jsonStr null, and the step below is skipped.
                jsonStr = httpHelper.request(Levis.resolveUrl(AppSetup.urls[7]), "GET", params);
            }
            catch (Exception e) {  }
            
            if (jsonStr != null)
            {
	            try
	            {
	            	// A response without the substring "data" changes nothing. Parse errors are
	            	// caught, and in that case isFirstRun keeps its value.
	            	if(jsonStr.contains("data"))
	            	{
	            		// The mode is stored before initButtonFlags runs, so the rebuilt item list
	            		// matches the mode the server sent.
	            		settings.setMode(settings.parseMode(jsonStr));
	            		settings.setButtonFlags(settings.parseButtonFlags(jsonStr));
	            		// The server's flags are saved, so initButtonFlags reads them even on a first run.
	            		isFirstRun = false;
	            		initButtonFlags();
	            	}

	            }
	            catch(Exception e){}
            } 
            return null;
        }
    }
	
	/**
	 * Called on the main thread from onCreate and on ConfigLoader's background thread. It sets
	 * settings.buttonFlags and settings.itemList for the current mode.
	 */
	private void initButtonFlags()
	{	
    	// Stored flags are used only when they are non-empty and this is not the first run. While
    	// isFirstRun is true, they are regenerated from the patterns below. ConfigLoader clears it
    	// once it has saved the server's flags.
    	if((!Levis.getButtonFlags().equals("")) && !isFirstRun)
    		settings.buttonFlags = Levis.getButtonFlags().replace("[", "").replace("]", "").replace(" ", "").split(",");
    	else
    	{
    		// The pattern follows the stored mode, which onCreate sets to Crypto.defaultMode when
    		// none is stored.
    		if(Levis.isAlternateMode())
    		{
    			// In alternate mode, the flag is "1" at 4, 9, 13, 18 and every five up to 53, and
    			// at every index from 56 on. With 150 slots that gives 11 + 94 = 105 ones; for
    			// example, i = 13 gets "1" and i = 14 gets "0".
    			for(int i=0; i<settings.buttonFlags.length; i++)
    			{
    				if(i!=4 && i!=9 && i!=13 && i!=18 && i!=23 && i!=28 && i!=33 && i!=38 && i!=43 
            				&& i!= 48 && i!=53 && i<56)
            			settings.buttonFlags[i] = "0";
    				else
            			settings.buttonFlags[i] = "1";
    			}
    		}
    		else
    		{
    			// In the other mode, the flag is "1" at 4, 9, 14 and every five up to 59, then at
    			// 69, 79 and 89, and at every index from 95 on. With 150 slots that gives 15 + 55
    			// = 70 ones; for example, i = 13 gets "0" and i = 14 gets "1".
    			for(int i=0; i<settings.buttonFlags.length; i++)
    			{
    				if(i!=4 && i!=9 && i!=14 && i!=19 && i!=24 && i!=29 && i!=34 && i!=39 && i!=44 
            				&& i!= 49 && i!=54 && i!=59 && i!=69 && i!=79 && i!=89 && i<95)
            			settings.buttonFlags[i] = "0";
    				else
            			settings.buttonFlags[i] = "1";
    			}
    		}

    		// Arrays.toString writes a form like "[0, 0, 1]". The stored-flags branch undoes it by
    		// removing the brackets and spaces and splitting on commas, which gives {"0","0","1"}
    		// again.
    		Levis.setButtonFlags(Arrays.toString(settings.buttonFlags));
    	}
    	
    	// The list is cleared first, so repeated calls from onCreate and ConfigLoader do not
    	// duplicate items.
    	settings.itemList.clear();
    	if(Levis.isAlternateMode())
    	{
    		for(int j=0; j<Crypto.alternateItems.length; j++)
            	settings.itemList.add(Crypto.alternateItems[j]);	
    	}
    	else
    	{
    		for(int j=0; j<Crypto.defaultItems.length; j++)
            	settings.itemList.add(Crypto.defaultItems[j]);
    	}
	}
	
	
	/**
	 * Posts this package's name to an address derived from an asset file and reads back two
	 * promoted apps, which onPostExecute then shows on the two tiles.
	 */
	private final class AppListLoader extends AsyncTask<String, String ,String>
    {
		/**
		 * Set on the background thread only after both entries have been parsed, and read by
		 * onPostExecute to decide whether to update the tiles.
		 */
		boolean loaded = false;
        protected final String doInBackground(String... args) 
        {
            return fetchAppList();  
        }
        
        private String fetchAppList()
        { 
            try 
            {
            	List<NameValuePair> headers = new ArrayList<NameValuePair>();
            	String app_name = getPackageName();     
            	// The package name goes as an "app" pair in the list passed to httpHelper.request.
            	headers.add(new BasicNameValuePair("app" , app_name));
            	assetName = "array1.json";
            	// The request address is array1.json's text passed through encryptWithKey. A null
            	// response makes contains() throw, which the catch turns into a null return with
            	// loaded still false.
            	String data = httpHelper.request(encryptWithKey(readAssetText(getApplicationContext())), "POST" , headers);
            	
            	if(data.contains("data"))
            	{
            		// Every line parses the response again. Entries 0 and 1 are required: a
            		// missing field throws, which leaves loaded false even though earlier slots
            		// may already have been overwritten.
            		appNames[0] = new JSONObject(data).getJSONArray("data").getJSONObject(0).getString("name");
            		appPackages[0] = new JSONObject(data).getJSONArray("data").getJSONObject(0).getString("package");
            		appLogos[0] = new JSONObject(data).getJSONArray("data").getJSONObject(0).getString("logo");
            		
            		appNames[1] = new JSONObject(data).getJSONArray("data").getJSONObject(1).getString("name");
            		appPackages[1] = new JSONObject(data).getJSONArray("data").getJSONObject(1).getString("package");
            		appLogos[1] = new JSONObject(data).getJSONArray("data").getJSONObject(1).getString("logo");
            		
            		loaded = true;
            		
            		try
            		{
            			// The third entry is optional. If it is absent or has no "link",
            			// Levis.keyLink keeps its value.
            			Levis.keyLink = new JSONObject(data).getJSONArray("data").getJSONObject(2).getString("link");
            		}
            		catch(Exception e){}
            		return null;
            	}          	
            }
            catch (Exception e) { e.printStackTrace(); return null; }
            return null; 
        }
        
        /**
         * Runs on the main thread, so it can change the tile views directly.
         */
        protected final void onPostExecute(String result) 
        { 
        	if(loaded)
        	{
        		try
            	{
	        		valentineGifText.setText(appNames[0]);
	        		valentineLetterText.setText(appNames[1]);
	        		
	        		// Switches readAssetText to array2.json. It must come before the two logo
	        		// loads, because both read assetName.
	        		assetName = "array2.json";
	        		
	        		// Each logo address is array2.json's text passed through encryptWithKey,
	        		// followed by the logo value. fit() scales the image to the icon's size, and
	        		// the empty callbacks ignore both results.
	        		Picasso.with(getApplicationContext()).load(encryptWithKey(readAssetText(getApplicationContext())) + appLogos[0]).fit().into(valentineGifIcon, new Callback()
	        		{
						@Override
						public void onError() {}

						@Override
						public void onSuccess() {}
	        		});
	        		
	        		Picasso.with(getApplicationContext()).load(encryptWithKey(readAssetText(getApplicationContext())) + appLogos[1]).fit().into(valentineLetterIcon, new Callback()
	        		{
						@Override
						public void onError() {}

						@Override
						public void onSuccess() {}
	        		});
            	}
        		catch(Exception e){}
        	}
        }
    }
	
	/**
	 * Opens assetName from the given context's assets, sizes the buffer from available(), reads it
	 * once and decodes it as UTF-8. It returns "" if opening or reading throws an IOException.
	 */
	public final String readAssetText(Context context)
	{     
		String text = "";
		AssetManager assetManager = context.getAssets();
		try
	    {
	        InputStream in = assetManager.open(assetName);
	        int size = in.available();
	        byte[] buffer = new byte[size];
	        in.read(buffer);
	        in.close();
	        text = new String(buffer, "UTF-8");

	    }
	    catch (IOException e) {e.printStackTrace();}
		return text;
	}
	
	/**
	 * Passes the text to Crypto.encrypt with a fixed key. If Crypto.encrypt throws, it returns "",
	 * so callers then build their addresses from an empty string.
	 */
	public static String encryptWithKey(String text)
	{
		String key = "YourSecKey";
		String encryptedValue = "";
		
		try 
		{	
			encryptedValue = Crypto.encrypt(key, text);
			
		} catch (Exception e){ e.printStackTrace(); }
		
		return encryptedValue;
	}
	
	/**
	 * Downloads the image-name list from settings.nameListUrl and keeps only the .jpg names in
	 * settings.imageList.
	 */
	private final class ImageListLoader extends AsyncTask<String, String ,String>
	{
		protected final String doInBackground(String... args) 
        {
            return fetchImageList();  
        }
        
        private String fetchImageList()
        {
        	List<NameValuePair> params = new ArrayList<NameValuePair>();
           	
        	try
        	{
        		String jsonStr = httpHelper.request(settings.nameListUrl, "GET", params);
        		
        		// The response must be a JSON array. A failed request or parse jumps to the outer
        		// catch before imageList is replaced, so the previous list survives.
        		JSONArray imageNames = new JSONArray(jsonStr);
        		
        		settings.imageList = new ArrayList<String>(); 
              
        		for (int jj = 0; jj < imageNames.length(); jj++)
        		{
        			try
            		{
        				
        				// The test matches ".jpg" anywhere in the name: for ["a.jpg", "b.png"]
        				// only "a.jpg" is kept. An entry that cannot be read is skipped, and the
        				// loop goes on.
        				if(imageNames.getString(jj).contains(".jpg"))
        					settings.imageList.add(imageNames.getString(jj));
            				
            		} catch (Exception e) { }  
        		} 
        	}
        	catch(Exception e){ }
        	
			return null; 
        }
	}
	
    @Override
    public void onClick(View v) 
    {
    	
    	// Compares the clicked view by reference with the stored fields. A view without a matching
    	// branch falls through all of them.
    	if(v == cameraButton)
    	{
    		ContentValues values = new ContentValues();
          	values.put (Media.TITLE, "Photo Frame");
          	values.put (Media.DESCRIPTION, "Sample Studio");
          	// Creates an empty MediaStore image row first. The camera writes the full-size photo
          	// to that row through EXTRA_OUTPUT, and imageUri remembers it until the result comes
          	// back.
          	imageUri = getContentResolver().insert (Media.EXTERNAL_CONTENT_URI , values);
          	Intent cameraIntent = new Intent ("android.media.action.IMAGE_CAPTURE");
          	cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
          	startActivityForResult (cameraIntent , cameraRequest);
    		
		}
    	else if(v == galleryButton)
    	{
    		Intent galleryIntent = new Intent();
          	galleryIntent.setAction (Intent.ACTION_GET_CONTENT);
          	// The picker asks only for JPEG images, and the chosen item's Uri arrives in
          	// onActivityResult as data.getData().
          	galleryIntent.setType ("image/jpeg");
          	startActivityForResult(galleryIntent , galleryRequest);		
		}
    	else if(v == savedButton)
    	{
    		startActivity(new Intent(getApplicationContext() , DownloadGrid.class));	
		}
    	else if(v == shareButton)
    	{
    		Intent sharinIntent = new Intent (Intent.ACTION_SEND);
    		sharinIntent.setType("text/plain");
    		sharinIntent.putExtra(Intent.EXTRA_TEXT , shareMessage);
    			    	
    		try 
    		{
    	    	// Wrapping the intent in a chooser lists every app that accepts plain text. The
    	    	// toast covers the case where none can be started.
    	    	startActivity(Intent.createChooser(sharinIntent,"Share App by..."));
    	    } 
    	    catch (android.content.ActivityNotFoundException ex) 
    	    { 
    	    	Toast.makeText(getApplicationContext(), "No Application can found", Toast.LENGTH_SHORT).show();
    	    }            
		}
    	else if(v == rateButton)
    	{
    		try 
    		{
    			// Tries the store app's market scheme first and falls back to the web store
    			// address when no activity handles it.
    			startActivity (new Intent (Intent.ACTION_VIEW , Uri.parse ("market://details?id=" + getPackageName())));
    	    } 
    	    catch (android.content.ActivityNotFoundException anfe) 
    	    {
    	    	startActivity (new Intent (Intent.ACTION_VIEW , Uri.parse ("http://play.google.com/store/apps/details?id=" + getPackageName())));
    	    }                   
		}
    	else if(v == moreButton)
    	{
    		try 
    		{
    			// Opens the store's search for the publisher's apps, again with the web store as
    			// the fallback.
    			startActivity (new Intent (Intent.ACTION_VIEW , Uri.parse ("market://search?q=pub:Acme%20Apps")));
    	    } 
    	    catch (android.content.ActivityNotFoundException anfe) 
    	    {
    	    	startActivity (new Intent (Intent.ACTION_VIEW , Uri.parse ("https://play.google.com/store/search?q=pub:Acme%20Apps")));
    	    }
		}
    	else if(v == valentineGif)
    	{
    		try 
    		{
    			// Builds the link from settings' market prefix and the tile's package, which is
    			// either the default set in onCreate or the one AppListLoader loaded.
    			startActivity (new Intent (Intent.ACTION_VIEW , Uri.parse (settings.getMarketUrl() + appPackages[0])));
    	    } 
    	    catch (android.content.ActivityNotFoundException anfe) 
    	    {
    	    	startActivity (new Intent (Intent.ACTION_VIEW , Uri.parse (settings.getWebUrl() + appPackages[0])));
    	    }           
    	}
    	else if(v == valentineLetter)
    	{
    		try 
    		{
    			startActivity (new Intent (Intent.ACTION_VIEW , Uri.parse (settings.getMarketUrl() + appPackages[1])));
    	    } 
    	    catch (android.content.ActivityNotFoundException anfe) 
    	    {
    	    	startActivity (new Intent (Intent.ACTION_VIEW , Uri.parse (settings.getWebUrl() + appPackages[1])));
    	    }           
    	}
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// The camera branch checks the request code before the result, so any camera result other
		// than RESULT_OK falls through without action.
		if (requestCode == cameraRequest)
		{
			if(resultCode == Activity.RESULT_OK)
			{	
				try 
				{
					// The camera returns no Uri of its own, so the crop screen uses the imageUri
					// stored in onClick.
					openCropScreen();
				}
				catch(Exception e){ e.printStackTrace(); }
			}
		}
		else if (resultCode == Activity.RESULT_OK && requestCode == galleryRequest) 
		{
			try
			{
				// A null data makes getData() throw, and the catch swallows it, so nothing opens.
				imageUri = data.getData();
				openCropScreen();
			}
			catch(Exception e){e.printStackTrace();}
		}
	}
    
    /**
     * Hands imageUri to CropScreenNew as the intent's data. overridePendingTransition(0, 0) turns
     * off the switch animation.
     */
    private void openCropScreen()
    {
    	Intent intent = new Intent (getApplicationContext() , CropScreenNew.class);
	  	intent.setData(imageUri);
	  	startActivity(intent);
	  	overridePendingTransition(0, 0);
    }
    
    @Override
    public void onBackPressed() 
    {
    	// The exit dialog is built on the first back press and reused afterwards, so the setup
    	// below runs once per activity instance.
    	if(exitDialog == null)
    	{
    		exitDialog = new Dialog(MainScreen.this, R.style.Theme_Transparent); 
	    	exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	exitDialog.setContentView(R.layout.exit);
	    	exitDialog.setCancelable(true);
	    	
	    	// Loaded once and started on the rate button each time the dialog is shown without an
	    	// attached animation.
	    	scaleAnim = AnimationUtils.loadAnimation(MainScreen.this, R.anim.scale_anim);
	    	
	    	LinearLayout main_linear = (LinearLayout) exitDialog.findViewById(R.id.main_linear);
	    	TextView titleText = (TextView) exitDialog.findViewById(R.id.title);
	    	TextView descText = (TextView) exitDialog.findViewById(R.id.desc);
	    	LinearLayout buttonLayout = (LinearLayout) exitDialog.findViewById(R.id.button_linear);
	    	TextView exitButton = (TextView) exitDialog.findViewById(R.id.exit);
	    	exitRateText = (TextView) exitDialog.findViewById(R.id.rate);
	    	TextView laterText = (TextView) exitDialog.findViewById(R.id.later);
	    	
	    	// Text sizes scale with width: on a 720-wide screen the title is 45 px and the buttons
	    	// 33 px.
	    	titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*45/720);
	    	descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*35/720);
	    	exitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*33/720);
	    	exitRateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*33/720);
	    	laterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*33/720);
	    	
	    	titleText.setTypeface(settings.typeface);
	    	descText.setTypeface(settings.typeface);
	    	exitButton.setTypeface(settings.typeface);
	    	exitRateText.setTypeface(settings.typeface);
	    	laterText.setTypeface(settings.typeface);
	    	
	    	LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 100*settings.screenHeight/1280);
	    	titleLayoutParams.bottomMargin = 15*settings.screenHeight/1280;
	    	titleText.setLayoutParams(titleLayoutParams);
	    	
	    	// The button row is 670 px of a 720-wide screen and 100 px of a 1280-tall one.
	    	LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(670*settings.screenWidth/720, 100*settings.screenHeight/1280);
	    	buttonLayoutParams.bottomMargin = 15*settings.screenHeight/1280;
	    	buttonLayoutParams.topMargin = 55*settings.screenHeight/1280;
	    	buttonLayout.setLayoutParams(buttonLayoutParams);
	    	
	    	// Exit and later each take a weight of 1, and rate gets its own params with 20 px side
	    	// margins. Together they split the row evenly.
	    	LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
	    	exitButton.setLayoutParams(buttonParams);
	    	laterText.setLayoutParams(buttonParams);
	    	LinearLayout.LayoutParams rateParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
	    	rateParams.leftMargin = rateParams.rightMargin = 20*settings.screenWidth/720;
	    	exitRateText.setLayoutParams(rateParams);
	    	
	    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
	    	params.leftMargin = params.rightMargin = 10*settings.screenWidth/720;
	    	main_linear.setLayoutParams(params);
	    	
	    	exitButton.setOnClickListener(new OnClickListener() 
	    	{
				@Override
				public void onClick(View v) 
				{	
					// Closes only this activity.
					MainScreen.this.finish();
				}
			});
	    	
	    	// Opens the store, restyles the rate button as "Enjoying Us" and closes the exit
	    	// dialog, then shows a follow-up dialog. The restyle stays on the reused exitDialog
	    	// for later back presses.
	    	exitRateText.setOnClickListener(new OnClickListener() 
	    	{
				@Override
				public void onClick(View v) 
				{
					try 
					{
						startActivity (new Intent (Intent.ACTION_VIEW , Uri.parse ("market://details?id=" + getPackageName())));
	        	    } 
	        	    catch (android.content.ActivityNotFoundException anfe) 
	        	    {
	        	    	startActivity (new Intent (Intent.ACTION_VIEW , Uri.parse ("http://play.google.com/store/apps/details?id=" + getPackageName())));
	        	    }
	    	    	
					// The button is narrowed to 400 px at 720 wide with 16 px margins and given
					// the green background.
					LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(400*settings.screenWidth/720, 100*settings.screenHeight/1280);
			    	buttonLayoutParams.bottomMargin = 15*settings.screenHeight/1280;
			    	buttonLayoutParams.leftMargin = buttonLayoutParams.rightMargin = 16*settings.screenWidth/720;
			    	exitRateText.setLayoutParams(buttonLayoutParams);
					exitRateText.setBackgroundResource(R.drawable.green_btn);
	    	    	exitRateText.setTextColor(Color.WHITE);
					exitRateText.setText("Enjoying Us");
					exitDialog.cancel();
					
					// A new follow-up dialog is built on every click of rate. It reuses the exit
					// layout with new texts.
					final Dialog dialog = new Dialog(MainScreen.this, R.style.Theme_Transparent); 
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.exit);
					dialog.setCancelable(true);
			    	
			    	LinearLayout main_l = (LinearLayout) dialog.findViewById(R.id.main_linear);
			    	final TextView titleT = (TextView) dialog.findViewById(R.id.title);
			    	final TextView descT = (TextView) dialog.findViewById(R.id.desc);
			    	LinearLayout buttonL = (LinearLayout) dialog.findViewById(R.id.button_linear);
			    	final TextView yesText = (TextView) dialog.findViewById(R.id.exit);
			    	final TextView rateRText = (TextView) dialog.findViewById(R.id.rate);
			    	TextView noText = (TextView) dialog.findViewById(R.id.later);
			    	
			    	// At 720 wide, the follow-up title is 56 px and the description 30 px.
			    	titleT.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*56/720);
			    	descT.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*30/720);
			    	yesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*33/720);
			    	rateRText.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*33/720);
			    	noText.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*33/720);
			    	
			    	titleT.setText("You Liked Us?");
			    	descT.setText("We are not on Google Play yet. We need just a small boost in our self-confidence : a 5 stars rating!");
			    	yesText.setText("Yes");
			    	rateRText.setText("Okay!");
			    	noText.setText("No");
			    	
			    	titleT.setTypeface(settings.typeface);
			    	descT.setTypeface(settings.typeface);
			    	yesText.setTypeface(settings.typeface);
			    	rateRText.setTypeface(settings.typeface);
			    	noText.setTypeface(settings.typeface);
			    	
			    	LinearLayout.LayoutParams titleLayoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 95*settings.screenHeight/1280);
			    	titleLayoutParams1.bottomMargin = 15*settings.screenHeight/1280;
			    	titleT.setLayoutParams(titleLayoutParams1);
			    	
			    	LinearLayout.LayoutParams buttonLayoutParams1 = new LinearLayout.LayoutParams(650*settings.screenWidth/720, 95*settings.screenHeight/1280);
			    	buttonLayoutParams1.bottomMargin = 15*settings.screenHeight/1280;
			    	buttonLayoutParams1.topMargin = 26*settings.screenHeight/1280;
			    	buttonL.setLayoutParams(buttonLayoutParams1);
			    	
			    	LinearLayout.LayoutParams buttonParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
			    	yesText.setLayoutParams(buttonParams1);
			    	noText.setLayoutParams(buttonParams1);
			    	buttonParams1.leftMargin = buttonParams1.rightMargin = 20*settings.screenWidth/720;
			    	rateRText.setLayoutParams(buttonParams1);
			    	
			    	FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			    	params1.leftMargin = params1.rightMargin = 10*settings.screenWidth/720;
			    	main_l.setLayoutParams(params1);
			    	
			    	// This background marks the positive state; the "No" branch later swaps in the
			    	// sad one.
			    	dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_frame_yayy);
			    	
			    	yesText.setOnClickListener(new OnClickListener() 
			    	{
						
						@Override
						public void onClick(View v) 
						{
							// Closes the follow-up dialog before opening the store, with the same
							// market-then-web fallback as the rate button.
							dialog.cancel();
							try 
							{
								startActivity (new Intent (Intent.ACTION_VIEW , Uri.parse ("market://details?id=" + getPackageName())));
			        	    } 
			        	    catch (android.content.ActivityNotFoundException anfe) 
			        	    {
			        	    	startActivity (new Intent (Intent.ACTION_VIEW ,Uri.parse ("http://play.google.com/store/apps/details?id=" + getPackageName())));
			        	    }
						}
					});
			    	
			    	rateRText.setOnClickListener(new OnClickListener() 
			    	{	
						@Override
						public void onClick(View v) 
						{	
							// "Okay!" closes both dialogs without opening anything.
							dialog.cancel();
							if(exitDialog != null)
								exitDialog.cancel();
						}
					});
			    	
			    	// "No" keeps the same dialog open and turns it into a feedback prompt: a new
			    	// background, new texts, "Email" on yes, and "Cancel" on the rate button.
			    	noText.setOnClickListener(new OnClickListener() 
			    	{	
						@Override
						public void onClick(View v) 
						{
							exitDialog.cancel();
							
							dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_frame_sad);
							
							LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 100*settings.screenHeight/1280);
		    		    	titleLayoutParams.bottomMargin = 15*settings.screenHeight/1280;
		    		    	titleLayoutParams.topMargin = 15*settings.screenHeight/1280;
		    		    	// The yes button gets full width and a height of 100 px at 1280 tall,
		    		    	// with 15 px above and below.
		    		    	yesText.setLayoutParams(titleLayoutParams);
		        	    	
		    				LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(400*settings.screenWidth/720, 100*settings.screenHeight/1280);
		    		    	buttonLayoutParams.bottomMargin = 15*settings.screenHeight/1280;
		    		    	buttonLayoutParams.leftMargin = buttonLayoutParams.rightMargin = 16*settings.screenWidth/720;
		    		    	rateRText.setLayoutParams(buttonLayoutParams);
		    				rateRText.setBackgroundResource(R.drawable.green_btn);
		    				rateRText.setTextColor(Color.WHITE);
		    				rateRText.setText("Cancel");
		    				
		    				titleT.setText("We Are Sorry");
		    		    	descT.setText("We will work on this app to make it much better.\n\nYou can also email us to give some more feedback, So that we know what is wrong with us and what you need.");
		    		    	yesText.setText("Email");
		    		    	rateRText.setVisibility(View.VISIBLE);
		    		    	
		    		    	// Replaces the earlier "Okay!" listener. Cancel hides this button and
		    		    	// closes the follow-up dialog.
		    		    	rateRText.setOnClickListener(new OnClickListener() 
		    		    	{
								
								@Override
								public void onClick(View v) 
								{
									rateRText.setVisibility(View.GONE);
									dialog.cancel();
								}
							});
		    		    	
		    		    	// Replaces the store listener. Email closes both dialogs and opens a
		    		    	// send intent addressed from R.string.email, with the app name as
		    		    	// subject, and any failure to start it is ignored.
		    		    	yesText.setOnClickListener(new OnClickListener() 
			    	    	{
								
								@Override
								public void onClick(View v) 
								{
									
									dialog.cancel();
									if(exitDialog != null)
										exitDialog.cancel();
									
									try
									{
										Intent emailIntent = new Intent(Intent.ACTION_SEND);
										// The type is set to "plain/text", which decides which
										// apps can receive the email intent.
										emailIntent.setType("plain/text");
										emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {getResources().getString(R.string.email)});
										emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
										startActivity(emailIntent);
									}
									catch(Exception e){}
								}
							});
		    		    	
		    		    	dialog.show();
						}
					});
			    	
	    			dialog.show();
				}
			});
	    	
	    	laterText.setOnClickListener(new OnClickListener() 
	    	{
				
				@Override
				public void onClick(View v) 
				{
					exitDialog.cancel();
				}
			});
    	}
    	
    	// Shows the dialog only if it is not already visible. The pulse starts only when no
    	// animation is attached to the rate text.
    	if (exitDialog != null && !exitDialog.isShowing())
    	{
    		exitDialog.show();
    		if(exitRateText.getAnimation() == null)
    			exitRateText.startAnimation(scaleAnim);
    	}
    }
    
    // Closes the "Showing Ad..." dialog if it is still visible
    static void dismissAdDialog(MainScreen screen)
    {
    	// Static and taking the activity as an argument, so the ad listeners and background
    	// threads can call it. Exceptions from dismissing are swallowed.
    	try
    	{
    		if(screen.adDialog != null && screen.adDialog.isShowing())
    			screen.adDialog.dismiss();
    	}
    	catch(Exception e){}
    }
}
