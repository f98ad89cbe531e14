/* Stand-in for the Ocean Engine (juliang) attribution SDK: logs each call with its values.
 * getChannel gives the channel that only a test's own call sets in channel; null by default, as for
 * an APK that carries no channel of this SDK. */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    /** The channel found in the APK; set only by a test. */
    public static String channel;

    public static String getChannel(Context context) {
        return channel;
    }
}
