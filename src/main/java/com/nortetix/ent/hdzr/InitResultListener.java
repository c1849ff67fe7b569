/*
 * Handles the SDK initialization result. It updates the shared UCGameSdk flags misinitSDK and
 * mInitializingSDK, then forwards the code and message to Unity3DCallback.doInitResultCallback.
 */
package com.nortetix.ent.hdzr;

import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;

public class InitResultListener implements UCCallbackListener<String> {
	private static final String TAG = "JNI_InitResultListener";
	private static InitResultListener _instance = null;
	public static InitResultListener getInstance(){
		if (null == _instance){
			_instance = new InitResultListener();
		}
		return _instance;
	}
	@Override
	public void callback(int code, String msg) {
			
		Log.d(TAG, "UCGameSDK init result: code=" + code +", msg=" + msg );
        switch (code) {
        // Only code 0 marks the SDK as initialized and creates the float button.
        case 0:
        	UCGameSdk.misinitSDK = true;
        	UCGameSdk.mInitializingSDK = false;
        	UCGameSdk.createFloatButton();
            break;
        case -100:
        	UCGameSdk.misinitSDK = false;
        	UCGameSdk.mInitializingSDK = false;
            break;
        // -600 leaves both flags untouched, so a state of still initializing stays as it was.
        case -600:
            break; 
         // -100 and every other unlisted code clear both flags, the same as the -100 case.
         default:
        	UCGameSdk.misinitSDK = false;
        	UCGameSdk.mInitializingSDK = false;
            break;
        }// end switch

        try{
        	
        	Log.d(TAG, "callback init notification to unity3d, code="+ code +", msg=" + msg );
        	Unity3DCallback.doInitResultCallback(code, msg);            
             
             // The flag is read after the Unity callback returns, so this log shows its state at
             // that point.
             if(UCGameSdk.isinitSDK()){
         	   Log.e("test","misinitSDK=true");
         	}else {
         	  Log.e("test","misinitSDK=false");
         	}
             
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
	}
}
