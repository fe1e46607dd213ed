/*
 * Holds one flag: whether the device runs API level 27 or later.
 */
package app.scroll;

import android.os.Build;

public interface SdkVersions {
    boolean hasSdk27 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 ;
}
