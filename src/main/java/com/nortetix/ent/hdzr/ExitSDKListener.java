/*
 * Receives the game SDK's exit notification and passes it on to Unity3DCallback. On code -702 it
 * first clears the shared UCGameSdk initializing, initialized and login flags, removes the float
 * button and messages the Unity "Main Camera" object. msg is non-null only for that code.
 */
package com.nortetix.ent.hdzr;

import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;

import com.unity3d.player.UnityPlayer;

public class ExitSDKListener implements UCCallbackListener<String> {
	private static final String TAG = "LY_FOR_UC";
	private static ExitSDKListener _instance = null;
	/**
	 * Creates the single shared listener lazily on the first call; every later call returns that
	 * same object.
	 */
	public static ExitSDKListener getInstance(){
		if (null == _instance){
			_instance = new ExitSDKListener();
		}
		return _instance;
	}
	@Override
	public void callback(int code, String data) {
		
		Log.d(TAG, "Exit SDK notification: code="+ code +", data=" + data );
        String msg = null;
        switch (code) {
            case -702: // SDK_EXIT
            	Log.d(TAG, "Exit SDK notification: code = SDK_EXIT, data=" + data );
                msg = "SDK退出";
                
                UCGameSdk.mInitializingSDK = false;
    	        UCGameSdk.misinitSDK = false;
    	        UCGameSdk.mislogin = false;
    	        UCGameSdk.destroyFloatButton();   	        
    	        UnityPlayer.UnitySendMessage("Main Camera", "GameQuitUC", "GameCamera.GameQuitUC");
                
                break;
            case -703: // SDK_EXIT_CONTINUE
            	Log.d(TAG, "Exit SDK notification: code = SDK_EXIT_CONTINUE, data=" + data );
                break;
             default:
                break;
        }
        
        try{    
        	// Runs for every code, unknown ones included, so msg stays null unless the exit case
        	// ran. A Throwable from the callback is logged here and not passed back to the SDK.
        	Unity3DCallback.doExitSDKCallback(code, msg);
        } catch (Throwable e) {
            Log.e(TAG, "", e);
        }
        
	}
	
}
