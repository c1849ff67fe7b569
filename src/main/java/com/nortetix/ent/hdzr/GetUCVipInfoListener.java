/*
 * Turns a VIP info result from the SDK into a JSONObject and hands it, with the status code, to
 * Unity3DCallback.doGetUCVipInfoCallback. A non-zero status is only logged, and the callback still
 * runs. When data is null, the JSON object sent is empty.
 */
package com.nortetix.ent.hdzr;

import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.info.PrivilegeInfo;
import cn.uc.gamesdk.info.VipInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUCVipInfoListener implements UCCallbackListener<VipInfo> {
	private static final String TAG = "JNI_GetUCVipInfoListener";
	private static GetUCVipInfoListener _instance = null;
	public static GetUCVipInfoListener getInstance(){
		if (null == _instance){
			_instance = new GetUCVipInfoListener();
		}
		return _instance;
	}
	@Override
	public void callback(int statuscode, VipInfo data) {
		
		String texts = "";
        // A failure code does not stop processing; it only adds a log line.
        if(statuscode != 0){
            System.out.println("获取会员特权信息失败,失败的代码是:" + statuscode);
            texts += "获取会员特权信息失败,失败的代码是:" + statuscode + "\n";
            Log.d(TAG, texts);
        }
        
        // Any exception while building the JSON, including one from the SDK getters, jumps to the
        // catch below, and the Unity callback is then not called.
        try{
            JSONObject jdata = new JSONObject();
            if(data != null) {
                jdata.put("status", data.getStatus());
                jdata.put("grade", data.getGrade());
                jdata.put("validFrom", data.getValidFrom());
                jdata.put("validTo", data.getValidTo());
                
                JSONArray jprivileges = new JSONArray();
                // Each privilege becomes an object holding enjoy and pId, kept in the order the
                // SDK list returns.
                for(PrivilegeInfo pi : data.getPrivilegeList()) {
                	JSONObject jpi = new JSONObject();
                	jpi.put("enjoy", pi.getEnjoy());
                	jpi.put("pId", pi.getpId());
                	jprivileges.put(jpi);
                }
                jdata.put("privilegeList", jprivileges);
            }
        
        	Unity3DCallback.doGetUCVipInfoCallback(statuscode, jdata);
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
		
	}

}
