/* Stand-in for the device-id reader (Android_CN_OAID): the Android ID from Settings.Secure; nothing else is found on this device. */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceID {
    public static boolean supportedOAID(Context context) {
        return false;
    }

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new Exception("OAID is not supported on this device"));
    }
}
