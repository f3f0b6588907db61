package com.ixvitro.health.ui2;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * True when the text holds at least one character that is not whitespace.
     */
    public static boolean hasText(CharSequence str) {
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hides the middle four digits of an 11-digit number: "13812345678" gives "138****5678".
     */
    public static String maskPhone(String phone) {
        return phone.replaceAll("^(\\d{3})\\d{4}(\\d{4})$", "$1****$2");
    }

    /**
     * Money text in yuan to cents, e.g. "12.34" gives 1234; fractions of a cent round half up.
     * Text that is not a number throws NumberFormatException.
     */
    public static long parseCents(String text) {
        return new BigDecimal(text.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
    }
}
