/*
 * Reads entries from zip archives in the app's assets through an AssetManager kept in static
 * fields, which the constructor or init must set before the static lookups run.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.util.ByteArrayBuffer;

public class Cocos2dxZip {
	
	private static AssetManager assetManager;
	private static Activity ctx;

	public Cocos2dxZip(Activity context) {
		ctx = context;
		assetManager = ctx.getAssets();
	}
	
	public static void init(final Activity context) {
		ctx = context;
		assetManager = ctx.getAssets();
	}
	
	/**
	 * Only the last segment of ZipFilePath is compared, so "a/b/c.png" matches an entry named
	 * exactly "c.png"; an IOException gives false.
	 */
	public static boolean isExistZipFile(String zipFileName,String ZipFilePath) {
		boolean Result = false;
		try (InputStream InStream = assetManager.open(zipFileName);
				ZipInputStream inZip = new ZipInputStream(InStream)) {
			String[] filepath = ZipFilePath.split("/");
			ZipEntry zipEntry;
			while ((zipEntry = inZip.getNextEntry()) != null) {
				if (zipEntry.getName().equals(filepath[filepath.length-1])) {
					Result = true;
					break;
				}
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
		return Result;
	}

	/**
	 * Scans the whole archive, so a later entry with the same name overwrites an earlier one; with
	 * no match or on IOException an empty array is returned.
	 */
	public static byte[] getZipFileData(String zipFileName,String ZipFilePath) {
		byte[] Result = new byte[0];
		try (InputStream InStream = assetManager.open(zipFileName);
				ZipInputStream inZip = new ZipInputStream(InStream)) {
			String[] filepath = ZipFilePath.split("/");
			ZipEntry zipEntry;
			while ((zipEntry = inZip.getNextEntry()) != null) {
				if (zipEntry.getName().equals(filepath[filepath.length-1])) {
					ByteArrayBuffer baf = new ByteArrayBuffer(1024);
					int cun;
					// read() returns -1 at the end of the current entry, so only this entry's
					// bytes are gathered, one at a time.
					while ((cun = inZip.read()) != -1) {
						baf.append((byte) cun);
					}
					Result = baf.toByteArray();
				}
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
		return Result;
	}
	
}
