package com.renrirel.flashlight.on.clap;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Shown once, on the first launch: how to use the app. Only the confirm button returns RESULT_OK.
 */
public class FirstTimeLaunch extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firsttimelaunch);
		findViewById(R.id.btnGotIt).setOnClickListener(this);
	}

	public void onClick(View v) {
		setResult(RESULT_OK);
		finish();
	}
}
