package com.selsavio.cordage.registration.accounts;

import com.selsavio.registration.accounts.AccountCreateController;

/**
 * Stand-in for the host application's API: makes the create screen's controller of an account
 * type.
 */
public interface AccountCreateControllerFactory {
    AccountCreateController makeAccountCreateController(AccountType accountType);
}
