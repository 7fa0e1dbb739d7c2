/*
 * Reads a StatFs's available blocks, total blocks and block size as longs, calling the long
 * getters on API 18 and up and widening the int getters on older versions; a block count times the
 * block size gives bytes.
 */
package app.storage.files;

import android.os.Build;
import android.os.StatFs;

public final class StatFsUtil {
    public static final StatFsUtil INSTANCE = new StatFsUtil();

    public final long getAvailableBlocks(StatFs statFs) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs.getAvailableBlocksLong() : (long) statFs.getAvailableBlocks();
    }

    public final long getBlockCount(StatFs statFs) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs.getBlockCountLong() : (long) statFs.getBlockCount();
    }

    public final long getBlockSize(StatFs statFs) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs.getBlockSizeLong() : (long) statFs.getBlockSize();
    }
}
