/*
 * Robolectric tests of the clap screen opened through the menu's Start. They check that the
 * microphone is polled once per period, that a loud clap toggles the torch, that pausing releases
 * the camera and stops listening, and that resuming brings both back. Other tests check that the
 * screen stops FlashLightService, that its two buttons switch the service, and that the choice is
 * stored under "service" so a new screen restores it.
 */
package com.renrirel.flashlight.on.clap;

import static com.renrirel.flashlight.on.clap.DeviceShadows.CopiedParameters.assertClapsToggleTheTorch;
import static com.renrirel.flashlight.on.clap.DeviceShadows.CopiedParameters.lastOpened;
import static com.renrirel.flashlight.on.clap.DeviceShadows.CopiedParameters.torchOn;
import static com.renrirel.flashlight.on.clap.DeviceShadows.Microphone.assertOnePollPerPeriod;
import static com.renrirel.flashlight.on.clap.DeviceShadows.Microphone.clap;
import static com.renrirel.flashlight.on.clap.DeviceShadows.Microphone.hear;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FlashClapSceneTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void noCameraHeldYet() {
		// FlashLight.gotCam is static and would otherwise carry over from an earlier test in the
		// same run.
		FlashLight.gotCam = false;
	}

	/** The clap screen as the menu's Start opens it. */
	private ActivityController<FlashClapScene> openFromMenu() {
		((FlashlightAlerts) app).setFirstTime(false);
		// The first-launch flag was cleared, so the next started intent is the one Start opens,
		// not the first-launch screen.
		FlashClapMenu menu = Robolectric.buildActivity(FlashClapMenu.class).setup().get();
		menu.findViewById(R.id.btnStart).performClick();
		Intent start = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(FlashClapScene.class, start).setup();
	}

	@Test
	public void clapTogglesTheTorchWhileTheScreenShows() {
		ActivityController<FlashClapScene> scene = openFromMenu();
		View volume = scene.get().findViewById(R.id.volume);
		assertTrue(((AnimationDrawable) volume.getBackground()).isRunning());
		assertOnePollPerPeriod();

		// 20000 / 2700 is about 7.4, below the threshold of 8, so the torch stays off.
		hear(20000);
		assertFalse(torchOn());
		assertClapsToggleTheTorch();

		// Pausing turns the torch off and releases the camera. A clap afterwards opens no new
		// camera, so polling has stopped.
		scene.pause();
		Camera paused = lastOpened;
		assertFalse(torchOn());
		assertTrue(shadowOf(paused).isReleased());
		clap();
		assertSame(paused, lastOpened);

		// Bringing the screen back resumes polling: the next clap opens a new camera and lights
		// it.
		scene.stop().restart().start().resume();
		clap();
		assertNotEquals(paused, lastOpened);
		assertTrue(torchOn());
		scene.pause().stop().destroy();
	}

	@Test
	public void serviceButtonsSwitchTheServiceAndAreRestored() {
		ActivityController<FlashClapScene> scene = openFromMenu();
		// Opening the screen stops the service first, and the on button starts out hidden.
		assertEquals(FlashLightService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		View on = scene.get().findViewById(R.id.serviceBtnOn);
		View off = scene.get().findViewById(R.id.serviceBtnOff);
		assertEquals(View.GONE, on.getVisibility());

		// A tap on serviceBtnOff starts the service and swaps which button is shown.
		off.performClick();
		assertEquals(View.VISIBLE, on.getVisibility());
		assertEquals(View.GONE, off.getVisibility());
		assertEquals(FlashLightService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		scene.pause().stop().destroy();

		// A screen built fresh reads the stored choice: serviceBtnOn is shown and the service is
		// started again.
		scene = Robolectric.buildActivity(FlashClapScene.class).setup();
		on = scene.get().findViewById(R.id.serviceBtnOn);
		off = scene.get().findViewById(R.id.serviceBtnOff);
		assertEquals(View.VISIBLE, on.getVisibility());
		assertEquals(FlashLightService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		on.performClick();
		assertEquals(View.VISIBLE, off.getVisibility());
		assertEquals(View.GONE, on.getVisibility());
		assertEquals(FlashLightService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// The read defaults to true, so this fails unless the tap on serviceBtnOn wrote false.
		assertFalse(app.getSharedPreferences("MY_Prefs", 0).getBoolean("service", true));
		scene.pause().stop().destroy();
	}
}
