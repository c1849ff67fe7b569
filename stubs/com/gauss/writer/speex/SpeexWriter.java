/*
 * Working replacement for the outside speex library's writer: it encodes 16-bit mono PCM frames
 * at 8000 Hz as narrowband Speex and writes them as an Ogg Speex file, with Debian's jspeex
 * doing the codec and the Ogg pages.
 */
package com.gauss.writer.speex;

import org.xiph.speex.OggSpeexWriter;
import org.xiph.speex.SpeexEncoder;

import java.io.IOException;

public class SpeexWriter {
	public interface Listener {
		void OnFinished();
	}

	public static final int SAMPLE_RATE = 8000;
	private static final int NARROWBAND = 0;
	private static final int QUALITY = 8;

	private final SpeexEncoder encoder = new SpeexEncoder();
	private final OggSpeexWriter writer = new OggSpeexWriter(NARROWBAND, SAMPLE_RATE, 1, 1, false);
	private final byte[] packet = new byte[1024];

	public SpeexWriter(String fileName) throws IOException {
		encoder.init(NARROWBAND, QUALITY, SAMPLE_RATE, 1);
		writer.open(fileName);
		writer.writeHeader("jspeex");
	}

	/** Samples in one frame: write takes whole frames. */
	public int getFrameSize() {
		return encoder.getFrameSize();
	}

	public void write(short[] frame) throws IOException {
		encoder.processData(frame, 0, frame.length);
		int length = encoder.getProcessedData(packet, 0);
		writer.writePacket(packet, 0, length);
	}

	/** Closes the file, then tells the listener, if any. */
	public void close(Listener listener) throws IOException {
		writer.close();
		if (listener != null) {
			listener.OnFinished();
		}
	}
}
