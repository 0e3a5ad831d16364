/*
 * Checks that ImageLruCache hands back a stored bitmap at once from memory, and that a second
 * cache on the same directory reads it back from disk with size and pixels intact.
 */
package com.zenlanor.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageLruCacheTest {

    @Test
    public void bitmapComesBackFromMemoryAndThenFromDisk() throws Exception {
        // Registers 100000 total, free and available blocks for external storage, so any StatFs
        // query there sees free space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        String dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images").getPath();
        String url = "#W0#H0#S7http://img.example/a.png";
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // One red pixel at (1, 2) tells a real decode from a blank bitmap of the same size.
        bitmap.setPixel(1, 2, Color.RED);

        ImageLruCache cache = new ImageLruCache(dir, 1024 * 1024);
        cache.putBitmap(url, bitmap);
        // assertSame shows the first read is served from memory as the same object.
        assertSame(bitmap, cache.getBitmap(url));

        // A fresh cache has nothing in memory. The disk copy is written on a background thread;
        // until it is complete, Robolectric decodes the file as a 100x100 blank or throws.
        Bitmap fromDisk = null;
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            try {
                fromDisk = new ImageLruCache(dir, 1024 * 1024).getBitmap(url);
            } catch (RuntimeException halfWritten) {
                continue;
            }
            // A height of 3 tells the real 4x3 bitmap from the 100x100 blank of a half-written
            // file.
            if (fromDisk != null && fromDisk.getHeight() == 3) {
                break;
            }
        }
        assertEquals(3, fromDisk.getHeight());
        assertEquals(Color.RED, fromDisk.getPixel(1, 2));
    }
}
