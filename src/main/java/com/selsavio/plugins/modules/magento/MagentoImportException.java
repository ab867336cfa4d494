/*
 * Checked exception whose message is HTML-formatted text held in a StringBuffer; getMessage and
 * getUserMessage return the same string.
 */
package com.selsavio.plugins.modules.magento;

import org.jetbrains.annotations.NotNull;

public class MagentoImportException extends Exception {
    StringBuffer messages = new StringBuffer();

    public MagentoImportException(StringBuffer errorMsgs) {
        // Stores the caller's buffer itself, so later appends by the caller show up in the
        // message.
        messages = errorMsgs;
    }

    public MagentoImportException(StringBuffer errorMsgs, boolean resultsTruncatedError, String userReadableMessage) {
    }

    public MagentoImportException(StringBuffer errorMsgs, String tranID) {
        // Wraps the given problems in a blue heading naming the order and a blockquote, appended
        // to the initially empty buffer.
        messages.append("<font color='blue'>Magento Order <b>" + tranID + "</b> could not be imported because it has the following problems:</font><blockquote>");
        messages.append(errorMsgs);
        messages.append("</blockquote>\n");
    }

    @NotNull
    public String getMessage() {
        return messages.toString();
    }

    public String getUserMessage() {
        return getMessage();
    }
}
