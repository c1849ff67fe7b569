/*
 * Working replacement for the outside speex library's player: it plays an Ogg Speex file through
 * a SpeexDecoder on a thread of its own until the file ends or stopPlay is called.
 */
package com.gauss.recorder;

import android.util.Log;

import com.gauss.speex.encode.SpeexDecoder;

public class SpeexPlayer {
	private static final String TAG = "SpeexPlayer";
	private final SpeexDecoder decoder;

	public SpeexPlayer(String fileName) {
		decoder = new SpeexDecoder(fileName);
	}

	public void setAudioListener(SpeexDecoder.AudioListener listener) {
		decoder.setAudioListener(listener);
	}

	public void startPlay() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					decoder.decode();
				} catch (Exception e) {
					Log.e(TAG, "playing failed", e);
				}
			}
		}).start();
	}

	public void stopPlay() {
		decoder.stop();
	}
}
