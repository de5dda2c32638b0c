// Stand-in for Google Mobile Ads: ad services are not rebuilt here. No network: a load finishes
// on the next pass of the main thread, and show() only logs and uses that load up.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PublisherInterstitialAd {

	private boolean loaded;

	public PublisherInterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(PublisherAdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loaded = true;
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		Log.i("PublisherInterstitialAd", "interstitial shown");
	}
}
