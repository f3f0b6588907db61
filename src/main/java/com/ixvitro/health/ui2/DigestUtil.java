/*
 * Hashes strings, byte arrays and files with MessageDigest and renders the result as hex. String
 * input is turned into bytes with the platform default charset. MD5 methods return fixed-width
 * hex: upper case from md5Upper and lower case from the others. The SHA methods share digestBytes,
 * which returns null for null or empty input and for an unknown algorithm.
 */
package com.ixvitro.health.ui2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {
    public static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String md5Upper(String str) {
        MessageDigest digester = null;
        try{
            digester = MessageDigest.getInstance("MD5");
        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        byte[] bytes = str.getBytes();
        digester.update(bytes, 0, bytes.length);
        byte[] md = digester.digest();
        String returnMd5Code = new String();

        for(int i = 0; i < md.length; ++i) {
            int val = md[i] & 255;
            // Pads single-digit bytes to two digits, so 0x0A gives "0a" before the upper-case step
            // turns it to "0A".
            if(val <= 15) {
                returnMd5Code = returnMd5Code + "0";
            }

            returnMd5Code = returnMd5Code + Integer.toHexString(val);
        }

        return returnMd5Code.toUpperCase();
    }

    public  static String md5Hex(String str){
        try{
            MessageDigest digester = MessageDigest.getInstance("MD5");
            byte[] digest = digester.digest(str.getBytes());
            // The sign argument 1 makes the digest positive, and %032x restores the leading zeros
            // that BigInteger drops. Any exception is rethrown with a fixed message and no cause.
            return String.format("%032x",new BigInteger(1,digest));
        }catch(Exception e){
            throw new RuntimeException("签名错误");
        }
    }

    public static final String md5(byte[] source) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(
                    "System doesn't support MD5 algorithm.");
        }
        md.update(source);
        return toHex(md.digest());
    }

    public static String md5(String source) {
        return DigestUtil.md5(source.getBytes());
    }

    public static String md5File(File file) {
        FileInputStream fis = null;
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            // Reads in 2048-byte chunks so large files are never held in memory whole. Any failure
            // is printed and gives null, and the finally block closes the stream in both cases.
            byte[] buffer = new byte[2048];
            int length = -1;
            while ((length = fis.read(buffer)) != -1) {
                digester.update(buffer, 0, length);
            }
            byte[] bytes = digester.digest();
            return toHex(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return null;
    }

    public static String toHex(byte[] bytes) {
        // Reads exactly the first 16 bytes, the MD5 digest length, so a shorter array throws and a
        // longer one is cut to 32 chars.
        char[] chars = new char[32];
        int k = 0;
        for (int i = 0; i < 16; ++i) {
            byte b = bytes[i];
            // The & 15 removes the bits that sign extension adds to negative bytes, so 0xF0 gives
            // 'f' and then '0'.
            chars[k++] = HEX_DIGITS[b >>> 4 & 15];
            chars[k++] = HEX_DIGITS[b & 15];
        }

        return new String(chars);
    }

    // 标准SHA1加密
    public static String sha1(String str) {
        return DigestUtil.digestString(str, "sha-1");
    }

    public static String sha1(byte[] bytes) {
        return DigestUtil.digestBytes(bytes, "sha-1");
    }

    public static String sha224(String str) {
        return DigestUtil.digestString(str, "sha-224");
    }

    public static String sha256(String str) {
        return DigestUtil.digestString(str, "sha-256");
    }

    public static String sha384(String str) {
        return DigestUtil.digestString(str, "sha-384");
    }

    public static String sha512(String str) {
        return DigestUtil.digestString(str, "sha-512");
    }

    private static String digestString(String str, String algorithm) {
        // Null or empty strings return null and never reach the digest.
        if (str != null && str.length() > 0) {
            return DigestUtil.digestBytes(str.getBytes(), algorithm);
        }
        return null;
    }

    private static String digestBytes(byte[] bytes, String algorithm) {
        if (bytes != null && bytes.length > 0) {
            try {
                // 创建具有指定算法名称的信息摘要
                MessageDigest sha = MessageDigest.getInstance(algorithm);
                // 使用指定的字节数组更新摘要
                sha.update(bytes);
                // 完成哈希计算
                byte[] sha1Byte = sha.digest();

                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < sha1Byte.length; i++) {
                    String sha1HexString = Integer.toHexString(sha1Byte[i]
                            & 0xFF);
                    // Pads bytes below 0x10 to two digits, so 0x0A gives "0a" and the output has
                    // two lowercase hex chars per digest byte.
                    if (sha1HexString.length() == 1) {
                        buffer.append(0);
                    }
                    buffer.append(sha1HexString);
                }
                return buffer.toString();
            } catch (NoSuchAlgorithmException e) {
                // An unknown algorithm name is only printed and then the method returns null.
                e.printStackTrace();
            }
        }
        return null;
    }
}
