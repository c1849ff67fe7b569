/*
 * Tests AndroidMachine's device id, its key-value store and its notifications under Robolectric.
 * setUp fixes the Android ID so that the id getUDID derives is known in advance. Stored values are
 * expected in wzsm/wzsm_config.xml under external storage. Because static state outlives a test,
 * newProcess resets a private static flag by reflection before each one, so every test sees
 * getUDID's first-call behaviour.
 */
package com.tellarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import com.nortetix.ent.hdzr.uc.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidMachineTest {
	private static final String ANDROID_ID = "3f9a61c2e07b4d58";
	/**
	 * UUID.nameUUIDFromBytes gives the name-based type 3 (MD5) UUID of the bytes, and getUDID is
	 * expected to produce the same value.
	 */
	private static final String DERIVED_ID = UUID.nameUUIDFromBytes(ANDROID_ID.getBytes(StandardCharsets.UTF_8)).toString();
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
		notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		newProcess();
	}

	/** getUDID checks the tmp key only on its first call in a process. */
	private static void newProcess() throws Exception {
		// The field is looked up by name, so renaming it in AndroidMachine makes every test fail
		// with NoSuchFieldException.
		Field check = AndroidMachine.class.getDeclaredField("IsNeedCheckTwo");
		check.setAccessible(true);
		// The target is null because the field is static.
		check.set(null, true);
	}

	@Test
	public void getUDIDDerivesTheIdFromAndroidIdAndStoresIt() {
		assertEquals(DERIVED_ID, AndroidMachine.getUDID());
		// getUDID is expected to store its result under the key "gank_device_id".
		assertEquals(DERIVED_ID, AndroidMachine.getStaticValue("gank_device_id", ""));
	}

	@Test
	public void tmpKeyIsStoredAndReadBack() {
		assertTrue(AndroidMachine.setTmpKey("key-1"));
		assertEquals("key-1", AndroidMachine.getTmpKey());
	}

	@Test
	public void firstGetUDIDOfAProcessKeepsAStoredIdOnlyWithATmpKey() throws Exception {
		AndroidMachine.setStaticValue("gank_device_id", "stored-id");
		AndroidMachine.setTmpKey("key-1");
		// On the first call of a process, a stored id survives only while a tmp key is set.
		assertEquals("stored-id", AndroidMachine.getUDID());

		newProcess();
		// An empty tmp key counts as none, so the first call derives the id again.
		AndroidMachine.setTmpKey("");
		assertEquals(DERIVED_ID, AndroidMachine.getUDID());

		// later calls accept the stored id without a tmp key
		AndroidMachine.setStaticValue("gank_device_id", "stored-id");
		assertEquals("stored-id", AndroidMachine.getUDID());
	}

	@Test
	public void staticValuesAreKeptInTheConfigFile() {
		assertTrue(AndroidMachine.setStaticValue("volume", "7"));
		assertTrue(AndroidMachine.setStaticValue("lang", "zh"));
		assertEquals("7", AndroidMachine.getStaticValue("volume", "0"));
		assertEquals("zh", AndroidMachine.getStaticValue("lang", ""));
		// This is the file both setStaticValue calls are expected to have written.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "wzsm/wzsm_config.xml").isFile());
	}

	@Test
	public void aKeyMatchesRegardlessOfCaseAndIsUpdatedInPlace() throws Exception {
		AndroidMachine.setStaticValue("Volume", "7");
		AndroidMachine.setStaticValue("VOLUME", "3");
		assertEquals("3", AndroidMachine.getStaticValue("volume", "0"));
		String xml = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
				"wzsm/wzsm_config.xml").toPath()), StandardCharsets.UTF_8);
		// Counting "<content" shows that keys differing only in case share one element.
		assertEquals(1, xml.split("<content").length - 1);
	}

	@Test
	public void aMissingStoreOrKeyGivesTheDefault() {
		// Nothing has been stored yet in this test, so the default comes back.
		assertEquals("none", AndroidMachine.getStaticValue("volume", "none"));
		AndroidMachine.setStaticValue("lang", "zh");
		assertEquals("none", AndroidMachine.getStaticValue("volume", "none"));
	}

	@Test
	public void pushedNotificationsShowUntilAllAreCleared() {
		AndroidMachine.PushNotification(1, "Reward", "Collect it");
		AndroidMachine.PushNotification(2, "Energy", "Full again");
		// Distinct ids keep both notifications active at once.
		assertEquals(2, shadowOf(notifications).size());
		AndroidMachine.ClearAllNotification();
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void aNotificationCarriesItsTitleTextAndIcon() {
		AndroidMachine.PushNotification(7, "Reward", "Collect it");
		Notification shown = shadowOf(notifications).getNotification(7);
		assertEquals("Reward", shadowOf(shown).getContentTitle());
		assertEquals("Collect it", shadowOf(shown).getContentText());
		// The icon is expected to be R.drawable.app_icon from the com.nortetix.ent.hdzr.uc
		// resources.
		assertEquals(R.drawable.app_icon, shown.icon);
	}
}
