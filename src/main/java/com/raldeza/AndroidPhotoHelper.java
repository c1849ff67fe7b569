/*
 * Static helpers that move images between file paths, the MediaStore and Bitmaps for a calling
 * Activity. SavePhotoToAlbum decodes a file through getDiskBitmap, inserts it into the image store
 * and asks the media scanner to index the returned content URI. The other two methods load or
 * probe a content URI through the Activity's ContentResolver.
 */
package com.raldeza;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AndroidPhotoHelper {
	/**
	 * Returns the inserted image's URI string. It returns an empty string when the source file is
	 * missing or cannot be decoded, and null when insertImage fails.
	 */
	public static String SavePhotoToAlbum(Activity kCurrentActivity, String strSrc, 
								 	      String strTitle,
								 	      String strDescription) {
		Context kContext = kCurrentActivity.getApplicationContext();
		Bitmap kBitmap = AndroidPhotoHelper.getDiskBitmap(strSrc);
		String strNewUrl = "";
		if (kBitmap != null) {
			strNewUrl = MediaStore.Images.Media.insertImage(
								kCurrentActivity.getContentResolver(),
								kBitmap, 
								strTitle, 
								strDescription);		
			
			// broadcast so the gallery picks up the new image; insertImage gives null when it fails
			if (strNewUrl != null)
				kContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
						Uri.parse(strNewUrl)));
			// The decoded bitmap is only needed for the insert, so it is recycled before
			// returning.
			kBitmap.recycle();
		}
		return strNewUrl;		
	}

	/**
	 * Returns null when the file does not exist, cannot be decoded, or any exception is thrown;
	 * the path is used exactly as given.
	 */
	public static Bitmap getDiskBitmap(String url) {
		Bitmap bitmap = null;
		try {
			File file = new File(url);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(url);
			}
		} catch (Exception e) {
		}
		
		return bitmap;
	}
	
	public static Bitmap getBitmapFromContent(Activity kCurrentActivity,
											  String strContent) 
											  throws FileNotFoundException, IOException {		
		ContentResolver kContentResolver 
				= kCurrentActivity.getContentResolver();
		
		// Unlike isExistBitmapWithContent, errors propagate to the caller, and the caller owns the
		// returned bitmap.
		return MediaStore.Images.Media.getBitmap(kContentResolver, Uri.parse(strContent));
	}
	
	/**
	 * Probes a content URI by fully decoding it and recycling the result. It returns true whenever
	 * getBitmap completes without throwing, and false only when an exception is caught.
	 */
	public static boolean isExistBitmapWithContent(Activity kCurrentActivity,
			  					 String strContent) {
		boolean isExist = false;
		ContentResolver kContentResolver 
			= kCurrentActivity.getContentResolver();
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(kContentResolver, Uri.parse(strContent));
			if (bitmap != null) {
				bitmap.recycle();
			}
			isExist = true;
		} catch (Exception e) {
		}
		return isExist;
	}
}
