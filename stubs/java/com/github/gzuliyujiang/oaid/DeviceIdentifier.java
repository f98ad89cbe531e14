/* Stand-in for the device-id reader (Android_CN_OAID): the Android ID from Settings.Secure; nothing else is found on this device. */
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

public class DeviceIdentifier {
    public static void register(Application application) {
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getWidevineID() {
        return null;
    }

    public static String getPseudoID() {
        return null;
    }

    public static String getGUID(Context context) {
        return null;
    }

    public static String getOAID(Context context) {
        return null;
    }
}
