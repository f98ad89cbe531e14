/* Stand-in for Walle's channel reader: the APK here has no channel in its signing block. */
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {
    public static String get(Context context, String key) {
        return null;
    }
}
