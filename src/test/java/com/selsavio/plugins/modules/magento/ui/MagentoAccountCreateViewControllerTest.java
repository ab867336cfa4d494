/*
 * Exercises the account-creation screen of the Magento module on a real SWT shell, against a store
 * read from stubs/store.xml. The create button is enabled only while username, API key and store
 * URL all hold text. Pressing it validates the credentials against the server; when they are valid
 * it adds the account, disposes the creation view and shows the account settings view in its
 * place. With a wrong key an error dialog line is printed and no account is made.
 */
package com.selsavio.plugins.modules.magento.ui;

import com.selsavio.plugins.modules.magento.MagentoAccount;
import com.selsavio.plugins.modules.magento.StandInStore;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class MagentoAccountCreateViewControllerTest {
    private StandInStore store;
    private Shell shell;
    private MagentoAccountCreateView view;

    @Before
    public void openScreen() throws Exception {
        store = new StandInStore(new File("stubs/store.xml"));
        // The StandInStore constructor already created an account; clearing the list makes the one
        // created by the screen the only one.
        store.module.getAccounts().clear();
        shell = new Shell(Display.getDefault());
        // The view comes from the account type's create-controller factory, as the host would open
        // it.
        view = (MagentoAccountCreateView) MagentoAccount.MAGENTO_STORE_ACCOUNT_TYPE.getAccountCreateControllerFactory()
            .makeAccountCreateController(MagentoAccount.MAGENTO_STORE_ACCOUNT_TYPE).createView(shell);
    }

    @After
    public void closeScreen() {
        shell.dispose();
        store.magento.stop();
    }

    private String create(String key) {
        view.getUsername().setText("shipper");
        view.getApiKey().setText(key);
        // The blanks around the URL are part of the input; the saved account URL has them trimmed.
        view.getStoreUrl().setText(" http://127.0.0.1:" + store.magento.getPort() + "/index.php/admin ");
        // Pressing create is simulated with a selection event. Dialogs appear as printed lines,
        // which create() returns.
        return StandInStore.printed(() -> view.getCreateButton().notifyListeners(SWT.Selection, new Event()));
    }

    @Test
    public void createIsEnabledOnlyWhileAllThreeFieldsHoldText() {
        assertFalse(view.getCreateButton().getEnabled());
        view.getUsername().setText("shipper");
        view.getApiKey().setText("key");
        // Two filled fields are not enough; emptying any field disables the button again.
        assertFalse(view.getCreateButton().getEnabled());
        view.getStoreUrl().setText("http://127.0.0.1/index.php/admin");
        assertTrue(view.getCreateButton().getEnabled());
        view.getApiKey().setText("");
        assertFalse(view.getCreateButton().getEnabled());
    }

    @Test
    public void createWithValidCredentialsMakesTheAccountAndShowsItsSettings() {
        create("s3cret-api-key");
        assertEquals(1, store.module.getAccounts().size());
        MagentoAccount account = (MagentoAccount) store.module.getAccounts().get(0);
        assertEquals("s3cret-api-key", account.getApiKey().toString());
        // The raw settings map holds the key in a form other than the plain text the getter
        // returns.
        assertNotEquals("s3cret-api-key", account.getSettings().get("API_KEY"));
        assertEquals("shipper", account.getMagentoUsername().toString());
        assertEquals("http://127.0.0.1:" + store.magento.getPort() + "/index.php/admin", account.getStoreUrl().toString());
        assertTrue(view.isDisposed());
        // The settings view takes the place of the creation view as the shell's first child.
        assertTrue(shell.getChildren()[0] instanceof MagentoAccountView);
    }

    @Test
    public void createWithAWrongKeyShowsTheErrorAndMakesNothing() {
        assertTrue(create("wrong").contains("[error dialog] Credentials are not valid."));
        assertTrue(store.module.getAccounts().isEmpty());
        assertFalse(view.isDisposed());
        // After a failed create the view stays open and cancel is still enabled.
        assertTrue(view.getCancelButton().getEnabled());
    }
}
