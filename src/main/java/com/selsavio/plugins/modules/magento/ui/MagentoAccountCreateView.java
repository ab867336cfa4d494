/*
 * Sign-in form for creating an account. It is a two-column grid of labels beside text fields for
 * username, masked API key and store URL, followed by a help link. The base view calls
 * createCustomContents to build these widgets. The getters hand them to a controller, which wires
 * their events and reads the entered values.
 */
package com.selsavio.plugins.modules.magento.ui;

import com.selsavio.registration.accounts.AccountCreateView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

public class MagentoAccountCreateView extends AccountCreateView {
	private Text storeUrl;
	private Text username;
	private Text apiKey;
	private Link helpLink;
	private Composite signinLine;

	public MagentoAccountCreateView(Composite parent, int style) {
		super(parent, style, 2);
	}

	protected void createCustomContents(Composite parent) {
		signinLine = new Composite(parent, SWT.NONE);
		// With two columns, each label pairs with the field created right after it, so the
		// creation order below fixes the rows.
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 15;
		layout.marginWidth = 0;
		layout.verticalSpacing = 10;
		signinLine.setLayout(layout);
		// The sign-in block is centered horizontally and takes extra horizontal space without
		// stretching vertically.
		GridData gd = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		signinLine.setLayoutData(gd);

		Label usernameLabel = new Label(signinLine, SWT.NONE);
		usernameLabel.setAlignment(SWT.RIGHT);
		usernameLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		usernameLabel.setText("Username:");

		username = new Text(signinLine, SWT.BORDER);
		GridData usernameData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		username.setLayoutData(usernameData);

		Label apiKeyLabel = new Label(signinLine, SWT.NONE);
		apiKeyLabel.setAlignment(SWT.RIGHT);
		apiKeyLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		apiKeyLabel.setText("API Key:");

		// SWT.PASSWORD masks the typed key on screen.
		apiKey = new Text(signinLine, SWT.BORDER | SWT.PASSWORD);
		GridData apiKeyData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		apiKey.setLayoutData(apiKeyData);

		Label storeUrlLabel = new Label(signinLine, SWT.NONE);
		storeUrlLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		storeUrlLabel.setText("Magento Store URL:");

		storeUrl = new Text(signinLine, SWT.BORDER);
		GridData storeUrlData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		storeUrl.setLayoutData(storeUrlData);

		// This empty filler label takes the label column, so the help link lands in the second
		// column under the fields.
		new Label(signinLine, SWT.NONE);

		helpLink = new Link(signinLine, SWT.WRAP);
		helpLink.setText("<a>Authorize ReadyShipper to access your Magento account</a>");
	}

	public Text getStoreUrl() {
		return storeUrl;
	}

	public Text getApiKey() {
		return apiKey;
	}

	public Text getUsername() {
		return username;
	}

	public Link getHelpLink() {
		return helpLink;
	}

	public int getPreferredWidth() {
		return -1;
	}
}
