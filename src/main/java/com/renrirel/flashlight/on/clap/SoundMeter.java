package com.renrirel.flashlight.on.clap;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records from the microphone to /dev/null only to read how loud it is.
 */
public class SoundMeter {

	private MediaRecorder mRecorder;

	/** Does nothing while already recording. */
	public void start() {
		if (mRecorder != null) {
			return;
		}
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile("/dev/null");
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
		}
	}

	public void stop() {
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * The loudest sample since the last call, scaled so that a loud clap is above 8 and room noise
	 * below it; 0 when not recording.
	 */
	public double getAmplitude() {
		if (mRecorder == null) {
			return 0;
		}
		return mRecorder.getMaxAmplitude() / 2700.0;
	}
}
