package com.selsavio.cordage.registration.accounts;

import com.selsavio.registration.accounts.AccountSettingsController;

/**
 * Stand-in for the host application's API: makes the settings screen's controller of an account.
 */
public interface AccountSettingsControllerFactory {
    AccountSettingsController makeAccountSettingsController(Account account);
}
