/*
 * Runs the same clap detection as FlashClapScene in the background: every 300 ms mPollTask reads a
 * SoundMeter and toggles the torch when the amplitude exceeds mThreshold. onCreate builds the
 * FlashLight, and onStartCommand shows an ON toast, creates a fresh meter and wake lock and starts
 * polling. onDestroy shows an OFF toast, turns the torch off, releases the camera and stops
 * polling. START_STICKY asks the system to recreate the service after its process is killed.
 */
package com.renrirel.flashlight.on.clap;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class FlashLightService extends Service {

	private SoundMeter mSensor;
	private Handler mHandler = new Handler();
	/**
	 * Belongs to this service alone and is separate from the static flag in FlashClapScene.
	 */
	private boolean isFlashOn = false;
	private boolean mRunning = false;
	private FlashlightAlerts app;
	private FlashLight flash;
	private PowerManager.WakeLock mWakeLock;
	private int mThreshold;

	// Each loud sound toggles the torch
	private void toggleFlash() {
		if (!isFlashOn) {
			flash.enableFlashFull();
			isFlashOn = true;
		} else {
			flash.disableFlash();
			flash.releaseCam();

			isFlashOn = false;

		}
	}

	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay("Monitoring Voice...", amp);

			// Uses the same threshold of 8 and the same 300 ms period as the activity.
			if (amp > mThreshold) {
				toggleFlash();
			}
			mHandler.postDelayed(mPollTask, 300);
		}
	};

	private Runnable mSleepTask = new Runnable() {
		public void run() {
			start();
		}
	};

	private void start() {
		mSensor.start();
		if (!mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
		mHandler.postDelayed(mPollTask, 300);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		app = (FlashlightAlerts) getApplication();
		// Opens the camera once per service instance, unless the shared static state shows it is
		// already held.
		flash = new FlashLight(app);

	}

	@Override
	public void onDestroy() {

		Toast toast = Toast.makeText(this, "Flash Light is OFF",
				Toast.LENGTH_LONG);
		View toastView = toast.getView();

		TextView messageTextView = (TextView) toastView
				.findViewById(android.R.id.message);

		messageTextView.setTextSize(25);
		messageTextView.setTextColor(Color.parseColor("#a30e0e"));
		messageTextView.setGravity(Gravity.CENTER);
		messageTextView.setCompoundDrawablePadding(16);
		toastView.setBackgroundColor(Color.parseColor("#1b86bd"));
		toast.show();

		// The torch is turned off and the camera released before polling stops, so the camera is
		// given up even though the lock is still held at this point.
		flash.disableFlash();
		flash.releaseCam();
		stop();
		super.onDestroy();
	}

	private void stop() {
		Log.i("Noise", "==== Stop Noise Monitoring===");
		// The isHeld check keeps this from releasing a lock that an earlier stop already let go.
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
		updateDisplay("stopped...", 0.0);
		mRunning = false;

	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Toast toast = Toast
				.makeText(this, "Flash Light is ON", Toast.LENGTH_LONG);
		View toastView = toast.getView();

		TextView messageTextView = (TextView) toastView
				.findViewById(android.R.id.message);

		messageTextView.setTextSize(25);
		messageTextView.setTextColor(Color.parseColor("#46c520"));
		messageTextView.setGravity(Gravity.CENTER);
		messageTextView.setCompoundDrawablePadding(16);
		toastView.setBackgroundColor(Color.parseColor("#1b86bd"));
		toast.show();

		// Each start command builds a new meter and wake lock; a running one is stopped first.
		if (mRunning) {
			stop();
		}
		mSensor = new SoundMeter();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "NoiseAlert");

		initializeApplicationConstants();
		if (!mRunning) {
			mRunning = true;
			start();
		}
		// After the system recreates the service, onStartCommand runs again and may get a null
		// intent. The intent is not read here, so that case is handled.
		return START_STICKY;

	}

	private void updateDisplay(String status, double signalEMA) {
	}

	private void initializeApplicationConstants() {
		// The same value as in FlashClapScene, so both react to the same loudness.
		mThreshold = 8;
	}
}
