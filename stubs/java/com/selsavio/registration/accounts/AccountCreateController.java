package com.selsavio.registration.accounts;

import com.selsavio.cordage.registration.accounts.Account;
import com.selsavio.cordage.registration.accounts.AccountType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in for the host application's API: drives a create-account screen. Create calls
 * handleCreate(), whose base creates the account and then shows its settings screen in the same
 * place; Cancel closes the window.
 */
public abstract class AccountCreateController<A extends Account, V extends AccountCreateView> {
    protected final AccountType accountType;
    protected V view;

    protected AccountCreateController(AccountType accountType) {
        this.accountType = accountType;
    }

    public V createView(Composite parent) {
        view = createAccountCreateView(parent);
        fillInData();
        wireEvents();
        return view;
    }

    protected abstract V createAccountCreateView(Composite parent);

    protected abstract A createNewAccount();

    protected void fillInData() {
    }

    protected void wireEvents() {
        view.getCreateButton().addListener(SWT.Selection, e -> handleCreate());
        view.getCancelButton().addListener(SWT.Selection, e -> view.getShell().close());
    }

    protected void handleCreate() {
        A account = createNewAccount();
        Composite parent = view.getParent();
        view.dispose();
        accountType.getAccountSettingsControllerFactory().makeAccountSettingsController(account).createView(parent);
        parent.layout(true, true);
    }

    public void setButtonsEnabled(boolean enable) {
        view.getCreateButton().setEnabled(enable);
        view.getCancelButton().setEnabled(enable);
    }
}
