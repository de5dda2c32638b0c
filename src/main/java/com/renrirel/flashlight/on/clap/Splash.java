package com.renrirel.flashlight.on.clap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Shows the app's icon and name briefly, then opens the menu.
 */
public class Splash extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(Splash.this, FlashClapMenu.class));
				finish();
			}
		}, 1500);
	}
}
