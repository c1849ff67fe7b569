/*
 * Runs as one JUnit test under Robolectric. It makes an Activity the UnityPlayer.currentActivity,
 * writes an Android ID into secure settings and installs the paced audio device from playDevice.
 * It then reads the call file line by line, resolves each call to a public static method by
 * reflection through callStatic and parse, and prints "Class.method(args) -> result". The local
 * result carries each successful call's value to the next line, where "$" stands for it. At the
 * end it prints every active notification and the total bytes sent to the speaker.
 */
package com.nortetix;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.gauss.writer.speex.SpeexWriter;
import com.unity3d.player.UnityPlayer;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotification;

/**
 * Plays Unity's part for the plug-in, with Robolectric as the Android device:
 * mvn -B test -Dtest=UnityHostExample -Dcalls=FILE [-DandroidId=ID]
 * FILE holds one call a line, "full.class.Name.method arg ...", as AndroidJavaClass.CallStatic
 * makes it; "sleep MS" waits, "$" stands for the previous call's result, and blank lines and lines
 * starting with # are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	/**
	 * This is the running total of PCM bytes written to any AudioTrack since the last playDevice.
	 * It is atomic because the listener adds to it on whichever thread writes the track, while
	 * tests read it from their own thread.
	 */
	public static final AtomicLong speakerBytes = new AtomicLong();

	/**
	 * The device at a real device's pace: each microphone read gives a steady 440 Hz tone and
	 * returns when its samples would have arrived; the speaker counts the bytes it hears and takes
	 * as long as they last.
	 */
	public static void playDevice() {
		speakerBytes.set(0);
		// Each new AudioRecord gets its own source. Its clock starts when the source is created,
		// and its sample counter keeps the sine phase continuous from one read to the next.
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			final long start = System.nanoTime();
			long samples = 0;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
				for (int i = 0; i < size; i++, samples++) {
					data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * samples / SpeexWriter.SAMPLE_RATE));
				}
				// Sample n is due at start + n / SAMPLE_RATE seconds, so each read sleeps until
				// its last sample's real time. A reader that is already late gets a negative
				// delay, which sleep clamps to zero.
				sleep((start + samples * 1_000_000_000L / SpeexWriter.SAMPLE_RATE - System.nanoTime()) / 1_000_000);
				return size;
			}
		});
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			speakerBytes.addAndGet(data.length);
			// The data is 16-bit mono, so it lasts data.length * 1000 / (2 * SAMPLE_RATE) ms. At a
			// rate of 8000 Hz, for example, 640 bytes block the writer for 40 ms, as a real track
			// draining would.
			sleep(data.length * 1000L / (2 * SpeexWriter.SAMPLE_RATE));
		});
	}

	static void sleep(long millis) {
		try {
			// Negative delays become zero. An interrupt is re-flagged on the thread rather than
			// lost.
			Thread.sleep(Math.max(0, millis));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Test
	public void run() throws Exception {
		// Sends android.util.Log output to the console, so log lines appear between the call
		// results.
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID,
				System.getProperty("androidId", "3f9a61c2e07b4d58"));
		playDevice();

		Object result = null;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
			// Splitting on runs of spaces after trim turns a blank line into a single empty word,
			// which the next check skips.
			String[] words = line.trim().split(" +");
			if (words[0].isEmpty() || words[0].startsWith("#")) {
				continue;
			}
			if (words[0].equals("sleep")) {
				sleep(Long.parseLong(words[1]));
				continue;
			}
			List<String> args = new ArrayList<>();
			for (String word : Arrays.asList(words).subList(1, words.length)) {
				// Uses String.valueOf, so a null result gives "null" and a void call gives "void".
				// Before the first successful call, result is null.
				args.add(word.equals("$") ? String.valueOf(result) : word);
			}
			int dot = words[0].lastIndexOf('.');
			// Keeps only the simple class name, so "com.tellarix.AndroidMachine.getUDID" prints as
			// "AndroidMachine.getUDID()". With no package, lastIndexOf gives -1, and the +1 keeps
			// the whole name.
			String call = words[0].substring(words[0].lastIndexOf('.', dot - 1) + 1) + "(" + String.join(", ", args) + ")";
			try {
				result = callStatic(Class.forName(words[0].substring(0, dot)), words[0].substring(dot + 1), args);
				System.out.println(call + " -> " + result);
			} catch (InvocationTargetException e) {
				System.out.println(call + " -> threw " + e.getCause());
			} catch (ReflectiveOperationException e) {
				System.out.println(call + " -> threw " + e);
			}
		}

		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (StatusBarNotification shown : shadowOf(manager).getActiveNotifications()) {
			ShadowNotification notification = shadowOf(shown.getNotification());
			System.out.println("notification " + shown.getId() + ": " + notification.getContentTitle()
					+ " | " + notification.getContentText());
		}
		System.out.println("speaker: " + speakerBytes.get() + " bytes");
	}

	/** The public static method whose parameters, Activity aside, take the words. */
	static Object callStatic(Class<?> type, String name, List<String> words) throws ReflectiveOperationException {
		// Overloads with the same number of non-Activity parameters are resolved by taking the
		// first one in getMethods order.
		for (Method method : type.getMethods()) {
			Class<?>[] params = method.getParameterTypes();
			if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())
					|| Arrays.stream(params).filter(p -> p != Activity.class).count() != words.size()) {
				continue;
			}
			Iterator<String> word = words.iterator();
			Object[] values = new Object[params.length];
			for (int i = 0; i < params.length; i++) {
				// word.next() hands the words out in the order of the non-Activity parameters.
				values[i] = params[i] == Activity.class ? UnityPlayer.currentActivity : parse(params[i], word.next());
			}
			Object result = method.invoke(null, values);
			// The "void" marker makes the printed line read "-> void" and gives "$" a value.
			return method.getReturnType() == void.class ? "void" : result;
		}
		throw new NoSuchMethodException(type.getName() + "." + name + " with " + words.size() + " arguments");
	}

	/**
	 * Only int, boolean and double are converted, and any other type receives the word as a
	 * String. Boolean.parseBoolean gives false for anything but "true" in any case, and a
	 * malformed number throws NumberFormatException.
	 */
	static Object parse(Class<?> type, String word) {
		if (type == int.class) {
			return Integer.parseInt(word);
		} else if (type == boolean.class) {
			return Boolean.parseBoolean(word);
		} else if (type == double.class) {
			return Double.parseDouble(word);
		}
		return word;
	}
}
