/*
 * Robolectric tests that open the menu as the launcher would and check each control. openMenu can
 * clear the first-launch flag in the application's shared preferences first, which decides whether
 * the first-launch screen is started. click performs a tap and returns the intent that tap
 * started. onlyABrowser turns the device into one where market: links resolve to nothing, so each
 * store link must fall back to its https page. press taps a dialog button and drains the main
 * looper.
 */
package com.renrirel.flashlight.on.clap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlashClapMenuTest {

	/**
	 * This is the same application the activities read their preferences from, so flags written
	 * through it reach the menu.
	 */
	private final FlashlightAlerts app = (FlashlightAlerts) RuntimeEnvironment.getApplication();

	/** Starts the launcher's activity as the launcher does. */
	private FlashClapMenu openMenu(boolean firstTimeSeen) {
		// A cleared flag means the menu starts nothing when it opens. A flag left set makes it
		// start the first-launch screen for a result.
		if (firstTimeSeen) {
			app.setFirstTime(false);
		}
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		// The manifest must have exactly one launcher entry in this package; the intent is pointed
		// at that entry, just as the launcher would point it.
		assertEquals(1, launchers.size());
		main.setClassName(app, launchers.get(0).activityInfo.name);
		return Robolectric.buildActivity(FlashClapMenu.class, main).setup().get();
	}

	private Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// This takes the oldest started intent not yet read, so each click gets its own intent
		// when earlier ones have been read; it is null if the tap started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A device with a browser and no store app: market: links find no activity. */
	private void onlyABrowser() throws Exception {
		// Only an https VIEW filter is registered. With checkActivities on, starting an intent
		// that nothing resolves throws ActivityNotFoundException, which the menu's market: links
		// now hit.
		ComponentName browser = new ComponentName("browser", "Browser");
		IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
		https.addCategory(Intent.CATEGORY_DEFAULT);
		https.addDataScheme("https");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, https);
		shadowOf(app).checkActivities(true);
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling lets work that the click posts to the main looper run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launcherOpensTheMenu() {
		FlashClapMenu menu = openMenu(true);
		assertEquals("Flash Light on Clap", ((TextView) menu.findViewById(R.id.tvHeaderTitle)).getText());
		for (int id : new int[] { R.id.btnStart, R.id.btnShare, R.id.btnSRateUs, R.id.btnMoreapps,
				R.id.imgGetMore, R.id.imgApp1, R.id.imgApp2, R.id.imgApp3, R.id.adViewBottom }) {
			// isShown is true only when the view and every ancestor are visible, so this also
			// checks the layouts that hold them.
			assertTrue(menu.findViewById(id).isShown());
		}
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void firstLaunchScreenShowsUntilConfirmed() {
		FlashClapMenu menu = openMenu(false);
		// With the flag still unset, the menu's first started activity is the first-launch screen,
		// launched for a result.
		Intent first = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(FirstTimeLaunch.class.getName(), first.getComponent().getClassName());

		// Backing out leaves the flag: the next menu opens the screen again.
		FirstTimeLaunch screen = Robolectric.buildActivity(FirstTimeLaunch.class, first).setup().get();
		// Backing out leaves the result code at its default, RESULT_CANCELED. Robolectric does not
		// route results between activities built separately, so the result is handed back
		// explicitly.
		screen.onBackPressed();
		shadowOf(menu).receiveResult(first, shadowOf(screen).getResultCode(), null);
		// A menu built without the launcher intent still starts the screen, which shows that the
		// cancel did not clear the flag.
		menu = Robolectric.buildActivity(FlashClapMenu.class).setup().get();
		first = shadowOf(menu).getNextStartedActivityForResult().intent;

		screen = Robolectric.buildActivity(FirstTimeLaunch.class, first).setup().get();
		screen.findViewById(R.id.btnGotIt).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// Only after RESULT_OK reaches the menu is firstTime under MY_Prefs expected to be false;
		// the read defaults to true, so a missing key fails too.
		shadowOf(menu).receiveResult(first, Activity.RESULT_OK, null);

		assertFalse(app.getSharedPreferences("MY_Prefs", Context.MODE_PRIVATE).getBoolean("firstTime", true));
		menu = Robolectric.buildActivity(FlashClapMenu.class).setup().get();
		assertNull(shadowOf(menu).getNextStartedActivityForResult());
	}

	@Test
	public void startShowsALoadedInterstitialAndOpensTheClapScreen() {
		FlashClapMenu menu = openMenu(true);
		// Idling finishes the interstitial load queued during setup, so the first Start finds it
		// loaded and shows it. A show writes one log line under this tag.
		shadowOf(Looper.getMainLooper()).idle();
		// Clearing the log means only shows caused by the clicks below are counted.
		ShadowLog.clear();
		assertEquals(FlashClapScene.class.getName(), click(menu, R.id.btnStart).getComponent().getClassName());
		// Tapped again before the new load finished: no ad, yet the clap screen opens.
		assertEquals(FlashClapScene.class.getName(), click(menu, R.id.btnStart).getComponent().getClassName());
		// The count is 1 after two taps: the first show used up the load, and the next load stays
		// pending until the looper idles, so the second tap only opened the clap screen.
		assertEquals(1, ShadowLog.getLogsForTag("PublisherInterstitialAd").size());
		shadowOf(Looper.getMainLooper()).idle();
		click(menu, R.id.btnStart);
		// After idling, the reload has finished, so the third tap shows the ad again and the count
		// reaches 2.
		assertEquals(2, ShadowLog.getLogsForTag("PublisherInterstitialAd").size());
	}

	@Test
	public void shareSendsTitleAndStoreLinkThroughAChooser() {
		// The chooser carries the title "share" and wraps a text SEND intent; the store link is
		// expected at the end of its text.
		Intent chooser = click(openMenu(true), R.id.btnShare);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("share", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/*", send.getType());
		assertEquals("Flash Light on Clap", send.getStringExtra(Intent.EXTRA_TITLE));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
				.endsWith("https://play.google.com/store/apps/details?id=com.renrirel.flashlight.on.clap"));
	}

	@Test
	public void storeLinksOpenTheirPages() throws Exception {
		FlashClapMenu menu = openMenu(true);
		// Both "more apps" controls lead to this same publisher search.
		String more = "market://search?q=pub:ExampleStudio";
		assertEquals("market://details?id=" + app.getPackageName(), click(menu, R.id.btnSRateUs).getDataString());
		assertEquals(more, click(menu, R.id.btnMoreapps).getDataString());
		assertEquals(more, click(menu, R.id.imgGetMore).getDataString());
		// Each app image's tag holds the package id its link opens.
		for (int id : new int[] { R.id.imgApp1, R.id.imgApp2, R.id.imgApp3 }) {
			Intent view = click(menu, id);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("market://details?id=" + menu.findViewById(id).getTag(), view.getDataString());
		}

		// From here on, market: intents throw, so the same taps must produce the https form of
		// each store page.
		onlyABrowser();
		String store = "https://play.google.com/store/";
		assertEquals(store + "apps/details?id=" + app.getPackageName(), click(menu, R.id.btnSRateUs).getDataString());
		assertEquals(store + "search?q=pub:ExampleStudio", click(menu, R.id.btnMoreapps).getDataString());
		assertEquals(store + "search?q=pub:ExampleStudio", click(menu, R.id.imgGetMore).getDataString());
		assertEquals(store + "apps/details?id=" + menu.findViewById(R.id.imgApp1).getTag(),
				click(menu, R.id.imgApp1).getDataString());
	}

	@Test
	public void backAsksBeforeQuitting() throws Exception {
		FlashClapMenu menu = openMenu(true);
		menu.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Because the dialog is not cancelable, only its buttons can close it.
		assertFalse(shadowOf(dialog).isCancelable());
		// The negative button just closes the dialog and leaves the menu open.
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(menu.isFinishing());

		// Rate App: the market page, or the https page where nothing handles market:.
		String https = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
		onlyABrowser();
		menu.onBackPressed();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Rate App falls back to the https page when market: cannot be resolved.
		press(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertEquals(Uri.parse(https), shadowOf(menu).getNextStartedActivity().getData());

		// With the check off, every intent counts as started, so the market: link is the one
		// recorded.
		shadowOf(app).checkActivities(false);
		press(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("market://details?id=" + app.getPackageName(), shadowOf(menu).getNextStartedActivity().getDataString());

		// Only the positive button finishes the menu.
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
	}
}
