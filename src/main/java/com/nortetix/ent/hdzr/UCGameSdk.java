package com.nortetix.ent.hdzr;

import cn.uc.gamesdk.GameSdk;

import com.unity3d.player.UnityPlayer;

/**
 * The static calls Unity makes to the UC game SDK. Each hands its listener to the SDK; the
 * listeners keep the flags below and tell Unity through Unity3DCallback.
 */
public class UCGameSdk {
	public static boolean mInitializingSDK = false;
	public static boolean misinitSDK = false;
	public static boolean mislogin = false;

	public static boolean isinitSDK() {
		return misinitSDK;
	}

	public static boolean islogin() {
		return mislogin;
	}

	// InitResultListener clears mInitializingSDK again when the SDK answers.
	public static void initSDK() {
		mInitializingSDK = true;
		GameSdk.initSDK(UnityPlayer.currentActivity, InitResultListener.getInstance(), LogoutListener.getInstance());
	}

	public static void login() {
		GameSdk.login(UnityPlayer.currentActivity, LoginResultListener.getInstance());
	}

	// The SDK answers to the LogoutListener registered by initSDK.
	public static void logout() {
		GameSdk.logout();
	}

	public static void exitSDK() {
		GameSdk.exitSDK(UnityPlayer.currentActivity, ExitSDKListener.getInstance());
	}

	public static void isUCVip() {
		GameSdk.isUCVip(UnityPlayer.currentActivity, IsUCVipListener.getInstance());
	}

	public static void getUCVipInfo() {
		GameSdk.getUCVipInfo(UnityPlayer.currentActivity, GetUCVipInfoListener.getInstance());
	}

	public static void createFloatButton() {
		GameSdk.createFloatButton(UnityPlayer.currentActivity);
	}

	public static void showFloatButton(int x, int y, boolean visible) {
		GameSdk.showFloatButton(UnityPlayer.currentActivity, x, y, visible);
	}

	public static void destroyFloatButton() {
		GameSdk.destroyFloatButton(UnityPlayer.currentActivity);
	}
}
