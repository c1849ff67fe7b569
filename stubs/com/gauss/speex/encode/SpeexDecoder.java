/*
 * Working replacement for the outside speex library's decoder: it decodes an Ogg Speex file back
 * to 16-bit mono PCM at 8000 Hz with Debian's jspeex and writes it to an AudioTrack, then tells
 * its listener, unless it was stopped first.
 */
package com.gauss.speex.encode;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.gauss.writer.speex.SpeexWriter;

import org.xiph.speex.spi.Speex2PcmAudioInputStream;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioSystem;

public class SpeexDecoder {
	public interface AudioListener {
		void OnPlayFinshished();
	}

	private final String fileName;
	private volatile boolean stopped = false;
	private AudioListener listener = null;

	public SpeexDecoder(String fileName) {
		this.fileName = fileName;
	}

	public void setAudioListener(AudioListener listener) {
		this.listener = listener;
	}

	public void stop() {
		stopped = true;
	}

	public void decode() throws IOException {
		javax.sound.sampled.AudioFormat pcm = new javax.sound.sampled.AudioFormat(SpeexWriter.SAMPLE_RATE, 16, 1, true, false);
		byte[] buffer = new byte[640];
		int bufferSize = Math.max(buffer.length * 4, AudioTrack.getMinBufferSize(SpeexWriter.SAMPLE_RATE,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT));
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SpeexWriter.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
		try (InputStream in = new Speex2PcmAudioInputStream(new BufferedInputStream(new FileInputStream(fileName)),
				pcm, AudioSystem.NOT_SPECIFIED)) {
			track.play();
			int n;
			while (!stopped && (n = in.read(buffer)) > 0) {
				track.write(buffer, 0, n);
			}
			track.stop();
		} finally {
			track.release();
		}
		if (!stopped && listener != null) {
			listener.OnPlayFinshished();
		}
	}
}
