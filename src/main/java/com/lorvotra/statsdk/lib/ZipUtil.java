package com.lorvotra.statsdk.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /**
     * Writes a zip holding src as its one entry, under src's name.
     */
    public static void zipFile(File src, File zip) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        InputStream in = new FileInputStream(src);
        try {
            out.putNextEntry(new ZipEntry(src.getName()));
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.closeEntry();
        } finally {
            in.close();
            out.close();
        }
    }
}
