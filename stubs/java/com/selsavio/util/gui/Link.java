package com.selsavio.util.gui;

import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in for the host application's API: the host's link, a plain SWT link here.
 */
public class Link extends org.eclipse.swt.widgets.Link {
    public Link(Composite parent, int style) {
        super(parent, style);
    }

    protected void checkSubclass() {
    }
}
