/*
 * Holds charset names and re-reads strings under a chosen charset. The one-argument convert
 * encodes with the platform default and decodes with the given charset, so it reinterprets bytes
 * and does not transcode. The two-argument form encodes in fromCharset first. Each toX helper is
 * convert with a fixed name.
 */
package com.ixvitro.health.ui2;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public final class CharsetUtils {
    public static final String US_ASCII = "US-ASCII";
    public static final String ISO_8859_1 = "ISO-8859-1";
    public static final String UTF_8 = "UTF-8";
    public static final String UTF_16BE = "UTF-16BE";
    public static final String UTF_16LE = "UTF-16LE";
    public static final String UTF_16 = "UTF-16";
    public static final String GBK = "GBK";

    public static final String toAscii(String str) throws UnsupportedEncodingException {
        return convert(str, US_ASCII);
    }

    public static final String toLatin1(String str) throws UnsupportedEncodingException {
        return convert(str, ISO_8859_1);
    }

    public static String toUtf8(String str) throws UnsupportedEncodingException {
        return convert(str, UTF_8);
    }

    public static final String toUtf16BE(String str) throws UnsupportedEncodingException {
        return convert(str, UTF_16BE);
    }

    public static final String toUtf16LE(String str) throws UnsupportedEncodingException {
        return convert(str, UTF_16LE);
    }

    public static final String toUtf16(String str) throws UnsupportedEncodingException {
        return convert(str, UTF_16);
    }

    public static final String toGbk(String str) throws UnsupportedEncodingException {
        return convert(str, GBK);
    }

    public static final String convert(String str, String charset) throws UnsupportedEncodingException {
        // Null input gives null; an unknown charset name throws UnsupportedEncodingException.
        return str != null ? new String(str.getBytes(), charset) : null;
    }

    public static final String getEncodingName() throws UnsupportedEncodingException {
        // Gives the writer's name for the UTF-8 encoding, which may be a historical name and not
        // the "UTF-8" string.
        return new OutputStreamWriter(new ByteArrayOutputStream(), UTF_8).getEncoding();
    }

    public static final String convert(String str, String fromCharset, String toCharset) throws UnsupportedEncodingException {
        return str != null ? new String(str.getBytes(fromCharset), toCharset) : null;
    }

    public static final String latin1ToGbk(String str) throws UnsupportedEncodingException {
        // Empty input, as StringUtils.isEmpty judges it, gives "" here and not null as in convert.
        if (StringUtils.isEmpty(str)) {
            return "";
        }
        // Latin-1 maps every char up to U+00FF to one byte, so GBK bytes carried in a Latin-1
        // string come back here as GBK text.
        return new String(str.getBytes("ISO8859_1"), "GBK");
    }

    public static final String gbkToLatin1(String str) throws UnsupportedEncodingException {
        if (StringUtils.isEmpty(str)) {
            return "";
        }
        return new String(str.getBytes("GBK"), "ISO8859_1");
    }
}
