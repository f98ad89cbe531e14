/* Stand-in for the device-id reader (Android_CN_OAID): the Android ID from Settings.Secure; nothing else is found on this device. */
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
