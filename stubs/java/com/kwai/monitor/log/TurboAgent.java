/* Stand-in for the Kuaishou ad monitoring SDK: logs each call with its values. */
package com.kwai.monitor.log;

import android.util.Log;

public class TurboAgent {
    public static void init(TurboConfig config) {
        Log.i("TurboAgent", "init " + config);
    }

    public static void onAppActive() {
        Log.i("TurboAgent", "onAppActive");
    }

    public static void onRegister() {
        Log.i("TurboAgent", "onRegister");
    }

    public static void onOrderPayed(double amount) {
        Log.i("TurboAgent", "onOrderPayed " + amount);
    }

    public static void onPay(double amount) {
        Log.i("TurboAgent", "onPay " + amount);
    }
}
