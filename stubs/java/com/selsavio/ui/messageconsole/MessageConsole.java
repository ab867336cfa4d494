package com.selsavio.ui.messageconsole;

import com.selsavio.cordage.orders.Order;
import com.selsavio.registration.accounts.StoreAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host application's API: the host's message console; it keeps its lines and
 * prints each one.
 */
public class MessageConsole {
    private static final List<String> lines = new ArrayList<String>();

    public static synchronized void addLineToHeader(String header, String subHeader, String line) {
        String text = header + " / " + subHeader + ": " + line;
        lines.add(text);
        System.out.println("[console] " + text);
    }

    public static synchronized List<String> getLines() {
        return new ArrayList<String>(lines);
    }

    public static void addImportCredentialsMissingMessageForStoreAccount(StoreAccount account) {
        addLineToHeader("Import Warnings", account.getModule().getName(),
            "Orders cannot be imported because at least one of the required credentials is missing. "
                + buildSettingsLinkMessageForStoreAccount(account));
    }

    public static String buildSettingsLinkMessageForStoreAccount(StoreAccount account) {
        return "<a href=\"settings:" + account.getAccountType().getName() + "\">Check the account settings</a>";
    }

    public static String orderMessage(Order order, String message) {
        return "Order " + order.getId() + ": " + message;
    }
}
