/* Stand-in for the Ocean Engine (juliang) attribution SDK: logs each call with its values. */
package com.bytedance.applog.game;

import android.util.Log;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean success) {
        Log.i("GameReportHelper", "register method=" + method + " success=" + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency,
                                       boolean success, int amount) {
        Log.i("GameReportHelper", "purchase type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " success=" + success + " amount=" + amount);
    }
}
