package com.selsavio.util.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in for the host application's API: a label that tells how a check went, in red for an
 * error.
 */
public class FeedbackLabel extends org.eclipse.swt.widgets.Label {
    public enum FeedbackStatus { NONE, ERROR }

    private FeedbackStatus status = FeedbackStatus.NONE;

    public FeedbackLabel(Composite parent, int style) {
        super(parent, style);
    }

    public void setFeedback(FeedbackStatus status, String message) {
        if (isDisposed()) return;
        this.status = status;
        setForeground(getDisplay().getSystemColor(status == FeedbackStatus.ERROR ? SWT.COLOR_RED : SWT.COLOR_WIDGET_FOREGROUND));
        setText(message);
    }

    public FeedbackStatus getStatus() {
        return status;
    }

    protected void checkSubclass() {
    }
}
