package com.selsavio.registration.accounts;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the host application's API: a create-account screen, its own contents above
 * Create and Cancel buttons.
 */
public abstract class AccountCreateView extends Composite {
    private final Button createButton;
    private final Button cancelButton;

    protected AccountCreateView(Composite parent, int style, int columns) {
        super(parent, style);
        setLayout(new GridLayout(columns, false));
        createCustomContents(this);
        Composite buttons = new Composite(this, SWT.NONE);
        buttons.setLayout(new GridLayout(2, true));
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, columns, 1));
        createButton = new Button(buttons, SWT.PUSH);
        createButton.setText("Create");
        cancelButton = new Button(buttons, SWT.PUSH);
        cancelButton.setText("Cancel");
    }

    protected abstract void createCustomContents(Composite parent);

    public Button getCreateButton() {
        return createButton;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    /**
     * The stand-in host offers no test environment.
     */
    @Nullable
    public Button getTestEnvironmentButton() {
        return null;
    }
}
