/*
 * Holds one public, writable static tag string.
 */
package com.quicksdk.apiadapter.wuhanruihuo;

public class ActivityAdapter {
    public static String tag = "wuhanruihuo";
}
