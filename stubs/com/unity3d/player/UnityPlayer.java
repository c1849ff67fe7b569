/*
 * Plain stand-in for the Unity engine's UnityPlayer, the host that loads this plug-in. It holds
 * only what the plug-in uses: the current activity and UnitySendMessage, which here prints each
 * message as one line instead of delivering it to a game object.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
	}
}
