/*
 * Static device utilities for Unity: a persistent device identifier, a temporary key, and local
 * notifications. The identifier and key are stored as content elements with key and value
 * attributes under a root element in wzsm_config.xml, inside a wzsm directory on external storage.
 * getStaticValue reads them, and setStaticValue writes them through write2Xml. getUDID reuses the
 * stored identifier or derives a new one from ANDROID_ID or the telephony device ID, then saves it
 * and clears the temporary key. Notifications go through UnityPlayer.currentActivity.
 */
package com.tellarix;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.nortetix.ent.hdzr.uc.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AndroidMachine extends Activity{
	/**
	 * Key under which the device identifier is stored in the XML file.
	 */
	private static final String PREFS_DEVICE_ID = "gank_device_id";
	/**
	 * Key for the temporary key. On the first getUDID call, an empty value here makes the stored
	 * identifier count as missing.
	 */
	private static final String PREFS_TMPKEY_ID = "tmpkey_id";
	/**
	 * True until the first getUDID call in this process finishes. While it is true, a stored
	 * identifier is accepted only if the temporary key is also non-empty.
	 */
	private static boolean IsNeedCheckTwo = true;
	private static final String STATIC_FILE = "wzsm_config.xml";
	
	/**
	 * Example: on the first call, stored ID "x" and temporary key "" give an empty deviceID, so a
	 * new ID is derived and saved. Later calls in the same process return the stored ID whatever
	 * the temporary key holds.
	 */
	public static String getUDID() {
		String deviceID = "";
		if( IsNeedCheckTwo ) {
			deviceID = AndroidMachine.getStaticValue(PREFS_DEVICE_ID, "");
			String tmpKey = AndroidMachine.getStaticValue(PREFS_TMPKEY_ID, "");
			Log.i("Unity", "getUDID Get devicdID:" + deviceID + " tmpKey:" + tmpKey);
			// A stored identifier without a temporary key is treated as if none were stored.
			if( "".equals(deviceID) || "".equals(tmpKey)) {
				deviceID = "";
			}
		} else {
			deviceID = AndroidMachine.getStaticValue(PREFS_DEVICE_ID, "");
		}
		
		if("".equals(deviceID)) {
			Context context = UnityPlayer.currentActivity;
			final String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			
			try {
	            // nameUUIDFromBytes is deterministic, so the same ANDROID_ID always yields the
	            // same identifier. For this one fixed value the telephony device ID is used
	            // instead, or a random UUID when that is null.
	            if (!"9774d56d682e549c".equals(androidId)) {
	                deviceID = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
	            } else {
	                final String deviceId = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	                deviceID = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString() : UUID.randomUUID().toString();
	            }
	        } catch (java.io.UnsupportedEncodingException e) {
	                // An unsupported charset name is rethrown unchecked, so callers see a
	                // RuntimeException and not an empty ID.
	                throw new RuntimeException(e);
	        }			
			Log.i("Unity", "rest deviceID:" + deviceID);
			// Clears the temporary key before saving the new ID. The next process therefore
			// regenerates the ID on its first call unless setTmpKey stores a key in between;
			// derivation from the same ANDROID_ID gives the same UUID again.
			AndroidMachine.setStaticValue(PREFS_TMPKEY_ID, "");
			AndroidMachine.setStaticValue(PREFS_DEVICE_ID, deviceID);
		}
		// Being static, this flag resets only when the class is loaded again, such as in a new
		// process.
		IsNeedCheckTwo = false;
		
		return deviceID;
	}
	
	public static String getTmpKey() {
		return AndroidMachine.getStaticValue(PREFS_TMPKEY_ID, "");
	}
	
	public static boolean setTmpKey(String tmpKey) {
		return AndroidMachine.setStaticValue(PREFS_TMPKEY_ID, tmpKey);
	}
	
	/**
	 * Posts a notification under notiId, so reusing an ID replaces the earlier notification. Below
	 * FROYO it only logs. The PendingIntent reopens the current activity with its current intent.
	 */
	public static void PushNotification(int notiId, String strTitle, String strMessage) {
		Log.i("Unity", "pushNotification SDK Version:"+android.os.Build.VERSION.SDK_INT + " " + android.os.Build.VERSION.SDK);
		int apiVersion = Build.VERSION.SDK_INT;
		if(apiVersion >= Build.VERSION_CODES.FROYO) {
	        try {
	                Activity act = UnityPlayer.currentActivity;
	                PendingIntent pi = PendingIntent.getActivity(act, 0, act.getIntent(), 0);
	                NotificationManager nm = (NotificationManager)act.getSystemService(Context.NOTIFICATION_SERVICE);
	                // HONEYCOMB and later use Notification.Builder and add vibration; the older
	                // path uses the legacy constructor with no vibration pattern.
	                if(apiVersion >= Build.VERSION_CODES.HONEYCOMB)
	                {
	                        Notification n = new Notification.Builder(act)
	                        .setContentTitle(strTitle)
	                        .setContentText(strMessage)
	                        .setSmallIcon(R.drawable.app_icon)
	                        .build();
	                        n.contentIntent = pi;
	                        // Android reads this as alternating off/on durations in milliseconds:
	                        // wait 100, vibrate 250, wait 100, vibrate 500.
	                        n.vibrate = new long[] { 100, 250, 100, 500 };
	                        nm.notify(notiId, n);
	                }
	                else
	                {
	                        Notification n = new Notification(R.drawable.app_icon, strTitle,System.currentTimeMillis());
	                        n.setLatestEventInfo(act, strTitle, strMessage, pi);
	                        nm.notify(notiId, n);
	                }                       
	        } catch (Exception ex) {
	               Log.i("Unity", "pushNotification exception msg:" + ex.getMessage() + " track:" + ex.getStackTrace());
	        }
		}
		else
		{
			Log.i("Unity", "low SDK version");
		}
	}
	
	/**
	 * cancelAll removes every notification this app has posted, not only those posted through
	 * PushNotification.
	 */
	public static void ClearAllNotification() {
	        Activity act = UnityPlayer.currentActivity;           
	        NotificationManager nm = (NotificationManager)act.getSystemService(Context.NOTIFICATION_SERVICE);
	        nm.cancelAll();
	}
	
	/**
	 * Returns the value of the first child whose key attribute matches, ignoring case. It returns
	 * defValue when the directory or file is missing, when no key matches, or when any exception
	 * is thrown.
	 */
	public static String getStaticValue(String key, String defValue) {
		String defaultRet = defValue;
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		File staticDir = new File(path + "/wzsm/");
		
		if(!staticDir.exists()) {
			Log.i("Unity", "Directory not exists! path:" + path + "/wzsm/");
			return defaultRet;
		}
		else {
			Log.i("Unity", "StaticData path:" + staticDir.getPath() + "/" + STATIC_FILE);
		}
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// the file lives on shared storage, so do not expand entity references from it
		factory.setExpandEntityReferences(false);
		// try-with-resources closes the stream even when parsing throws.
		try (FileInputStream fis = new FileInputStream(staticDir.getPath() + "/" + STATIC_FILE)) {
	    	DocumentBuilder builder = factory.newDocumentBuilder();
	    	Document dom = builder.parse(fis);
	    	
	    	Element root = dom.getDocumentElement();

	    	NodeList items = root.getChildNodes(); 
	    	Log.i("Unity", "content elem count:" + items.getLength());

	        for (int i = 0; i < items.getLength(); i++) {
	        	// Each child node is cast to Element; a child that is not an element throws here,
	        	// and the catch returns defValue.
	        	Element elem = (Element) items.item(i);
	             String elemKey = elem.getAttribute("key");
	             String elemValue = elem.getAttribute("value");
	             Log.i("Unity", "elem["+i+"] key=" + elemKey + " value=" + elemValue);
	             // Example: a stored key "GANK_DEVICE_ID" matches a request for "gank_device_id".
	             if(elemKey.equalsIgnoreCase(key)) {
	            	 defaultRet = elemValue;
	            	 break;
	             }
	        }		
		}
		catch (Exception ex){
			Log.e("Unity", "Read file error. path:StaticData path:" + staticDir.getPath() + "/" + STATIC_FILE);
		}
		return defaultRet;
	}
	
	/**
	 * Updates the first child whose key matches (ignoring case), or appends a content element. The
	 * directory and file are created when absent. Returns false when an exception is caught or the
	 * file could not be written.
	 */
	public static boolean setStaticValue(String key, String value) {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		File staticDir = new File(path + "/wzsm/");
				
		if(!staticDir.exists()) {
			try {
				staticDir.mkdirs();				
			} catch (Exception ex) {
				Log.e("Unity", "Create dir failed:" + staticDir.getPath());
				return false;
			}
		}
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// the file lives on shared storage, so do not expand entity references from it
		factory.setExpandEntityReferences(false);

		String filePath = staticDir.getPath() + "/" + STATIC_FILE;
		File targetFile = new File(filePath);
		boolean apply = false;
		try {			
			if(targetFile.exists())
			{
				FileInputStream fis = new FileInputStream(filePath);
		    	DocumentBuilder builder = factory.newDocumentBuilder();
		    	Document dom = builder.parse(fis);
		    	fis.close();
		    	
		    	Element root = dom.getDocumentElement();

		    	NodeList items = root.getChildNodes(); 
		        // i is declared outside the loop so that, afterwards, i equal to the child count
		        // means no key matched.
		        int i = 0;
		        Log.i("Unity", "setStaticValue key:" + key + " value:" + value);
		        Log.i("Unity", "setStaticValue elemCount:" + items.getLength());
		        for (; i < items.getLength(); i++) {
		        	Element elem = (Element) items.item(i);
		             String elemKey = elem.getAttribute("key");
		             Log.i("Unity", "key_:" + elemKey + " key:" + key);
		             if(elemKey.equalsIgnoreCase(key)) {
		            	Log.i("Unity", "setValue:" + value);
		            	elem.setAttribute("value", value);
		            	break;
		             }
		        }
		        if(i >= items.getLength())
		        {
		        	Log.i("Unity", "newValue " + value);
		        	// New entries are named content, the same as in the new-file branch; readers
		        	// match only on the key attribute.
		        	Element newElem = dom.createElement("content");
		        	newElem.setAttribute("key", key);
		        	newElem.setAttribute("value", value);
		        	root.appendChild(newElem);
		        }
		        // The whole document is written back to the file.
		        if (!write2Xml(dom, targetFile)) return false;
		     
				Log.i("Unity", "(file exist)write static value");
			}
			else {
				// Starts a new document with a root element holding this single entry.
				targetFile.createNewFile();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document dom = builder.newDocument();
				
				Element root = dom.createElement("root");
		        dom.appendChild(root); 
		        
		        Element newElem = dom.createElement("content");
	        	newElem.setAttribute("key", key);
	        	newElem.setAttribute("value", value);
	        	root.appendChild(newElem);			
				
				if (!write2Xml(dom, targetFile)) return false;
				
				Log.i("Unity", "(file not exist)write static value");
			}	
			// Reached only when write2Xml succeeded in whichever branch ran.
			apply = true;
		}
		catch (Exception ex){
			apply = false;
		}
    	return apply;
	}
	
	/**
	 * Serializes the DOM to the file with a default Transformer, replacing its contents. On a
	 * transformer error it prints the stack trace and returns false.
	 */
	private static boolean write2Xml(Document document, File file) {  
		boolean apply = false;
        //获取TransformerFactory实例  
        TransformerFactory transFactory = TransformerFactory.newInstance(); 
        try {  
        	//获取Transformer实例  
            Transformer transformer = transFactory.newTransformer();

        	DOMSource domSource = new DOMSource(document);
          //定义输出流 result  
            StreamResult result = new StreamResult(file);  
            //输出xml文件  
            transformer.transform(domSource, result);  
            apply = true;
        }catch (TransformerConfigurationException e) {  
            e.printStackTrace();  
        }catch (TransformerException e) {  
            e.printStackTrace();  
        }
		return apply;
    }  
}
