/* Stand-in for the Ocean Engine (juliang) attribution SDK: logs each call with its values. */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    private static final AppLog instance = new AppLog();

    public static AppLog getInstance() {
        return instance;
    }

    public static void setEncryptAndCompress(boolean enable) {
        Log.i("AppLog", "setEncryptAndCompress " + enable);
    }

    public static void init(Context context, InitConfig config) {
        Log.i("AppLog", "init " + config);
    }

    public static void setUserUniqueID(String id) {
        Log.i("AppLog", "setUserUniqueID " + id);
    }
}
