package com.selsavio.registration.accounts;

import com.selsavio.cordage.registration.accounts.Account;
import com.selsavio.util.gui.SHintText;

import org.eclipse.swt.SWT;

/**
 * Stand-in for the host application's API: the alias field names the account when it is left.
 */
public class AccountAliasViewController {
    public AccountAliasViewController(final Account account, final SHintText aliasText) {
        aliasText.setHint("Account alias");
        aliasText.addListener(SWT.FocusOut, e -> account.setName(aliasText.getText().trim()));
    }
}
