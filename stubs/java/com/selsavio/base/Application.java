package com.selsavio.base;

/**
 * Stand-in for the host application's API: the running host; its dialogs are printed.
 */
public class Application {
    private static final Application shared = new Application();

    public static Application getSharedApplication() {
        return shared;
    }

    public void displayErrorDialog(String message, boolean modal) {
        System.out.println("[error dialog] " + message);
    }
}
