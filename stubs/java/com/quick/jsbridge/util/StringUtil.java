// Stand-in for QuickHybrid's jsbridge StringUtil.
package com.quick.jsbridge.util;

public class StringUtil {

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
