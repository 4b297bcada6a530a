package com.zenvifen.formulas.util;

import java.io.File;

/**
 * Gives the folder where photos of an album are kept.
 */
abstract class AlbumStorageDirFactory {
	public abstract File getAlbumStorageDir(String albumName);
}
