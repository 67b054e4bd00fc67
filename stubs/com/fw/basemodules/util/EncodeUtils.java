// Stand-in for the maker's base SDK (com.fw.basemodules), which no registry serves: Base64 encoding;
// decode returns its input unchanged, as by the project's rule no decoder is written here.
package com.fw.basemodules.util;

import android.util.Base64;

public class EncodeUtils {

    public static String decode(String s, String charset) {
        return s;
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
