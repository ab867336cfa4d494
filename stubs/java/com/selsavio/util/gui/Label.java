package com.selsavio.util.gui;

import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in for the host application's API: the host's label, a plain SWT label here.
 */
public class Label extends org.eclipse.swt.widgets.Label {
    public Label(Composite parent, int style) {
        super(parent, style);
    }

    protected void checkSubclass() {
    }
}
