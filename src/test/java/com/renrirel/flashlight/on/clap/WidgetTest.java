/*
 * Robolectric tests of how the app is entered from its home-screen widget. An update broadcast
 * alone must start nothing. A tap on the widget button must start Splash in a new task. Splash
 * must open the menu and finish once its 1500 ms delay has passed.
 */
package com.renrirel.flashlight.on.clap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void widgetTapOpensSplash() {
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		int id = shadowOf(widgets).createWidget(Widget.class, R.layout.widget);

		// An explicit update broadcast is sent, and idling delivers it; this should only set up
		// the widget's views.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, Widget.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		shadowOf(widgets).getViewFor(id).findViewById(R.id.widget_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent splash = shadowOf(app).getNextStartedActivity();
		assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
		// A start from outside an activity needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void splashOpensTheMenu() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// The menu is posted with a 1500 ms delay, so nothing is started yet.
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Two seconds covers the 1500 ms delay, so the menu opens and Splash finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(FlashClapMenu.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
