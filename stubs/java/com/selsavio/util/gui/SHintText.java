package com.selsavio.util.gui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Stand-in for the host application's API: a text field that shows a hint while it is empty.
 */
public class SHintText extends Text {
    public SHintText(Composite parent, int style) {
        super(parent, style);
    }

    public void setHint(String hint) {
        setMessage(hint);
    }

    protected void checkSubclass() {
    }
}
