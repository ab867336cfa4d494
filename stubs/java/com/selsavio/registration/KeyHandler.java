package com.selsavio.registration;

/**
 * Stand-in for the host application's API: the light scrambling of stored credentials; each
 * method reverses the other.
 */
public class KeyHandler {
    private static final byte[] KEY = "stand-in".getBytes();

    public static byte[] bogoEncrypt(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        return out;
    }

    public static byte[] bogoDecrypt(byte[] data) {
        return bogoEncrypt(data);
    }
}
