/*
 * Handles the SDK logout notification. Only code 0 changes state: it clears UCGameSdk.mislogin and
 * calls showFloatButton with false. -10 and -11 are only logged, and unlike the other listeners
 * nothing is forwarded to Unity3DCallback.
 */
package com.nortetix.ent.hdzr;

import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;

public class LogoutListener implements UCCallbackListener<String> {
	private static final String TAG = "LY_FOR_UC";
	private static LogoutListener _instance = null;
	public static LogoutListener getInstance(){
		if (null == _instance){
			_instance = new LogoutListener();
		}
		return _instance;
	}
	@Override
	public void callback(int code, String msg) {
		try
		{
			Log.d(TAG, "received logout notification: msg=" + msg );
	        // The code is appended straight after msg with no separator, e.g. msg "ok" and code 0
	        // give "...ok0".
	        String s = "游戏接收到用户退出通知。"+msg + code;
	        Log.e("UCGameSDK", s);
	
	        if (code == -10) {
	            Log.d(TAG, "you could not logout when SDK was not initialized =" + msg );
	        }
	        
	        if (code == -11) {
	        	 Log.d(TAG, "you could not logout when user did not login =" + msg );
	        }
	
	        if (code == 0) {
	        	Log.d(TAG, "logout success =" + msg );	
	        	UCGameSdk.mislogin = false;
	        	UCGameSdk.showFloatButton(30, 30, false);
	        }
	
		}catch(Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
	}
	
}
