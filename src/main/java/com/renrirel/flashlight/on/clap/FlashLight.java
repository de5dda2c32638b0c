/*
 * Wraps one android.hardware.Camera in static fields, so the activity's FlashLight and the
 * service's FlashLight share the same camera, overlay and parameter sets. The constructor and
 * enableFlashFull open the camera when gotCam is false, and loadParameters then prepares one
 * Parameters copy with the torch on and one with it off. enableFlashFull and disableFlash only
 * apply one of those copies. For app types 2 and 3, loadParameters also places a 1x1 camera
 * preview in a system overlay window, which releaseCam hides.
 */
package com.renrirel.flashlight.on.clap;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class FlashLight{

		private static FlashlightAlerts app;
		/**
		 * True only between a successful Camera.open and a successful release.
		 */
		public static boolean gotCam = false;
		private static int running = 0;
		private static Camera cam;
		
		private static Camera.Parameters pon, poff;

		public static int getRunning() {
			return running;
		}

		public static void incRunning() {
			running++;
		}

		public static void decRunning() {
			running--;
		}
		public static void releaseCam()
		{
			// The overlay exists only for types 2 and 3. The catch also covers the case where it
			// is still null.
			if (app.getType() == 2 || app.getType() == 3) {
				try{
					overlay.setVisibility(View.GONE);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			
			}
			if(gotCam)
			{
				try{
					// gotCam is cleared only after release returns, so a release that throws
					// leaves it true.
					cam.release();
					gotCam = false;	
				}
				
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		private static LinearLayout overlay;
		public FlashLight(FlashlightAlerts appstate) {
			app = appstate;
			// When another instance already holds the camera, the open is skipped and the shared
			// cam is reused.
			if (!gotCam) {
				try {
					cam = Camera.open();
					gotCam = true;
				} catch(NullPointerException e) {
					e.printStackTrace();
					gotCam = false;
					// A failed open returns before loadParameters, so pon and poff keep their
					// earlier values.
					return;
				} catch (RuntimeException e) {
					gotCam = false;
					return;
				}
			}
			this.loadParameters();
		}

		private void loadParameters() {
			// Types 2 and 3 attach a 1x1 camera preview in an overlay window
			if (app.getType() == 2 || app.getType() == 3) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, 1);
				if (app.getType() == 2) {
					// Type 3 puts the 1x1 surface one pixel from the right edge and 50 pixels
					// above the bottom of the screen.
					params.setMargins(1000, 1000, 1000, 1000);
				} else if (app.getType() == 3) {
					params.setMargins(app.getScreenWidth() - 1, app.getScreenHeight() - 50, 0, 0);
				}

				WindowManager wm = (WindowManager)app.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
				// The earlier overlay is removed, not only hidden, so each reopen keeps one window.
				if (overlay != null) {
					wm.removeView(overlay);
				}
				overlay = new LinearLayout(app.getApplicationContext());
				WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, 0, PixelFormat.RGBA_8888);

				FrameLayout p = new FrameLayout(app.getApplicationContext());
				p.setLayoutParams(params);
				CameraSurface cs = new CameraSurface(app.getApplicationContext(), cam);
				cs.setLayoutParams(params);
				p.addView(cs);
				overlay.addView(p);
				overlay.setVisibility(View.VISIBLE);
				wm.addView(overlay, overlayParams);
			}

			try {
				// Two separate getParameters copies, so setting the flash mode on one does not
				// change the other.
				pon = cam.getParameters();
				poff = cam.getParameters();

				pon.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				poff.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void enableFlashFull() {
			if (!gotCam) 
			{
				try {
					cam = Camera.open();
					gotCam = true;
				} catch(NullPointerException e) {
					e.printStackTrace();
					gotCam = false;
					return;
				} catch (RuntimeException e) {
					gotCam = false;
					return;
				}
				this.loadParameters();
			}
			try{
				// Only applies pon, which was built when the camera was last opened.
				cam.setParameters(pon);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		

		public void disableFlash() {
			try{
			cam.setParameters(poff);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
