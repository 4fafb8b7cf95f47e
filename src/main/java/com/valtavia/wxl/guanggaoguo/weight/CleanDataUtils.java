/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize sums
 * both trees through the recursive getFolderSize and passes the byte count to getFormatSize;
 * clearAllCache walks the same two roots with deleteContents, removing what is inside them while
 * keeping the roots themselves.
 */
package com.valtavia.wxl.guanggaoguo.weight;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/** The app's cache: its size and clearing it (internal and external cache dirs). */
public class CleanDataUtils {

    /** Size of the cache dirs, e.g. "0.0Byte", "12.50KB", "3.20MB". */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable; getFolderSize
        // turns that into 0 instead of failing.
        size += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    /** Deletes the contents of the cache dirs. */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /** Deletes everything inside dir; dir itself stays. */
    private static void deleteContents(File dir) {
        if (dir == null) return;
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            deleteContents(child);
            // The recursive call empties a directory first, since File.delete cannot remove a
            // non-empty one; a failed delete is ignored.
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            // Below 1024 the raw double is printed with no rounding, so 0 gives "0.0Byte" and 512
            // gives "512.0Byte".
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Example: 1536 bytes gives kiloByte 1.5, scaled half-up to "1.50KB"; building the
            // BigDecimal from Double.toString rounds the printed decimal rather than the exact
            // binary value.
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
