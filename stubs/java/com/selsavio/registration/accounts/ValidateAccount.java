package com.selsavio.registration.accounts;

import com.selsavio.cordage.base.Task;

/**
 * Stand-in for the host application's API: a task that checks an account's credentials; call()
 * gives true when they pass.
 */
public abstract class ValidateAccount extends Task {
    protected ValidateAccount(String title) {
        setWorkTask(title);
    }

    protected abstract boolean validate();

    public abstract String getErrorMessage();
}
