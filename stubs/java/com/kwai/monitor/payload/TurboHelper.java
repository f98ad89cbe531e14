/* Stand-in for the Kuaishou ad monitoring SDK: logs each call with its values.
 * getChannel gives the channel that only a test's own call sets in channel; null by default, as for
 * an APK that carries no channel of this SDK. */
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {
    /** The channel found in the APK; set only by a test. */
    public static String channel;

    public static String getChannel(Context context) {
        return channel;
    }
}
