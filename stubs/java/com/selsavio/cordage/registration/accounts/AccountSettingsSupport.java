package com.selsavio.cordage.registration.accounts;

/**
 * Stand-in for the host application's API: a settings screen whose values the host saves on
 * leaving it.
 */
public interface AccountSettingsSupport {
    void saveData();
}
