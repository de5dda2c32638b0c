package com.renrirel.flashlight.on.clap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Looper;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Gives Robolectric's camera, microphone and toasts the behaviour of a device (listed in
 * robolectric.properties).
 */
public class DeviceShadows {

	/** A device returns a fresh copy of the parameters on each call. */
	@Implements(Camera.class)
	public static class CopiedParameters extends ShadowCamera {
		static Camera lastOpened;

		static boolean torchOn() {
			return "torch".equals(lastOpened.getParameters().getFlashMode());
		}

		/** Claps turn the torch on, off (releasing the camera) and on again with a new camera. */
		static void assertClapsToggleTheTorch() {
			Microphone.clap();
			assertTrue(torchOn());
			Microphone.clap();
			assertFalse(torchOn());
			assertTrue(shadowOf(lastOpened).isReleased());
			Microphone.clap();
			assertTrue(torchOn());
		}

		@Implementation
		protected static Camera open() {
			return lastOpened = ShadowCamera.open(0);
		}

		@Implementation
		protected Camera.Parameters getParameters() {
			Camera.Parameters copy = Camera.getEmptyParameters();
			copy.copyFrom(super.getParameters());
			return copy;
		}
	}

	/** A device reports the loudest sample since the last read; a test sets the next one. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		static int nextMaxAmplitude;
		static int reads;

		/** A sound of this amplitude, then one poll period of 300 ms. */
		static void hear(int amplitude) {
			nextMaxAmplitude = amplitude;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}

		/** A loud clap: 30000 / 2700 is above the threshold of 8. */
		static void clap() {
			hear(30000);
		}

		/** A single poll loop reads the microphone once per period. */
		static void assertOnePollPerPeriod() {
			reads = 0;
			hear(0);
			assertEquals(1, reads);
		}

		@Implementation
		protected int getMaxAmplitude() {
			reads++;
			int amplitude = nextMaxAmplitude;
			nextMaxAmplitude = 0;
			return amplitude;
		}
	}

	/** Below target 30 a device's text toast has a view. */
	@Implements(Toast.class)
	public static class TextToast extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			Toast toast = ShadowToast.makeText(context, text, duration);
			toast.setView(ToastPresenter.getTextToastView(context, text));
			return toast;
		}
	}
}
