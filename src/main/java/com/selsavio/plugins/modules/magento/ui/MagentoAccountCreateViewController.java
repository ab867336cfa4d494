/*
 * Controller for the account-creation dialog. It keeps the create button enabled only while store
 * URL, username and API key are all non-empty, and the help link opens a bundled setup PDF. On
 * create it trims the entered values into fields and validates them. Only after validation
 * succeeds does it continue with the base create flow, which builds the account in
 * createNewAccount from those stored values.
 */
package com.selsavio.plugins.modules.magento.ui;

import com.selsavio.base.Application;
import com.selsavio.cordage.registration.accounts.AccountType;
import com.selsavio.cordage.util.CoreUtil;
import com.selsavio.cordage.util.dbtypes.DBString;
import com.selsavio.plugins.modules.magento.MagentoAccount;
import com.selsavio.plugins.modules.magento.MagentoAccountValidate;
import com.selsavio.plugins.modules.magento.MagentoImportModule;
import com.selsavio.registration.accounts.AccountCreateController;
import com.selsavio.registration.accounts.ValidateAccountTaskController;
import com.selsavio.util.Native;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

public class MagentoAccountCreateViewController
	extends AccountCreateController<MagentoAccount, MagentoAccountCreateView> {

	private static final Logger log = Logger.getLogger(MagentoAccountCreateViewController.class);
	/**
	 * These hold the trimmed values captured by handleCreate and read by createNewAccount; they
	 * stay null until the first create attempt.
	 */
	String url;
	String username;
	String key;
	private ValidateAccountTaskController validateController;

	public MagentoAccountCreateViewController(AccountType accountType) {
		super(accountType);
	}

	@NotNull
	@Override
	protected MagentoAccountCreateView createAccountCreateView(Composite parent) {
		return new MagentoAccountCreateView(parent, SWT.NONE);
	}

	@Override
	protected void fillInData() {
		super.fillInData();
		// Sets the initial button state after the base fills the form and before any field has
		// been edited.
		setCreateButtonEnabled();
	}

	private void setCreateButtonEnabled() {
		boolean enable = DBString.of(view.getStoreUrl().getText()).isNotEmpty() &&
			DBString.of(view.getUsername().getText()).isNotEmpty() &&
			DBString.of(view.getApiKey().getText()).isNotEmpty();
		view.getCreateButton().setEnabled(enable);
	}

	@Override
	protected void wireEvents() {
		super.wireEvents();
		// Each of the three fields re-evaluates the button on every modification, so typing into
		// or clearing any one of them updates it at once.
		view.getApiKey().addListener(SWT.Modify, new Listener() {
			@Override
			public void handleEvent(Event e) {
				setCreateButtonEnabled();
			}
		});
		view.getStoreUrl().addListener(SWT.Modify, new Listener() {
			@Override
			public void handleEvent(Event e) {
				setCreateButtonEnabled();
			}
		});
		view.getUsername().addListener(SWT.Modify, new Listener() {
			@Override
			public void handleEvent(Event e) {
				setCreateButtonEnabled();
			}
		});

		view.getHelpLink().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doHelp();
			}
		});

		// Created after the base wiring; handleCreate depends on this field being set.
		validateController = new ValidateAccountTaskController(this);
	}

	public void doHelp() {
		File pdf = new File(MagentoImportModule.getInstance().getFolder() + File.separator +
			"MagentoModuleSetUp2010b.pdf");
		// The PDF is copied out of the jar into the module folder only on first use, and later
		// clicks reuse that file. If reading or writing fails, the error is logged and shown, and
		// nothing is opened.
		if (!pdf.exists()) {
			try {
				byte[] contents = CoreUtil.readFileFromJar(
					getClass(), "/MagentoModuleSetUp2010b.pdf");
				CoreUtil.writeFile(pdf, contents);
			} catch (IOException e) {
				log.error(e, e);
				Application.getSharedApplication().displayErrorDialog(
					"Unable to load documentation.", false);
				return;
			}
		}
		Native.openURL(pdf.getAbsolutePath());
	}

	public void setButtonsEnabled(boolean enable) {
		view.getCancelButton().setEnabled(enable);
		// The test-environment button may be absent, so it is null-checked first.
		if (view.getTestEnvironmentButton() != null) {
			view.getTestEnvironmentButton().setEnabled(enable);
		}
	}

	@Override
	protected void handleCreate() {
		url = view.getStoreUrl().getText().trim();
		key = view.getApiKey().getText().trim();
		username = view.getUsername().getText().trim();

		// The runnable runs only once validation succeeds. The qualified super call reaches the
		// base create logic from inside the anonymous class rather than re-entering this override.
		validateController.validate(new MagentoAccountValidate(url, key, username), new Runnable() {
			@Override
			public void run() {
				MagentoAccountCreateViewController.super.handleCreate();
			}
		});
	}

	@Override
	protected MagentoAccount createNewAccount() {
		// Starts from the module's empty account and copies in the trimmed values saved by
		// handleCreate.
		MagentoAccount account = (MagentoAccount) MagentoImportModule.getInstance().createEmptyAccount();
		account.setStoreUrl(DBString.of(url));
		account.setApiKey(DBString.of(key));
		account.setMagentoUsername(DBString.of(username));
		return account;
	}
}
