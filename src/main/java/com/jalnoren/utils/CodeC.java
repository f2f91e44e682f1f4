/*
 * Base64 helpers in UTF-8 without line wrapping, plus decode, which XORs the Base64-decoded bytes
 * with the repeated bytes of sk; sk must be set before decode runs.
 */
package com.jalnoren.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 服务器下发的加密地址：Base64编码后的字节与密钥sk逐字节异或
 */
public class CodeC {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** 服务器下发的密钥 */
    public static String sk;

    public static String decode(String encoded) throws Exception {
        byte[] data = Base64.decode(encoded, Base64.NO_WRAP);
        byte[] key = sk.getBytes(UTF8);
        for (int i = 0; i < data.length; i++) {
            // The key repeats: with a 4-byte key, data byte 5 uses key byte 1.
            data[i] ^= key[i % key.length];
        }
        return new String(data, UTF8);
    }

    public static String encodeBase64(String value) {
        return Base64.encodeToString(value.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String decodeBase64(String value) {
        return new String(Base64.decode(value, Base64.NO_WRAP), UTF8);
    }
}
