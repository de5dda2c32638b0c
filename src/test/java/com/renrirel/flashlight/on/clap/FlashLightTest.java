/*
 * Tests that drive FlashLightService and FlashLight directly. One test starts the service twice,
 * then checks its toasts, that only one wake lock is held, that there is a single poll loop, that
 * claps toggle the torch, and that destroying the service releases the camera and stops listening.
 * The other writes torch type 2 or 3 to the preferences, builds FlashLight, and checks where the
 * added overlay window places its 1-pixel camera preview on a 360 by 640 pixel screen.
 */
package com.renrirel.flashlight.on.clap;

import static com.renrirel.flashlight.on.clap.DeviceShadows.CopiedParameters.assertClapsToggleTheTorch;
import static com.renrirel.flashlight.on.clap.DeviceShadows.CopiedParameters.lastOpened;
import static com.renrirel.flashlight.on.clap.DeviceShadows.CopiedParameters.torchOn;
import static com.renrirel.flashlight.on.clap.DeviceShadows.Microphone.assertOnePollPerPeriod;
import static com.renrirel.flashlight.on.clap.DeviceShadows.Microphone.clap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.os.PowerManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlashLightTest {

	private final FlashlightAlerts app = (FlashlightAlerts) RuntimeEnvironment.getApplication();

	@Before
	public void noCameraHeldYet() {
		// The static flag is reset so each test opens its own camera.
		FlashLight.gotCam = false;
	}

	private static void assertToast(String text) {
		Toast toast = ShadowToast.getLatestToast();
		// Reading the message view depends on the TextToast shadow, which gives text toasts a
		// view.
		assertEquals(text, ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void serviceTogglesTheTorchOnClapsUntilDestroyed() {
		ServiceController<FlashLightService> service = Robolectric.buildService(FlashLightService.class)
				.create().startCommand(0, 1);
		assertToast("Flash Light is ON");
		PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
		// After a second start command, the first wake lock is no longer held. One poll per period
		// shows that no second listening loop began.
		service.startCommand(0, 2);
		assertFalse(first.isHeld());
		assertOnePollPerPeriod();
		assertClapsToggleTheTorch();

		// After destroy the torch is off and the camera released; a clap opens no new camera.
		service.destroy();
		assertToast("Flash Light is OFF");
		Camera destroyed = lastOpened;
		assertFalse(torchOn());
		assertTrue(shadowOf(destroyed).isReleased());
		clap();
		assertSame(destroyed, lastOpened);
	}

	private View overlayPreview(int type) {
		// The type is written under the same key that getType reads.
		app.getSharedPreferences("MY_Prefs", 0).edit().putInt("type", type).commit();
		// Building FlashLight with type 2 or 3 adds one overlay window, and the preview is the
		// first child of the overlay's first child.
		new FlashLight(app);
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		List<View> views = windows.getViews();
		assertEquals(1, views.size());
		ViewGroup overlay = (ViewGroup) views.get(0);
		return ((ViewGroup) overlay.getChildAt(0)).getChildAt(0);
	}

	/** The 1x1 preview is placed by the margins of the frame that holds it. */
	private static ViewGroup.MarginLayoutParams placeOf(View preview) {
		return (ViewGroup.MarginLayoutParams) ((View) preview.getParent()).getLayoutParams();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-mdpi")
	public void overlayTypesPlaceACameraPreview() {
		ViewGroup.MarginLayoutParams place = placeOf(overlayPreview(2));
		// Type 2 places the preview at 1000, 1000, past both edges of the 360 by 640 screen.
		assertEquals(1000, place.leftMargin);
		assertEquals(1000, place.topMargin);
		// Releasing here lets type 3 open its own camera.
		FlashLight.releaseCam();

		View preview = overlayPreview(3);
		place = placeOf(preview);
		assertEquals(1, preview.getLayoutParams().width);
		// 359 is the screen width of 360 minus 1, so the 1-pixel preview sits in the last column.
		assertEquals(359, place.leftMargin);
		assertEquals(590, place.topMargin);
		// Robolectric never creates a real surface, so the holder's callbacks are fired by hand;
		// CameraSurface then binds the camera and starts its preview.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((CameraSurface) preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		assertTrue(shadowOf(lastOpened).isPreviewing());

		// Releasing hides the frame around the preview and frees the camera.
		FlashLight.releaseCam();
		assertEquals(View.GONE, ((View) preview.getParent().getParent()).getVisibility());
		assertTrue(shadowOf(lastOpened).isReleased());
	}
}
