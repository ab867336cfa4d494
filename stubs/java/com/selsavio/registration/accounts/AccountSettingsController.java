package com.selsavio.registration.accounts;

import com.selsavio.cordage.registration.accounts.Account;

import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in for the host application's API: drives the settings screen of one account.
 */
public abstract class AccountSettingsController<A extends Account> {
    protected final A account;

    protected AccountSettingsController(A account) {
        this.account = account;
    }

    public abstract Composite createView(Composite parent);
}
