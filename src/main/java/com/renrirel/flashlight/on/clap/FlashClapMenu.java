/*
 * Runs the start screen: every button and promo image is wired to one click handler, a banner and
 * an interstitial ad are loaded, and the first launch is routed through FirstTimeLaunch. Store
 * links go through openStore, which tries a market: URI and falls back to the matching https page
 * when no app handles that scheme. Pressing start tries to show the preloaded interstitial,
 * reloads it for the next press, and opens FlashClapScene either way. The back key opens a quit
 * dialog, which can also open this app's store page.
 */
package com.renrirel.flashlight.on.clap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class FlashClapMenu extends Activity implements View.OnClickListener {
    /**
     * Application object that holds the first-run flag. onCreate reads it, and onActivityResult
     * clears it.
     */
    private FlashlightAlerts app;
    /**
     * Created and first loaded in onCreate, then shown and reloaded by InitAdmobInterstitial.
     */
    private PublisherInterstitialAd interstitialAd;

    /**
     * All eight views share this activity as their listener, so onClick tells them apart by view
     * id. The three imgApp views have no case of their own and fall through to the default branch.
     */
    private void addListener() {

        findViewById(R.id.btnStart).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnSRateUs).setOnClickListener(this);
        findViewById(R.id.btnMoreapps).setOnClickListener(this);
        findViewById(R.id.imgGetMore).setOnClickListener(this);

        findViewById(R.id.imgApp1).setOnClickListener(this);
        findViewById(R.id.imgApp2).setOnClickListener(this);
        findViewById(R.id.imgApp3).setOnClickListener(this);
    }

    public void onClick(View v) {

        switch (v.getId()) {

        // imgGetMore and btnMoreapps open the same publisher search. The https search page is used
        // only when no app handles market:.
        case R.id.imgGetMore:
            Intent moreIntent = new Intent(Intent.ACTION_VIEW);
            moreIntent.setData(Uri
                    .parse("market://search?q=pub:ExampleStudio"));
            openStore(moreIntent, "https://play.google.com/store/search?q=pub:ExampleStudio");
            break;

        case R.id.btnStart:
            // The ad is shown only if it has finished loading. The clap screen starts in the same
            // click without waiting for the ad.
            InitAdmobInterstitial();
            startActivity(new Intent(this, FlashClapScene.class));
            break;

        case R.id.btnShare:
            // A text MIME type lets the chooser offer any app that accepts shared text.
            Intent shareintent = new Intent(Intent.ACTION_SEND);
            shareintent.setType("text/*");
            shareintent.putExtra(Intent.EXTRA_TITLE,
                    "Flash Light on Clap");
            shareintent
                    .putExtra(
                            Intent.EXTRA_TEXT,
                            "Flash Light on Clap\nhttps://play.google.com/store/apps/details?id=com.renrirel.flashlight.on.clap");
            startActivity(Intent.createChooser(shareintent, "share"));
            break;

        case R.id.btnSRateUs:
            Intent rateUs = new Intent(Intent.ACTION_VIEW);
            // Built from the running package name, so the link points to whatever package is
            // installed.
            rateUs.setData(Uri.parse("market://details?id="
                    + getApplication().getPackageName()));
            openStore(rateUs, "https://play.google.com/store/apps/details?id="
                    + getApplication().getPackageName());
            break;

        case R.id.btnMoreapps:
            Intent moreappsIntent = new Intent(Intent.ACTION_VIEW);
            moreappsIntent.setData(Uri
                    .parse("market://search?q=pub:ExampleStudio"));
            openStore(moreappsIntent, "https://play.google.com/store/search?q=pub:ExampleStudio");
            break;

        default:
            // The promoted app images carry their package name as tag
            String packageName = (String) v.getTag();
            Intent externalAppIntent = new Intent(Intent.ACTION_VIEW);
            externalAppIntent.setData(Uri
                    .parse("market://details?id=" + packageName));
            openStore(externalAppIntent, "https://play.google.com/store/apps/details?id="
                    + packageName);
            break;
        }
    }

    /** Opens a market: link, or the given https store page where nothing handles market:. */
    private void openStore(Intent market, String httpsPage) {
        // startActivity throws ActivityNotFoundException when no installed app resolves the
        // market: URI. Only then is the https page opened as a plain VIEW intent.
        try {
            startActivity(market);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(httpsPage)));
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clapflashmenu);
        // The font is loaded from assets on each onCreate and applied only to the header and the
        // start button.
        Typeface type = Typeface.createFromAsset(getAssets(),
                "ROBOTO-MEDIUM.TTF");
        TextView mtv = (TextView) findViewById(R.id.tvHeaderTitle);
        Button mBtn = (Button) findViewById(R.id.btnStart);
        mtv.setTypeface(type);
        mBtn.setTypeface(type);
        addListener();
        InitAdmobBanner();
        // The interstitial is requested here so it may already be loaded when the start button is
        // pressed.
        interstitialAd = new PublisherInterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
        app = (FlashlightAlerts) getApplication();
        // Request code 1 links the FirstTimeLaunch result to onActivityResult. The flag is cleared
        // only when that screen returns RESULT_OK, so leaving it with back keeps the flag set and
        // the screen shows again on the next onCreate.
        if (app.isFirstTime()) {
            Intent intent = new Intent(this, FirstTimeLaunch.class);
            this.startActivityForResult(intent, 1);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                app.setFirstTime(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly. The menu closes only through the dialog's Yes
        // button.
        exitFunction();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void exitFunction() {

        AlertDialog alertDialog = new AlertDialog.Builder(FlashClapMenu.this)
                .create();
        alertDialog.setIcon(getResources().getDrawable(R.drawable.icon));
        // Not cancelable, so back or a touch outside cannot dismiss it, and one of the three
        // buttons must be chosen.
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Are you sure to Quit!");

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // Rate App opens the store but does not call finish, so the menu is still there when the
        // user comes back.
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Rate App",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Uri uri = Uri
                                .parse("market://details?id="
                                        + getApplicationContext()
                                                .getPackageName());
                        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // Without a market: handler, the https store page is opened instead.
                        openStore(goMarket, "https://play.google.com/store/apps/details?id="
                                + getApplication().getPackageName());
                    }
                });
        alertDialog.show();
    }

    /**
     * The banner view comes from the layout, and a new request is made on each onCreate.
     */
    private void InitAdmobBanner() {
        AdView mAdView = (AdView) findViewById(R.id.adViewBottom);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void InitAdmobInterstitial() {
        // A shown interstitial is used up, so a new request follows at once. When the ad has not
        // loaded yet, the else branch requests again, which gives the next press another chance.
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
