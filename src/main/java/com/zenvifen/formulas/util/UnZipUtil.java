/*
 * Streams a zip archive one entry at a time and writes each entry beneath the target folder,
 * creating folders as it goes. The archive path and the folder are fixed at construction, so every
 * call to unzip runs the whole extraction again.
 */
package com.zenvifen.formulas.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts every entry of a zip file into a folder.
 */
public class UnZipUtil {
    private final String zipFile;
    private final String location;

    public UnZipUtil(String zipFile, String location) {
        this.zipFile = zipFile;
        this.location = location;
    }

    public void unzip() throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
            // One 8 KB buffer serves every entry, because each entry is copied in full before the
            // next one is opened.
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File file = new File(location, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made first, because an archive can list a file before its
                // folder entry, or without one.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // On a ZipInputStream, read stops at the end of the current entry, so this
                    // loop copies one file only.
                    while ((n = zin.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
