/*
 * Controller for an existing account's settings panel. It fills the view from the account and
 * writes edits back when fields lose focus. It revalidates whenever the account reports a change
 * to store URL, API key or username. Such changes reach propertyChange and then
 * handleCredentialsChanged, which passes the current values to a validation task that reports into
 * the view's feedback label. createView builds the view once. On disposal, destroyView detaches
 * the property listeners and clears the view, so a later createView builds a fresh one.
 */
package com.selsavio.plugins.modules.magento.ui;

import com.selsavio.base.Application;
import com.selsavio.cordage.registration.accounts.AccountSettingsSupport;
import com.selsavio.cordage.util.CoreUtil;
import com.selsavio.cordage.util.dbtypes.DBString;
import com.selsavio.plugins.modules.magento.MagentoAccount;
import com.selsavio.plugins.modules.magento.MagentoAccountValidate;
import com.selsavio.plugins.modules.magento.MagentoImportModule;
import com.selsavio.registration.accounts.AccountAliasViewController;
import com.selsavio.registration.accounts.AccountSettingsController;
import com.selsavio.registration.accounts.ValidateAccountTaskController;
import com.selsavio.util.Native;
import com.selsavio.util.gui.FeedbackLabel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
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
import org.jetbrains.annotations.Nullable;

public class MagentoAccountViewController extends AccountSettingsController<MagentoAccount>
	implements PropertyChangeListener, AccountSettingsSupport {

	private static final Logger log = Logger.getLogger(MagentoAccountViewController.class);
	@Nullable
	private MagentoAccountView view;
	private ValidateAccountTaskController validateController;

	public MagentoAccountViewController(MagentoAccount account) {
		super(account);
	}

	public Composite createView(Composite parent) {
		// Builds the view only once; later calls return the same instance until destroyView clears
		// it.
		if (view == null) {
			initView(parent);
		}
		return view;
	}

	private void fillInData() {
		// Like the save methods, this returns early when the view is null or disposed.
		if (view == null || view.isDisposed()) {
			return;
		}

		final String accountId = account.getId();
		// An account with a null or empty id is shown with a credentials error; otherwise the
		// feedback is cleared.
		boolean success = accountId != null && !accountId.isEmpty();

		view.setFeedback(success ? FeedbackLabel.FeedbackStatus.NONE : FeedbackLabel.FeedbackStatus.ERROR,
			success ? "" : "Credentials are not Valid");

		String effectiveName = account.getEffectiveName();
		view.accountNameText.setText(effectiveName != null ? effectiveName : "");

		view.username.setText(account.getMagentoUsername().toString(""));
		view.apiKey.setText(account.getApiKey().toString(""));
		view.storeUrl.setText(account.getStoreUrl().toString(""));

		DBString orderStatusesToImport = account.getOrderStatusesToImport();
		view.orderStatuses.setText(orderStatusesToImport != null ? orderStatusesToImport.toString() : "");
	}

	private void deactivateView() {
		saveData();
	}

	protected void destroyView() {
		// These property names must match those registered in wireEvents for the listeners to be
		// removed.
		account.removePropertyChangeListener("magentostoreurl", this);
		account.removePropertyChangeListener("magentoapikey", this);
		account.removePropertyChangeListener("magentousername", this);

		// Clearing the view lets createView build a new one and turns fillInData, saveData and
		// saveCredentials into no-ops.
		view = null;
	}

	protected void initView(Composite parent) {
		// setView fills and wires the new view before the alias controller and the validator are
		// attached.
		setView(new MagentoAccountView(parent, SWT.NONE));

		new AccountAliasViewController(account, view.accountNameText);
		validateController = new ValidateAccountTaskController(view.getFeedbackLabel()).withDelayer();
	}

	private void wireEvents() {
		view.addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(Event e) {
				destroyView();
			}
		});

		view.helpLink.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doHelpLinkClicked();
			}
		});

		// Credentials save on focus loss, not per keystroke. All three fields share
		// saveCredentials, which writes all three values at once.
		view.storeUrl.addListener(SWT.FocusOut, new Listener() {
			@Override
			public void handleEvent(Event e) {
				saveCredentials();
			}
		});

		view.apiKey.addListener(SWT.FocusOut, new Listener() {
			@Override
			public void handleEvent(Event e) {
				saveCredentials();
			}
		});

		view.username.addListener(SWT.FocusOut, new Listener() {
			@Override
			public void handleEvent(Event e) {
				saveCredentials();
			}
		});

		// Order statuses save through saveData, separately from credentials, so editing them
		// starts no validation from this class.
		view.orderStatuses.addListener(SWT.FocusOut, new Listener() {
			@Override
			public void handleEvent(Event e) {
				saveData();
			}
		});

		// These are registered last, and destroyView removes the same three names.
		account.addPropertyChangeListener("magentostoreurl", this);
		account.addPropertyChangeListener("magentoapikey", this);
		account.addPropertyChangeListener("magentousername", this);
	}

	private void doHelpLinkClicked() {
		File pdf = new File(MagentoImportModule.getInstance().getFolder() + File.separator +
			"MagentoModuleSetUp2010b.pdf");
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

	public void setView(@NotNull MagentoAccountView magentoAccountView) {
		view = magentoAccountView;
		fillInData();
		wireEvents();
	}

	public void saveData() {
		if (view == null || view.isDisposed()) {
			return;
		}

		// The value is stored trimmed: "  Processing, Complete " becomes "Processing, Complete".
		account.setOrderStatusesToImport(DBString.of(view.orderStatuses.getText().trim()));
	}

	private void saveCredentials() {
		if (view == null || view.isDisposed()) {
			return;
		}

		account.setStoreUrl(DBString.of(view.storeUrl.getText().trim()));
		account.setApiKey(DBString.of(view.apiKey.getText().trim()));
		account.setMagentoUsername(DBString.of(view.username.getText().trim()));
	}

	public void handleCredentialsChanged() {
		DBString storeUrl = account.getStoreUrl();
		DBString apiKey = account.getApiKey();
		DBString username = account.getMagentoUsername();
		// A null value becomes an empty string, so the validator always receives three non-null
		// strings.
		validateController.validate(new MagentoAccountValidate(storeUrl != null ? storeUrl.toString() : "",
			apiKey != null ? apiKey.toString() : "",
			username != null ? username.toString() : ""));
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only the three credential properties start validation, and any other property name is
		// ignored.
		if ("magentostoreurl".equals(evt.getPropertyName()) ||
			"magentoapikey".equals(evt.getPropertyName()) ||
			"magentousername".equals(evt.getPropertyName())) {
			handleCredentialsChanged();
		}
	}
}
