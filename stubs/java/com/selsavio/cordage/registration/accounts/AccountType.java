package com.selsavio.cordage.registration.accounts;

/**
 * Stand-in for the host application's API: a kind of account, with the factories of its create
 * and settings screens.
 */
public class AccountType {
    private final String name;
    private final String smallIcon;
    private final String mediumIcon;
    private AccountSettingsControllerFactory accountSettingsControllerFactory;
    private AccountCreateControllerFactory accountCreateControllerFactory;

    public AccountType(String name, String smallIcon, String mediumIcon) {
        this.name = name;
        this.smallIcon = smallIcon;
        this.mediumIcon = mediumIcon;
    }

    public String getName() {
        return name;
    }

    public AccountType setAccountSettingsControllerFactory(AccountSettingsControllerFactory factory) {
        accountSettingsControllerFactory = factory;
        return this;
    }

    public AccountSettingsControllerFactory getAccountSettingsControllerFactory() {
        return accountSettingsControllerFactory;
    }

    public AccountType setAccountCreateControllerFactory(AccountCreateControllerFactory factory) {
        accountCreateControllerFactory = factory;
        return this;
    }

    public AccountCreateControllerFactory getAccountCreateControllerFactory() {
        return accountCreateControllerFactory;
    }
}
