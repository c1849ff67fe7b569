/*
 * Passes the SDK's answer to whether the current user is a VIP on to
 * Unity3DCallback.doIsUCVipCallback. It logs the Boolean on status 0 and the failure code
 * otherwise.
 */
package com.nortetix.ent.hdzr;

import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;

public class IsUCVipListener implements UCCallbackListener<Boolean> {
	private static final String TAG = "JNI_IsUCVipListener";
	private static IsUCVipListener _instance = null;
	public static IsUCVipListener getInstance(){
		if (null == _instance){
			_instance = new IsUCVipListener();
		}
		return _instance;
	}
	@Override
	public void callback(int statuscode, Boolean data) {
		String texts = "";
        if(statuscode == 0){
           texts += "current user vip status is :"+ data +"\n";
           Log.d(TAG, texts);             
        }else{
            System.out.println("获取是否会员信息失败,失败的代码是:" + statuscode);
            texts += "获取是否会员信息失败,失败的代码是:" + statuscode +"\n";
            Log.d(TAG, texts);
        }
        
        try{
        	// Called for success and failure alike; the Boolean goes on as received, with no
        	// check.
        	Unity3DCallback.doIsUCVipCallback(statuscode, data);
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
        
	}

}
