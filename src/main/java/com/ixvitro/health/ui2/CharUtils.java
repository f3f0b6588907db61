/*
 * Converts between chars and bytes under a few encodings, then tests single chars against ASCII
 * classes and delimiter sets. The plain toBytes methods keep only the low 8 bits of each char,
 * while the Safe versions put '?' for any char above U+00FF. The UTF-16BE pair moves raw code
 * units two bytes at a time and never checks for surrogates. The charset overloads go through
 * String, so they throw UnsupportedEncodingException for unknown names. The indexOf methods scan
 * from a start index and return -1 when nothing matches.
 */
package com.ixvitro.health.ui2;

import java.io.UnsupportedEncodingException;

public final class CharUtils {
    public static final byte[] toBytes(char[] cs) {
        byte[] bs = new byte[cs.length];
        for (int i = 0; i < cs.length; i++) {
            bs[i] = (byte) cs[i];
        }
        return bs;
    }

    public static final byte[] toBytes(CharSequence cs) {
        byte[] bs = new byte[cs.length()];
        for (int i = 0; i < bs.length; i++) {
            bs[i] = (byte) cs.charAt(i);
        }
        return bs;
    }

    public static final char[] toChars(byte[] bs) {
        char[] cs = new char[bs.length];
        for (int i = 0; i < bs.length; i++) {
            // Masking with 255 turns a negative byte into 0x80..0xFF instead of a sign-extended
            // char.
            cs[i] = (char) (bs[i] & 255);
        }
        return cs;
    }

    public static final byte[] toBytesSafe(char[] cs) {
        byte[] bs = new byte[cs.length];
        for (int i = 0; i < cs.length; i++) {
            bs[i] = (byte) (cs[i] <= 'ÿ' ? cs[i] : '?');
        }
        return bs;
    }

    public static final byte[] toBytesSafe(CharSequence s) {
        byte[] bs = new byte[s.length()];
        for (int i = 0; i < bs.length; i++) {
            char ch = s.charAt(i);
            bs[i] = (byte) (ch <= 'ÿ' ? ch : '?');
        }
        return bs;
    }

    public static final byte[] toBytesUtf16BE(char[] cs) {
        byte[] bs = new byte[cs.length << 1];
        int pos = 0;
        for (int i = 0; i < cs.length; i++) {
            char ch = cs[i];
            int lowPos = pos + 1;
            // High byte first, so 'A' gives {0x00, 0x41}.
            bs[pos] = (byte) ((65280 & ch) >> 8);
            pos = lowPos + 1;
            bs[lowPos] = (byte) (ch & 255);
        }
        return bs;
    }

    public static final char[] toCharsUtf16BE(byte[] bs) {
        int len = bs.length >> 1;
        if ((len << 1) < bs.length) {
            len++;
        }
        char[] cs = new char[len];
        int i = 0;
        int pos = 0;
        while (i < bs.length) {
            int nextPos = pos + 1;
            int next = i + 1;
            // The sign extension from the shift is cut off by the char cast, and the low byte is
            // masked before it is added.
            char ch = (char) (bs[i] << 8);
            if (next != bs.length) {
                ch = (char) (ch + (bs[next] & 255));
                next++;
            }
            cs[pos] = ch;
            pos = nextPos;
            i = next;
        }
        return cs;
    }

    public static final byte[] toUtf8Bytes(char[] cs) throws UnsupportedEncodingException {
        return (String.valueOf(cs)).getBytes("UTF-8");
    }

    public static final byte[] toBytes(char[] cs, String charset) throws UnsupportedEncodingException {
        return (String.valueOf(cs)).getBytes(charset);
    }

    public static final char[] toUtf8Chars(byte[] bs) throws UnsupportedEncodingException {
        return (new String(bs, "UTF-8")).toCharArray();
    }

    public static final char[] toChars(byte[] bs, String charset) throws UnsupportedEncodingException {
        return (new String(bs, charset)).toCharArray();
    }

    public static final boolean contains(char ch, char[] cs) {
        for (char c : cs) {
            if (ch == c) {
                return true;
            }
        }
        return false;
    }

    public static final int indexOfAny(char[] cs, int start, char[] matches) {
        // A start at or past the end returns -1 at once; a negative start throws
        // ArrayIndexOutOfBoundsException.
        for (int i = start; i < cs.length; i++) {
            if (contains(cs[i], matches)) {
                return i;
            }
        }
        return -1;
    }

    public static final int indexOf(char[] cs, int start, char match) {
        for (int i = start; i < cs.length; i++) {
            if (cs[i] == match) {
                return i;
            }
        }
        return -1;
    }

    public static final int indexOfNotAny(char[] cs, int start, char[] nots) {
        for (int i = start; i < cs.length; i++) {
            if (!contains(cs[i], nots)) {
                return i;
            }
        }
        return -1;
    }

    public static final int indexOfNot(char[] cs, int start, char not) {
        for (int i = start; i < cs.length; i++) {
            if (cs[i] != not) {
                return i;
            }
        }
        return -1;
    }

    public static final boolean isAlphanumeric(char ch) {
        return isDigit(ch) || isAsciiAlpha(ch);
    }

    public static final boolean isWordChar(char ch) {
        return isDigit(ch) || isAsciiAlpha(ch) || ch == '_';
    }

    public static final boolean isPathChar(char ch) {
        return isDigit(ch) || isAsciiAlpha(ch) || ch == '_' || ch == '.' || ch == '[' || ch == ']';
    }

    public static final boolean isUriChar(char ch) {
        // True only for characters in the two delimiter sets, so letters and digits return false.
        return isGenDelim(ch) || isSubDelim(ch);
    }

    public static final boolean isUnreserved(char ch) {
        return isAsciiAlpha(ch) || isDigit(ch) || ch == '-' || ch == '.' || ch == '_' || ch == '~';
    }

    public static final boolean isPchar(char ch) {
        return isUnreserved(ch) || isSubDelim(ch) || ch == ':' || ch == '@';
    }

    public static final char toUpperCase(char ch) {
        if (isLowerAscii(ch)) {
            // Subtracting 32 (the code of ' ') maps only 'a'..'z' to upper case; other characters
            // come back unchanged.
            ch = (char) (ch - ' ');
        }
        return ch;
    }

    public static final char toLowerCase(char ch) {
        if (isUpperAscii(ch)) {
            ch = (char) (ch + ' ');
        }
        return ch;
    }

    public static char byteToChar(byte b) {
        return (char) (b & 255);
    }

    public static final int charToByteValue(char c) {
        // Returns the char code when it fits in one byte, otherwise the code of '?', as in
        // toBytesSafe.
        return c <= 'ÿ' ? c : '?';
    }

    public static final boolean isGenDelim(int x) {
        // Compares the int code with a fixed set and returns false for anything else.
        switch (x) {
            case 35:
            case 47:
            case 58:
            case 63:
            case 64:
            case 91:
            case 93:
                return true;
            default:
                return false;
        }
    }

    public static final boolean isSpaceOrControl(char x) {
        // True for the space and for every code below it.
        return x <= ' ';
    }

    public static final boolean isSubDelim(int x) {
        switch (x) {
            case 33:
            case 36:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 59:
            case 61:
                return true;
            default:
                return false;
        }
    }

    public static final boolean isLowerAscii(char ch) {
        return ch >= 'a' && ch <= 'z';
    }

    public static final boolean isUpperAscii(char ch) {
        return ch >= 'A' && ch <= 'Z';
    }

    public static final boolean isAsciiAlpha(char ch) {
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
    }

    public static final boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    public static final boolean isHexDigit(char ch) {
        return (ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'f') || (ch >= 'A' && ch <= 'F');
    }
}
