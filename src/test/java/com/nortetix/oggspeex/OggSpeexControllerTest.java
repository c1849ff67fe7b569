/*
 * Records and plays voice through OggSpeexController using UnityHostExample's paced device, so
 * recording lengths and playback times follow real time. Results are read from the "UIChatWindow"
 * messages captured from System.out. Clearing OggSpeexController.instance in setUp makes each test
 * start without the previous test's controller.
 */
package com.nortetix.oggspeex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nortetix.UnityHostExample;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OggSpeexControllerTest {
	private final ByteArrayOutputStream unity = new ByteArrayOutputStream();
	private PrintStream console;
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		OggSpeexController.instance = null;
		UnityHostExample.playDevice();
		console = System.out;
		System.setOut(new PrintStream(unity, true));
	}

	@After
	public void tearDown() {
		System.setOut(console);
	}

	/** How many times "UIChatWindow" got this message. */
	private int count(String method) {
		// The -1 limit keeps trailing empty pieces, so n occurrences always give n + 1 pieces,
		// even when the text ends with a match.
		return unity.toString().split("\\(UIChatWindow, " + method + ", ", -1).length - 1;
	}

	private void waitFor(String message) throws InterruptedException {
		// Polls for up to 100 × 50 ms = 5 s, then demands exactly one message, so a duplicate
		// fails as well.
		for (int i = 0; i < 100 && count(message) == 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(1, count(message));
	}

	private String record(long millis) throws InterruptedException {
		OggSpeexController.StartRecord();
		Thread.sleep(millis);
		OggSpeexController.StopRecord();
		waitFor("OnRecordFinished");
		return OggSpeexController.NameOfTheRecordedVoice();
	}

	@Test
	public void recordingWritesAnOggSpeexFileAndTellsUnity() throws Exception {
		String file = record(600);
		assertEquals(new File(activity.getExternalFilesDir("voice"), "temp.spx").getPath(), file);
		assertTrue(OggSpeexController.IsRecordingFinished());
		// The tone source paces reads in real time, so 600 ms of recording should measure about
		// 0.6 s.
		assertEquals(0.6, OggSpeexController.RecordedTimeInterval(), 0.2);
		// ISO-8859-1 maps each byte to one char, keeping the file's bytes intact for the text
		// checks.
		String content = new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.ISO_8859_1);
		// "OggS" begins every Ogg page, and "Speex   " is the 8-byte Speex header id.
		assertTrue(content.startsWith("OggS"));
		assertTrue(content.contains("Speex   "));
		assertTrue(unity.toString().contains("UnitySendMessage(UIChatWindow, OnRecordFinished, " + file + ")"));
	}

	@Test
	public void playingSendsThePcmToTheSpeakerAndTellsUnity() throws Exception {
		String file = record(500);
		OggSpeexController.StartPlay(file);
		waitFor("OnPlayFinished");
		assertTrue(unity.toString().contains("UnitySendMessage(UIChatWindow, OnPlayFinished, " + file + ")"));
		assertTrue(UnityHostExample.speakerBytes.get() > 4000);
	}

	@Test
	public void stopPlayEndsPlaybackEarlyWithOneOnPlayFinished() throws Exception {
		String file = record(1500);
		OggSpeexController.StartPlay(file);
		Thread.sleep(300);
		OggSpeexController.StopPlay();
		// Waits long enough for a late OnPlayFinished to show up if stopping failed to suppress
		// it.
		Thread.sleep(1500);
		assertEquals(1, count("OnPlayFinished"));
		// The speaker sleeps as long as its data lasts, so stopping after 300 ms keeps the total
		// well below what the 1.5 s recording holds.
		assertTrue(UnityHostExample.speakerBytes.get() < 16000);
	}

	@Test
	public void aSecondStartRecordWhileRecordingIsIgnored() throws Exception {
		OggSpeexController.StartRecord();
		Thread.sleep(400);
		// record starts a second recording that is ignored, so the interval covers both sleeps,
		// about 0.8 s.
		String file = record(400);
		assertEquals(0.8, OggSpeexController.RecordedTimeInterval(), 0.2);
		assertTrue(new File(file).length() > 0);
	}
}
