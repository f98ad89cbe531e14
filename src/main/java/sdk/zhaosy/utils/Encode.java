/*
 * Percent-encodes form values as UTF-8; null, and the exception that UTF-8 cannot raise, both give
 * an empty string.
 */
package sdk.zhaosy.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Encode {
    private static String key;

    public static void init(String k) {
        key = k;
    }

    public static String URLEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
