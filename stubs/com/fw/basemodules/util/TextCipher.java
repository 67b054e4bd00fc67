// Stand-in for the maker's base SDK (com.fw.basemodules), which no registry serves: shifts each
// character of a text by n, so a shift by -n undoes it.
package com.fw.basemodules.util;

public class TextCipher {

    public static String transform(String s, int n) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] + n);
        }
        return new String(chars);
    }
}
