package com.selsavio.registration.accounts;

import com.selsavio.base.Application;
import com.selsavio.util.gui.FeedbackLabel;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the host application's API: runs a ValidateAccount task in the caller's thread.
 * Meanwhile the create screen's buttons are disabled; a failure shows the task's error message in
 * the feedback label or, without one, in an error dialog; a pass clears the label and runs the
 * follow-up.
 */
public class ValidateAccountTaskController {
    private static final Logger log = Logger.getLogger(ValidateAccountTaskController.class);
    @Nullable private final AccountCreateController<?, ?> owner;
    @Nullable private final FeedbackLabel feedbackLabel;

    public ValidateAccountTaskController(AccountCreateController<?, ?> owner) {
        this.owner = owner;
        this.feedbackLabel = null;
    }

    public ValidateAccountTaskController(FeedbackLabel feedbackLabel) {
        this.owner = null;
        this.feedbackLabel = feedbackLabel;
    }

    /**
     * The host waits for typing to settle before validating; the stand-in validates at once.
     */
    public ValidateAccountTaskController withDelayer() {
        return this;
    }

    public void validate(ValidateAccount task) {
        validate(task, null);
    }

    public void validate(ValidateAccount task, @Nullable Runnable whenValid) {
        if (owner != null) owner.setButtonsEnabled(false);
        boolean valid;
        try {
            valid = Boolean.TRUE.equals(task.call());
        } catch (Exception e) {
            log.error(e, e);
            valid = false;
        }
        if (owner != null) owner.setButtonsEnabled(true);
        if (feedbackLabel != null) {
            feedbackLabel.setFeedback(valid ? FeedbackLabel.FeedbackStatus.NONE : FeedbackLabel.FeedbackStatus.ERROR,
                valid ? "" : task.getErrorMessage());
        } else if (!valid) {
            Application.getSharedApplication().displayErrorDialog(task.getErrorMessage(), false);
        }
        if (valid && whenValid != null) whenValid.run();
    }
}
