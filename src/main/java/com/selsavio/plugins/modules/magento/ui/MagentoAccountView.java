/*
 * Account settings panel laid out as two grouped sections in a two-column grid. The first holds
 * account settings: alias, username, masked API key, admin URL, a help link and a feedback label.
 * The second holds import options, namely the order statuses that count as ready to ship. The
 * constructor builds everything through the overridable createContents. Its fields are protected
 * so a controller in the same package can read and fill them directly. A main method shows the
 * panel alone in a shell for a quick visual check.
 */
package com.selsavio.plugins.modules.magento.ui;

import com.selsavio.cordage.util.CoreUtil;
import com.selsavio.util.gui.FeedbackLabel;
import com.selsavio.util.gui.Label;
import com.selsavio.util.gui.Link;
import com.selsavio.util.gui.SHintText;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

public class MagentoAccountView extends Composite {

	protected Text storeUrl;
	protected Text username;
	protected Text apiKey;
	protected SHintText orderStatuses;
	protected Link helpLink;
	protected SHintText accountNameText;
	private FeedbackLabel feedbackLabel;
	/**
	 * Fixed width for the label column, narrower on Mac, so the labels that use it line up across
	 * both groups.
	 */
	private static final int LABEL_WIDTH = CoreUtil.isMac() ? 160 : 185;

	public MagentoAccountView(Composite parent, int style) {
		super(parent, style);
		createContents();
	}

	/**
	 * Account settings are created before import options, which fixes their top-to-bottom order in
	 * the outer grid.
	 */
	protected void createContents() {
		setupLayout();
		createAccountSettingsGroup();
		createImportOptionsGroup();
	}

	private void setupLayout() {
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing = 10;
		layout.numColumns = 2;
		layout.marginHeight = 15;
		layout.marginWidth = 0;
		setLayout(layout);
	}

	private void createImportOptionsGroup() {
		Group group = new Group(this, SWT.NONE);
		group.setText("Import Options");
		// The group spans both outer columns, and verticalIndent adds a small gap below the
		// account settings group.
		GridData gd_group = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
		gd_group.verticalIndent = 5;
		group.setLayoutData(gd_group);
		GridLayout gl_group = new GridLayout(2, false);
		gl_group.marginWidth = 10;
		gl_group.marginHeight = 10;
		group.setLayout(gl_group);

		// This Label comes from the project's gui package, not from SWT, but it is configured the
		// same way.
		Label label = new Label(group, SWT.NONE);
		label.setText("Ready to Ship Order Status:");
		label.setAlignment(SWT.RIGHT);
		GridData gd_label = new GridData(SWT.RIGHT,SWT.CENTER,false,false);
		gd_label.widthHint = LABEL_WIDTH;
		label.setLayoutData(gd_label);

		orderStatuses = new SHintText(group, SWT.BORDER);
		orderStatuses.setToolTipText("List of Magento order statuses which are ready to ship in ReadyShipper. Order statuses with pending payment or on-hold shouldn't be on that list. By default all statuses are meant ready to ship and imported by ReadyShipper.");
		orderStatuses.setHint("E.g. Processing, Complete");
		orderStatuses.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	private void createAccountSettingsGroup() {
		Group group = new Group(this, SWT.NONE);
		group.setText("Account Settings");
		// Each group spans both outer columns, so the outer grid holds one group per row.
		group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		GridLayout gl_group = new GridLayout();
		gl_group.marginWidth = 10;
		gl_group.numColumns = 2;
		group.setLayout(gl_group);

		Label accountNameLabel = new Label(group, SWT.NONE);
		accountNameLabel.setText("Account alias:");
		accountNameLabel.setAlignment(SWT.RIGHT);

		GridData gd_accountNameLabel = new GridData(SWT.RIGHT,SWT.CENTER,false,false);
		gd_accountNameLabel.widthHint = LABEL_WIDTH;
		accountNameLabel.setLayoutData(gd_accountNameLabel);

		accountNameText = new SHintText(group, SWT.BORDER);
		accountNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label usernameLabel = new Label(group, SWT.NONE);
		usernameLabel.setText("Username:");
		usernameLabel.setAlignment(SWT.RIGHT);

		GridData gd_usernameLabel = new GridData(SWT.RIGHT,SWT.CENTER,false,false);
		gd_usernameLabel.widthHint = LABEL_WIDTH;
		usernameLabel.setLayoutData(gd_usernameLabel);

		username = new Text(group, SWT.BORDER);
		username.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label apiKeyLabel = new Label(group, SWT.NONE);
		apiKeyLabel.setText("API Key:");

		apiKeyLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		apiKey = new Text(group, SWT.BORDER | SWT.PASSWORD);
		apiKey.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label storeUrlLabel = new Label(group, SWT.NONE);
		storeUrlLabel.setText("Magento Admin URL:");
		storeUrlLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		storeUrl = new Text(group, SWT.BORDER);
		storeUrl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// This filler takes the first column, so the help link sits under the fields in the second
		// column.
		new Label(group, SWT.NONE);

		helpLink = new Link(group, SWT.WRAP);
		helpLink.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		helpLink.setText("<a href=\"0\">Authorizing ReadyShipper to access your Magento account</a>");

		// The leading filler aligns the feedback label with the fields. The feedback label spans
		// two rows and takes extra space both ways. The trailing filler then fills the first
		// column of that second row.
		new Label(group, SWT.NONE);
		feedbackLabel = new FeedbackLabel(group, SWT.WRAP);
		GridData gd_feedbackLabel = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2);
		feedbackLabel.setLayoutData(gd_feedbackLabel);
		new Label(group, SWT.NONE);
	}

	/**
	 * Forwards to the feedback label; the status must be non-null.
	 */
	protected void setFeedback(@NotNull FeedbackLabel.FeedbackStatus status, String message) {
		feedbackLabel.setFeedback(status, message);
	}

	public FeedbackLabel getFeedbackLabel() {
		return feedbackLabel;
	}

	/**
	 * Standalone preview that shows the panel in a packed shell and runs the SWT event loop until
	 * the shell is closed, printing any exception.
	 */
	public static void main(String[] args) {
		try {
			Display display = Display.getDefault();
			Shell shell = new Shell(display.getActiveShell(), SWT.SHELL_TRIM);
			shell.setLayout(new FillLayout());
			new MagentoAccountView(shell, SWT.NONE);

			shell.pack();
			shell.open();

			// Set up the event loop.
			while (!shell.isDisposed()) {
				// readAndDispatch returns false once the queue is empty, and sleep then blocks
				// until the next event instead of spinning.
				if (!display.readAndDispatch()) {
					// If no more entries in event queue
					display.sleep();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
