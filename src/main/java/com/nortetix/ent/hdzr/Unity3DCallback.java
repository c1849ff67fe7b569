/*
 * Builds a JSON object of the result code and data for each SDK result and passes it as text to
 * UnityPlayer.UnitySendMessage, always addressed to "Main Camera". The five public methods differ
 * only in the Unity method name and the type of data, and all of them go through send.
 */
package com.nortetix.ent.hdzr;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells Unity each SDK result: "Main Camera" gets <Name>Callback with {"code": code, "data": data}.
 */
public class Unity3DCallback {
	public static void doInitResultCallback(int code, String msg) throws JSONException {
		send("InitResultCallback", code, msg);
	}

	public static void doLoginResultCallback(int code, String msg) throws JSONException {
		send("LoginResultCallback", code, msg);
	}

	public static void doExitSDKCallback(int code, String msg) throws JSONException {
		send("ExitSDKCallback", code, msg);
	}

	public static void doIsUCVipCallback(int code, Boolean data) throws JSONException {
		send("IsUCVipCallback", code, data);
	}

	public static void doGetUCVipInfoCallback(int code, JSONObject data) throws JSONException {
		send("GetUCVipInfoCallback", code, data);
	}

	private static void send(String method, int code, Object data) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("code", code);
		// With org.json, putting a plain null would drop the key. Mapping null to JSONObject.NULL
		// keeps it, so doExitSDKCallback(-703, null) sends {"code":-703,"data":null}.
		json.put("data", data == null ? JSONObject.NULL : data);
		UnityPlayer.UnitySendMessage("Main Camera", method, json.toString());
	}
}
