/* Stand-in for the Kuaishou ad monitoring SDK: logs each call with its values. */
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {
    /** The APK here carries no channel of this SDK. */
    public static String getChannel(Context context) {
        return null;
    }
}
