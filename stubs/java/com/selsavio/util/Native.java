package com.selsavio.util;

/**
 * Stand-in for the host application's API: opening a file or URL with the desktop; printed here.
 */
public class Native {
    public static void openURL(String url) {
        System.out.println("[open] " + url);
    }
}
