/* Stand-in for QuickSDK, the framework inside the game that loads this adapter: only what the adapter calls. */
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
    void init(Activity activity);

    void exit(Activity activity);

    boolean isShowExitDialog();

    void checkUpdate(Activity activity);

    String getSdkSubVersion();

    String getChannelSdkVersion();
}
