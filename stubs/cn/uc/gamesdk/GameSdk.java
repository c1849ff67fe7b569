/*
 * Plain stand-in for the UC game SDK (a sign-in service, not rebuilt here). It answers each call
 * at once through the listener it is handed, with the codes the plug-in's listeners handle, and
 * keeps the float button's state in place of drawing it. There is no account behind it: a login
 * always succeeds after init, and the user is never a VIP member.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.util.Log;

import cn.uc.gamesdk.info.PrivilegeInfo;
import cn.uc.gamesdk.info.VipInfo;

import java.util.ArrayList;
import java.util.UUID;

public class GameSdk {
	private static final String TAG = "GameSdk";
	private static boolean initialized = false;
	private static String sid = null;
	private static UCCallbackListener<String> logoutListener = null;
	private static boolean floatButtonCreated = false;
	private static boolean floatButtonVisible = false;

	public static void initSDK(Activity activity, UCCallbackListener<String> initListener,
			UCCallbackListener<String> logoutListener) {
		GameSdk.logoutListener = logoutListener;
		initialized = true;
		initListener.callback(0, "init success");
	}

	public static void login(Activity activity, UCCallbackListener<String> listener) {
		if (!initialized) {
			listener.callback(-10, "SDK not initialized");
			return;
		}
		sid = UUID.randomUUID().toString();
		listener.callback(0, sid);
	}

	public static void logout() {
		if (logoutListener == null) {
			return;
		}
		if (!initialized) {
			logoutListener.callback(-10, "SDK not initialized");
		} else if (sid == null) {
			logoutListener.callback(-11, "no user logged in");
		} else {
			sid = null;
			logoutListener.callback(0, "logout success");
		}
	}

	public static void exitSDK(Activity activity, UCCallbackListener<String> listener) {
		initialized = false;
		sid = null;
		listener.callback(-702, "exit");
	}

	public static void isUCVip(Activity activity, UCCallbackListener<Boolean> listener) {
		if (sid == null) {
			listener.callback(-11, null);
		} else {
			listener.callback(0, false);
		}
	}

	public static void getUCVipInfo(Activity activity, UCCallbackListener<VipInfo> listener) {
		if (sid == null) {
			listener.callback(-11, null);
		} else {
			listener.callback(0, new VipInfo(0, 0, "", "", new ArrayList<PrivilegeInfo>()));
		}
	}

	public static void createFloatButton(Activity activity) {
		floatButtonCreated = true;
		Log.i(TAG, "float button created");
	}

	public static void showFloatButton(Activity activity, int x, int y, boolean visible) {
		floatButtonVisible = floatButtonCreated && visible;
		Log.i(TAG, "float button at (" + x + ", " + y + "), visible=" + floatButtonVisible);
	}

	public static void destroyFloatButton(Activity activity) {
		floatButtonCreated = false;
		floatButtonVisible = false;
		Log.i(TAG, "float button destroyed");
	}
}
