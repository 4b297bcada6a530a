/*
 * Names a subfolder called albumName inside the shared Pictures folder; the folder is only named
 * here, not created.
 */
package com.zenvifen.formulas.util;

import android.os.Environment;

import java.io.File;

/**
 * Album folder under the public pictures folder.
 */
public final class FroyoAlbumDirFactory extends AlbumStorageDirFactory {

	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), albumName);
	}
}
