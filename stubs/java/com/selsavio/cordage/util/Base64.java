package com.selsavio.cordage.util;

/**
 * Stand-in for the host application's API: Base64 text of bytes and back.
 */
public class Base64 {
    public static String base64Encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] base64Decode(String text) {
        return java.util.Base64.getDecoder().decode(text);
    }
}
