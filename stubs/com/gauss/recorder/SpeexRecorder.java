/*
 * Working replacement for the outside speex library's recorder: run() waits until recording is
 * set, then reads the microphone frame by frame into a SpeexWriter while it stays set, and closes
 * the file when it is cleared.
 */
package com.gauss.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.gauss.writer.speex.SpeexWriter;

import java.io.IOException;

public class SpeexRecorder implements Runnable {
	private static final String TAG = "SpeexRecorder";
	private final String fileName;
	private boolean isRecording = false;
	private volatile SpeexWriter.Listener listener = null;

	public SpeexRecorder(String fileName) {
		this.fileName = fileName;
	}

	public synchronized void setRecording(boolean isRecording) {
		this.isRecording = isRecording;
		notifyAll();
	}

	private synchronized boolean isRecording() {
		return isRecording;
	}

	public void setListener(SpeexWriter.Listener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			synchronized (this) {
				while (!isRecording) {
					wait();
				}
			}
			SpeexWriter writer = new SpeexWriter(fileName);
			short[] frame = new short[writer.getFrameSize()];
			int bufferSize = Math.max(frame.length * 2 * 4, AudioRecord.getMinBufferSize(SpeexWriter.SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
			AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SpeexWriter.SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			try {
				record.startRecording();
				while (isRecording()) {
					if (record.read(frame, 0, frame.length) != frame.length) {
						throw new IOException("reading the microphone failed");
					}
					writer.write(frame);
				}
				record.stop();
			} finally {
				record.release();
			}
			writer.close(listener);
		} catch (Exception e) {
			Log.e(TAG, "recording to " + fileName + " failed", e);
		}
	}
}
