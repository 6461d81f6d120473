/*
 * Creates the app's image, sound and data cache folders. init() checks whether external storage is
 * mounted: if it is, the three folders are made under the external storage root; if not, they go
 * under a package-specific path in the system data directory. A single instance is kept in a
 * static field.
 */
package com.synerel.vsjj.utils;

import android.os.Environment;

import com.synerel.vsjj.common.BaseApplication;

import java.io.File;

public class FileCacheSetting {
	
	private static final File EXTERNALSTORAGEDIRECTORY = Environment.getExternalStorageDirectory();
	private static final File DATADIRECTORY = Environment.getDataDirectory();
	private static final String SDCARD_DATA_DIR = "/vipshop/product/datas";
	/**
	 * Evaluated when the class loads, so BaseApplication.getInstance() must already return the
	 * application by the first use of this class.
	 */
	private static final String BASE_DATA_DIR = "/data/" + BaseApplication.getInstance().getPackageName() + "/download";
	private static final String SDCARD_PIC_PATH = "/vipshop/product/images";
	private static final String SDCARD_SOUND_DIR = "/vipshop/product/sounds";
	private static final String DATA_PIC_PATH = BASE_DATA_DIR + "/images";
	private static final String DATA_SOUND_DIR = BASE_DATA_DIR + "/sounds";
	private static final String DATA_DATA_DIR = BASE_DATA_DIR + "/datas";
	private static FileCacheSetting mFileCacheSetting;

	/**
	 * The instance is created on the first call and reused after that.
	 */
	public static final FileCacheSetting getInstance() {
		if (mFileCacheSetting == null)
			mFileCacheSetting = new FileCacheSetting();
		return mFileCacheSetting;
	}

	
	public void init() {
		createDir();
	}
	
	private void createDir() {
		// The choice is made once per init() call. If storage is mounted later, nothing is created
		// there until init() runs again.
		if (isExistSDCard()) {
			createSDCardPicDir();
			createSDCardSoundDir();
			createSDCardDataDir();
		} else {
			createDataPicDir();
			createDataSoundDir();
			createDataDataDir();
		}
	}
	
	private void createSDCardPicDir() {
		// File plus String concatenates the File's path text with the relative folder. mkdirs also
		// creates missing parents, and its boolean result is not checked.
		File file = new File(EXTERNALSTORAGEDIRECTORY + SDCARD_PIC_PATH);
		if (!file.exists())
			file.mkdirs();
	}
	
	private void createSDCardSoundDir() {
		File file = new File(EXTERNALSTORAGEDIRECTORY + SDCARD_SOUND_DIR);
		if (!file.exists())
			file.mkdirs();
	}
	
	private void createSDCardDataDir() {
		File file = new File(EXTERNALSTORAGEDIRECTORY + SDCARD_DATA_DIR);
		if (!file.exists())
			file.mkdirs();
	}
	
	private void createDataPicDir() {
		File file = new File(DATADIRECTORY + DATA_PIC_PATH);
		if (!file.exists())
			file.mkdirs();
	}
	
	private void createDataSoundDir() {
		File file = new File(DATADIRECTORY + DATA_SOUND_DIR);
		if (!file.exists())
			file.mkdirs();
	}
	
	private void createDataDataDir() {
		File file = new File(DATADIRECTORY + DATA_DATA_DIR);
		if (!file.exists())
			file.mkdirs();
	}
	
	public boolean isExistSDCard() {
		// Only MEDIA_MOUNTED counts as present; a read-only mount does not.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
