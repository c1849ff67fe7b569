/*
 * Exercises UCGameSdk and its listeners under Robolectric, checking the static flags and what
 * reaches Unity. The tests capture System.out and search it for the text "UnitySendMessage(object,
 * method, message)". Because GameSdk answers every call at once, each assertion can follow its
 * call directly. Some tests call a listener's callback themselves with codes GameSdk never sends,
 * such as -600, -100 and -703, to reach those branches.
 */
package com.nortetix.ent.hdzr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.uc.gamesdk.info.PrivilegeInfo;
import cn.uc.gamesdk.info.VipInfo;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UCGameSdkTest {
	/**
	 * Collects everything printed during one test. Autoflush is turned on when it is wrapped, so
	 * the text is searchable at once.
	 */
	private final ByteArrayOutputStream unity = new ByteArrayOutputStream();
	private PrintStream console;

	@Before
	public void setUp() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		console = System.out;
		System.setOut(new PrintStream(unity, true));
		// SDK and flag state is static and outlives a test. Calling exitSDK after the redirect
		// clears it, and reset then discards its messages, so each test sees only its own.
		UCGameSdk.exitSDK();
		unity.reset();
	}

	@After
	public void tearDown() {
		// Restores the real stream so that later output from JUnit and other tests is not
		// swallowed.
		System.setOut(console);
	}

	private void assertUnityGot(String gameObject, String method, String message) {
		String line = "UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")";
		// The failure message quotes everything captured.
		assertTrue(unity + " lacks " + line, unity.toString().contains(line));
	}

	private static void initAndLogin() {
		UCGameSdk.initSDK();
		UCGameSdk.login();
	}

	@Test
	public void initSetsTheFlagAndTellsUnity() {
		UCGameSdk.initSDK();
		assertTrue(UCGameSdk.isinitSDK());
		assertFalse(UCGameSdk.mInitializingSDK);
		assertUnityGot("Main Camera", "InitResultCallback", "{\"code\":0,\"data\":\"init success\"}");
	}

	@Test
	public void loginAfterInitSetsTheFlagAndTellsUnity() {
		// setUp's exitSDK has cleared GameSdk's init state, so this login is refused with -10.
		UCGameSdk.login();
		assertFalse(UCGameSdk.islogin());
		assertUnityGot("Main Camera", "LoginResultCallback", "{\"code\":-10,\"data\":\"SDK not initialized\"}");
		initAndLogin();
		assertTrue(UCGameSdk.islogin());
		// The login data is a random session id, so only the prefix can be checked.
		assertTrue(unity.toString().contains("LoginResultCallback, {\"code\":0,"));
	}

	@Test
	public void logoutClearsTheLogin() {
		initAndLogin();
		UCGameSdk.logout();
		assertFalse(UCGameSdk.islogin());
	}

	@Test
	public void exitClearsTheFlagsAndQuitsTheGame() {
		initAndLogin();
		UCGameSdk.exitSDK();
		assertFalse(UCGameSdk.isinitSDK() || UCGameSdk.islogin() || UCGameSdk.mInitializingSDK);
		assertUnityGot("Main Camera", "GameQuitUC", "GameCamera.GameQuitUC");
		// GameSdk sends -702 with "exit", but Unity is expected to get a different text together
		// with the separate GameQuitUC message.
		assertUnityGot("Main Camera", "ExitSDKCallback", "{\"code\":-702,\"data\":\"SDK退出\"}");
	}

	@Test
	public void isUCVipPassesTheStatusToUnity() {
		initAndLogin();
		UCGameSdk.isUCVip();
		assertUnityGot("Main Camera", "IsUCVipCallback", "{\"code\":0,\"data\":false}");
	}

	@Test
	public void getUCVipInfoPassesTheInfoAsJson() {
		initAndLogin();
		UCGameSdk.getUCVipInfo();
		assertUnityGot("Main Camera", "GetUCVipInfoCallback",
				"{\"code\":0,\"data\":{\"status\":0,\"grade\":0,\"validFrom\":\"\",\"validTo\":\"\",\"privilegeList\":[]}}");
	}

	@Test
	public void initKeepsTheFlagsOn600AndClearsThemOn100() {
		UCGameSdk.initSDK();
		// -600 leaves misinitSDK set, while -100 clears it and passes the SDK's message through
		// unchanged.
		InitResultListener.getInstance().callback(-600, "busy");
		assertTrue(UCGameSdk.isinitSDK());
		InitResultListener.getInstance().callback(-100, "failed");
		assertFalse(UCGameSdk.isinitSDK());
		assertUnityGot("Main Camera", "InitResultCallback", "{\"code\":-100,\"data\":\"failed\"}");
	}

	@Test
	public void loginOn600AndLogoutOn11LeaveTheLoginAlone() {
		initAndLogin();
		LoginResultListener.getInstance().callback(-600, "busy");
		LogoutListener.getInstance().callback(-11, "not logged in");
		assertTrue(UCGameSdk.islogin());
	}

	@Test
	public void exitContinueKeepsTheFlagsAndTheGame() {
		initAndLogin();
		ExitSDKListener.getInstance().callback(-703, "continue");
		assertTrue(UCGameSdk.isinitSDK() && UCGameSdk.islogin());
		assertFalse(unity.toString().contains("GameQuitUC"));
		assertUnityGot("Main Camera", "ExitSDKCallback", "{\"code\":-703,\"data\":null}");
	}

	@Test
	public void vipInfoPrivilegesBecomeAListAndNullDataAnEmptyObject() {
		// No init or login happens here, since the listener is expected to serialize whatever
		// VipInfo it is handed.
		GetUCVipInfoListener.getInstance().callback(0, new VipInfo(1, 3, "2026-01-01", "2026-12-31",
				Arrays.asList(new PrivilegeInfo(1, 101), new PrivilegeInfo(0, 102))));
		assertUnityGot("Main Camera", "GetUCVipInfoCallback", "{\"code\":0,\"data\":{\"status\":1,\"grade\":3,"
				+ "\"validFrom\":\"2026-01-01\",\"validTo\":\"2026-12-31\","
				+ "\"privilegeList\":[{\"enjoy\":1,\"pId\":101},{\"enjoy\":0,\"pId\":102}]}}");
		GetUCVipInfoListener.getInstance().callback(-11, null);
		// Unlike the exit case's null, a null VipInfo is expected to arrive as an empty object.
		assertUnityGot("Main Camera", "GetUCVipInfoCallback", "{\"code\":-11,\"data\":{}}");
	}
}
