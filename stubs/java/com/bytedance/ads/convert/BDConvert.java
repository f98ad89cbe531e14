/* Stand-in for the Ocean Engine (juliang) attribution SDK: logs each call with its values. */
package com.bytedance.ads.convert;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;

public class BDConvert {
    private static final BDConvert instance = new BDConvert();

    public static BDConvert getInstance() {
        return instance;
    }

    public void init(Context context, AppLog appLog) {
        Log.i("BDConvert", "init");
    }
}
