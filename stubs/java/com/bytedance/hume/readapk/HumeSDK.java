/* Stand-in for the Ocean Engine (juliang) attribution SDK: logs each call with its values. */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    /** The APK here carries no channel of this SDK. */
    public static String getChannel(Context context) {
        return null;
    }
}
