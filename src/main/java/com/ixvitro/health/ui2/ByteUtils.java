/*
 * Converts numbers to and from little-endian byte arrays and renders bytes as hex or binary text.
 * Each pair of methods mirrors the other: xToBytes puts the lowest byte at index 0, and bytesToX
 * reads it back from there. The hex helpers share HEX_DIGITS, so their output is upper case.
 */
package com.ixvitro.health.ui2;

import java.io.ByteArrayOutputStream;

public class ByteUtils {
    private static String HEX_DIGITS = "0123456789ABCDEF";

    /**
     * Little-endian: 0x1234 gives {0x34, 0x12}.
     */
    public static byte[] shortToBytes(short v) {
        int temp = v;
        byte[] b = new byte[2];
        for (int i = 0; i < b.length; i++) {
            b[i] = new Integer(temp & 0xff).byteValue(); //将最低位保存在最低位
            temp = temp >> 8; //向右移8位
        }
        return b;
    }

    public static short bytesToShort(byte[] b) {
        // Each byte is masked before the OR, so a negative low byte cannot sign-extend into the
        // high byte.
        return (short) (0xff & b[0] | 0xff00 & (b[1] << 8));
    }

    public static byte[] intToBytes(int value) {
        byte[] src = new byte[4];
        src[0] = (byte) (value & 0xFF);
        src[1] = (byte) ((value & 0xFF00) >> 8);
        src[2] = (byte) ((value & 0xFF0000) >> 16);
        src[3] = (byte) ((value & 0xFF000000) >> 24);
        return src;
    }

    public static byte[] intsToBytes(int[] values) {
        // Each int takes four bytes at offset i*4, in the same little-endian order as intToBytes.
        byte[] bytes = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            byte[] bs = intToBytes(values[i]);
            System.arraycopy(bs, 0, bytes, i * 4, 4);
        }
        return bytes;
    }

    /**
     * Writes three bytes per input byte, the prefix and then two upper-case hex digits, so 0x2F
     * with '%' gives "%2F". The & 0xf masks keep the sign of a negative byte out of both nibbles.
     */
    public static byte[] bytesToHexWithPrefix(byte[] bytes, char perfix) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length);
        for (byte b : bytes) {
            if (b < 0) {
                b += 256;
            }
            out.write(perfix);
            //高四位
            char t = Character.toUpperCase(Character.forDigit((b >> 4)& 0xf, 16));
            out.write(t);
            //低四位
            t = Character.toUpperCase(Character.forDigit(b& 0xf, 16));
            out.write(t);
        }

        return out.toByteArray();
    }

    public static char[] bytesToChars(byte[] bytes) {
        char[] chars = new char[0];
        if (bytes != null) {
            chars = new char[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                chars[i] = (char) bytes[i];
            }
        }

        return chars;
    }

    public static int bytesToInt(byte[] src) {
        // Needs at least four bytes, read as little-endian.
        return (src[0] & 0xFF) | ((src[1] << 8) & 0xFF00) | ((src[2] << 16) & 0xFF0000) | ((src[3] << 24) & 0xFF000000);
    }

    public static byte[] longToBytes(long num) {
        byte[] b = new byte[8];
        for (int i = 0; i < b.length; i++) {
            b[i] = new Long(num & 0xff).byteValue();
            num = num >> 8;
        }

        return b;
    }

    public static long bytesToLong(byte[] bytes) {
        // Needs at least eight bytes; each one is masked to its own position after widening to
        // long.
        return (0xffL & (long) bytes[0]) | (0xff00L & ((long) bytes[1] << 8)) | (0xff0000L & ((long) bytes[2] << 16)) | (0xff000000L & ((long) bytes[3] << 24))
                | (0xff00000000L & ((long) bytes[4] << 32)) | (0xff0000000000L & ((long) bytes[5] << 40)) | (0xff000000000000L & ((long) bytes[6] << 48)) | (0xff00000000000000L & ((long) bytes[7] << 56));
    }

    /**
     * 将10进制byte数转换成2进制字符串
     */
    public static String byteToBinary(byte b) {

        StringBuilder builder = new StringBuilder();
        // Eight passes take the low bit each time and then reverse it, so 5 gives "00000101"; only
        // the original eight bits are ever read.
        for (int i = 0; i < 8; i++) {
            builder.append((b % 2 == 0) ? '0' : '1');
            b = (byte) (b >>> 1);
        }

        return builder.reverse().toString();
    }

    /**
     * 将16进制byte数转换成2进制字符串
     */
    public static String hexToBinary(String b) {
        // Every remaining character becomes a binary group with no zero padding, each followed by
        // a space, so "0x1F" gives "1 1111 ".
        char[] chars = b.replaceAll("\\s", "").replaceAll("0x", "").toCharArray();

        String str = "";
        for (char ch : chars) {
            int v = Integer.valueOf(String.valueOf(ch), 16);
            String s = Integer.toBinaryString(v);
            str += s + " ";
        }

        return str;
    }

    /**
     * 字符串转换成十六进制字符串
     */
    public static String stringToHex(String str) {
        // Uses the platform default charset to get the bytes.
        return bytesToHex(str.getBytes());
    }

    public static String bytesToHex(byte[] bytes) {
        String hexStr = "";
        for (byte b : bytes) {
            int high = (b & 0xF0) >> 4;
            int low = b & 0x0F;

            char hchar = HEX_DIGITS.charAt(high);
            char lchar = HEX_DIGITS.charAt(low);

            String str = String.valueOf(hchar) + String.valueOf(lchar);
            hexStr += str;
        }

        return hexStr;
    }

    public static byte[] hexToBytes(final String hexString) {
        // An odd trailing character is ignored: "0aff" and "0aff1" both give {0x0A, (byte) 0xFF}.
        byte[] bytes = new byte[hexString.length() / 2];
        char[] chars = hexString.toCharArray();
        for (int i = 0; i < bytes.length; ++i) {
            final int pos = i * 2;
            bytes[i] = (byte) ((hexCharValue(chars[pos]) << 4) | hexCharValue(chars[pos + 1]));
        }
        return bytes;
    }

    private static int hexCharValue(final char c) {
        // Only uppercase digits appear in HEX_DIGITS, so lowercase ones are looked up in upper case.
        return HEX_DIGITS.indexOf(Character.toUpperCase(c));
    }

}
