/*
 * Tests AndroidPhotoHelper against Robolectric's media store. setUp writes a 6×4 solid red PNG to
 * the cache directory. The tests save it to the album, read it back from disk and from the
 * returned content URL, and check that a save fails with "" when the file is missing or is not an
 * image.
 */
package com.raldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidPhotoHelperTest {
	private Activity activity;
	private File photo;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		photo = new File(activity.getCacheDir(), "photo.png");
		// ARGB_8888 with lossless PNG lets the pixel read back as exactly Color.RED. The quality
		// argument of 100 is ignored for PNG.
		Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void savePhotoToAlbumGivesTheMediaStoreUrlAndAsksForAScan() {
		String url = AndroidPhotoHelper.SavePhotoToAlbum(activity, photo.getPath(), "photo", "a red photo");
		assertTrue(url, url.startsWith("content://media/"));
		// The scan request must be the first broadcast of the test, and its data must be the same
		// content URL that the save returned.
		Intent broadcast = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcast.getAction());
		assertEquals(url, broadcast.getDataString());
	}

	@Test
	public void photosAreReadFromDiskAndFromTheMediaStore() throws Exception {
		Bitmap bitmap = AndroidPhotoHelper.getDiskBitmap(photo.getPath());
		assertEquals(6, bitmap.getWidth());
		assertEquals(Color.RED, bitmap.getPixel(0, 0));
		// getBitmapFromContent and isExistBitmapWithContent are given the URL the save returned,
		// so they read the inserted media store entry.
		String url = AndroidPhotoHelper.SavePhotoToAlbum(activity, photo.getPath(), "photo", "a red photo");
		assertNotNull(AndroidPhotoHelper.getBitmapFromContent(activity, url));
		assertTrue(AndroidPhotoHelper.isExistBitmapWithContent(activity, url));
	}

	@Test
	public void savePhotoToAlbumGivesEmptyForAMissingFileOrNoImage() throws Exception {
		assertEquals("", AndroidPhotoHelper.SavePhotoToAlbum(activity, new File(activity.getCacheDir(), "missing.png").getPath(), "t", "d"));
		File text = new File(activity.getCacheDir(), "notes.png");
		// The file has a .png name but text content, so the failure comes from decoding rather
		// than from a missing file.
		Files.write(text.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
		assertEquals("", AndroidPhotoHelper.SavePhotoToAlbum(activity, text.getPath(), "t", "d"));
	}
}
