/*
 * Shows the clap screen. While it is in the foreground, it reads a SoundMeter every 300 ms and
 * toggles the camera torch whenever the amplitude exceeds mThreshold. onResume calls init, which
 * builds the meter and a dim-screen wake lock and starts polling; onPause and onStop call stop,
 * which removes the posted tasks, releases the lock and stops the meter. Two buttons start or stop
 * FlashLightService and save that choice under the service key in MY_Prefs, and onCreate reads the
 * key to decide which button is visible.
 */
package com.renrirel.flashlight.on.clap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class FlashClapScene extends Activity{

	private Handler mHandler = new Handler();
	/**
	 * Static, so every instance shares it, and init replaces it on each resume.
	 */
	private static SoundMeter mSensor;
	private int mThreshold;
	private boolean mRunning = false;
	private PowerManager.WakeLock mWakeLock;
	private FlashlightAlerts app;
	private FlashLight flash;
	/**
	 * Records whether toggleFlash last turned the torch on. It is not read back from the hardware,
	 * and the constructor, onPause and onStop reset it.
	 */
	public static boolean isFlashOn =false;
	Button btnOn, btnOff;
	ImageView imgs;
	boolean hasFlash;
	Intent mFlashService;
	SharedPreferences mSP;
	private PublisherInterstitialAd interstitialAd;

	public FlashClapScene() {
		isFlashOn = false;
	}

	// Each loud sound toggles the torch
	private void toggleFlash() {
		// Turning the torch off also releases the camera, so the next turn-on goes through the
		// reopen path in enableFlashFull.
		if (!isFlashOn) {
			flash.enableFlashFull();
			isFlashOn = true;
		} else {
			flash.disableFlash();
			flash.releaseCam();

			isFlashOn = false;

		}
	}


	private void init() {
		imgs = (ImageView) findViewById(R.id.volume);
		imgs.setBackgroundResource(R.drawable.imagesa);
		AnimationDrawable anima = (AnimationDrawable) imgs.getBackground();
		anima.start();

		hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);
		mSensor = new SoundMeter();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Each resume creates a new wake lock object. stop releases whichever lock the last start
		// acquired.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "NoiseAlert");
		initializeApplicationConstants();
		// mRunning keeps start from being called twice. stop sets it back to false, so the resume
		// after a pause starts polling again.
		if (!mRunning) {
			mRunning = true;
			start();
		}
	}

	private Runnable mSleepTask = new Runnable() {
		public void run() {
			start();
		}
	}; 

	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitude();
			// Compares the raw getAmplitude value with 8. A loud sound that lasts over two polls,
			// about 600 ms, toggles twice, so the torch goes on and then off again.
			if (amp > mThreshold) {
				toggleFlash();
			}
			// Re-posts itself, so polling continues until stop removes the callback.
			mHandler.postDelayed(mPollTask, 300);
		}
	};

	private void initializeApplicationConstants() {
		mThreshold = 8;
	}

	private void start() {
		mSensor.start();
		// The isHeld check keeps acquire from adding a second hold, which would need a second
		// release.
		if (!mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
		mHandler.postDelayed(mPollTask, 300);
	}

	private void stop() {
		// The null check lets stop run even when init has not created a wake lock yet.
		if ((mWakeLock != null) && (mWakeLock.isHeld()))
			mWakeLock.release();
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
		mRunning = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clapflashservice);
		btnOn = (Button) findViewById(R.id.serviceBtnOn);
		btnOff = (Button) findViewById(R.id.serviceBtnOff);

		// The service key defaults to false, so on the first run the Off button is shown and the
		// service is stopped.
		mSP = getSharedPreferences("MY_Prefs", MODE_PRIVATE);
		app = (FlashlightAlerts) getApplication();
		// Constructing FlashLight opens the camera only if the shared static state says no
		// instance holds it yet.
		flash = new FlashLight(app);
		mFlashService = new Intent(FlashClapScene.this,
				FlashLightService.class);

		if(mSP.getBoolean("service", false)){
			btnOff.setVisibility(View.GONE);
			btnOn.setVisibility(View.VISIBLE);
			startService(mFlashService);			
		}
		else
		{
			btnOn.setVisibility(View.GONE);
			btnOff.setVisibility(View.VISIBLE);
			stopService(mFlashService);
		}
		InitAdmobBanner();
		interstitialAd = new PublisherInterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Torch off and camera released before pausing, so the camera is not held while the
		// activity is in the background; the next clap turns it on again.
		flash.disableFlash();
		flash.releaseCam();
		isFlashOn = false;
		stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	

	/**
	 * Handler for the button shown while the service runs. It stops the service, shows the Off
	 * button and saves false, and serviceBtnOff does the reverse.
	 */
	public void serviceBtnOn(View view) {

		btnOn.setVisibility(View.GONE);
		btnOff.setVisibility(View.VISIBLE);

		stopService(mFlashService);
		// commit writes synchronously, so onCreate reads the new value the next time the screen is
		// opened.
		mSP.edit().putBoolean("service", false).commit();
		InitAdmobInterstitial();
	}

	public void serviceBtnOff(View view) {

		btnOff.setVisibility(View.GONE);
		btnOn.setVisibility(View.VISIBLE);

		
		startService(mFlashService);
		mSP.edit().putBoolean("service", true).commit();
		InitAdmobInterstitial();
	}



	@Override
	public void onStop() {
		// stop also runs in onPause. The isHeld check keeps this second call from releasing the
		// wake lock again.
		stop();
		isFlashOn = false;
		super.onStop();
	}

	private void InitAdmobBanner() {
		AdView mAdView = (AdView) findViewById(R.id.adViewBottom);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	private void InitAdmobInterstitial() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
			interstitialAd
					.loadAd(new PublisherAdRequest.Builder().build());
		} else {
			interstitialAd
					.loadAd(new PublisherAdRequest.Builder().build());
		}
	}


}
