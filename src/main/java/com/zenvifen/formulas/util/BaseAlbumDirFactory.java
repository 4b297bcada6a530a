package com.zenvifen.formulas.util;

import android.os.Environment;

import java.io.File;

/**
 * Album folder under the camera folder of the external storage.
 */
public final class BaseAlbumDirFactory extends AlbumStorageDirFactory {

	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File(Environment.getExternalStorageDirectory(), "dcim/" + albumName);
	}
}
