/*
 * Records the SDK login result in the shared UCGameSdk.mislogin flag and shows the float button at
 * (30, 30) on success. It then forwards the code and message to
 * Unity3DCallback.doLoginResultCallback.
 */
package com.nortetix.ent.hdzr;

import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;

public class LoginResultListener implements UCCallbackListener<String> {
	
	private static final String TAG = "JNI_LoginResultListener";
	private static LoginResultListener _instance = null;

	public static LoginResultListener getInstance(){
		if (null == _instance){
			_instance = new LoginResultListener();
		}
		return _instance;
	}
	
	@Override
	public void callback(int code, String msg) {

		Log.d(TAG, "UCGameSDK login result: code="+ code +", msg=" + msg );
        switch(code) {
            // Only code 0 marks the user as logged in. -600 keeps the previous state, and every
            // other code clears it.
            case 0:
                UCGameSdk.mislogin = true;
                UCGameSdk.showFloatButton(30, 30, true);
                break;
            case -10:
                UCGameSdk.mislogin = false;
                break;
            case -600:
                break;
            default:
                UCGameSdk.mislogin = false;
                break;
        }//end switch
        
        try{
        	// Forwarded for every code, after the flag has already been updated by the switch.
        	Unity3DCallback.doLoginResultCallback(code, msg);     
        	
        	if(UCGameSdk.islogin()){
        		Log.e("test","mislogin=true");
    		}else {
    			Log.e("test","mislogin=false");
    		}        	
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }		
		
	}

}
