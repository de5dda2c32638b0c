package com.renrirel.flashlight.on.clap;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The application: keeps the first-launch flag and the torch method of this device, and tells
 * the screen size that the overlay torch is placed by.
 */
public class FlashlightAlerts extends Application {

	/**
	 * Type 0 is the plain camera torch; 2 and 3 also attach a camera preview in an overlay window.
	 */
	public int getType() {
		return getPrefs().getInt("type", 0);
	}

	public boolean isFirstTime() {
		return getPrefs().getBoolean("firstTime", true);
	}

	public void setFirstTime(boolean firstTime) {
		getPrefs().edit().putBoolean("firstTime", firstTime).commit();
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	private SharedPreferences getPrefs() {
		return getSharedPreferences("MY_Prefs", MODE_PRIVATE);
	}
}
