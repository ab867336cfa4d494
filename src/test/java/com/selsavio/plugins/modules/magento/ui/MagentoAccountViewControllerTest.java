/*
 * Exercises the account settings screen on an SWT shell for an account of a store read from
 * stubs/store.xml. The fields show the account's saved values, and leaving a field with a
 * focus-out writes its text to the account. A credential change triggers a revalidation whose
 * result shows in the feedback label, and disposing the view removes its listener from the
 * account. The help link copies a bundled PDF guide into the module's folder the first time and
 * opens it, and shows an error dialog when it cannot copy it.
 */
package com.selsavio.plugins.modules.magento.ui;

import com.selsavio.cordage.util.dbtypes.DBString;
import com.selsavio.plugins.modules.magento.MagentoAccount;
import com.selsavio.plugins.modules.magento.StandInStore;
import com.selsavio.util.gui.FeedbackLabel;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class MagentoAccountViewControllerTest {
    private StandInStore store;
    private Shell shell;
    private MagentoAccountView view;

    @Before
    public void openScreen() throws Exception {
        store = new StandInStore(new File("stubs/store.xml"));
        store.account.setName("Main store");
        // These values are set before the view is created, so the fields can be checked against
        // them.
        store.account.setOrderStatusesToImport(DBString.of("processing"));
        shell = new Shell(Display.getDefault());
        view = (MagentoAccountView) MagentoAccount.MAGENTO_STORE_ACCOUNT_TYPE.getAccountSettingsControllerFactory()
            .makeAccountSettingsController(store.account).createView(shell);
    }

    @After
    public void closeScreen() {
        shell.dispose();
        store.magento.stop();
    }

    /**
     * Fires one event of the given type at the widget and returns what was printed while it ran,
     * which is how opened files and error dialogs show up.
     */
    private static String event(Widget widget, int type) {
        return StandInStore.printed(() -> widget.notifyListeners(type, new Event()));
    }

    @Test
    public void credentialsSavedOnLeavingAFieldAreRevalidated() {
        assertEquals("Main store", view.accountNameText.getText());
        assertEquals("shipper", view.username.getText());
        assertEquals("s3cret-api-key", view.apiKey.getText());
        assertEquals(store.account.getStoreUrl().toString(), view.storeUrl.getText());
        assertEquals("processing", view.orderStatuses.getText());

        // Focus-out saves the text at once, even an invalid key, and the stored setting differs
        // from the plain key. The failed check puts ERROR and the message into the feedback label.
        view.apiKey.setText("wrong");
        event(view.apiKey, SWT.FocusOut);
        assertEquals("wrong", store.account.getApiKey().toString());
        assertNotEquals("wrong", store.account.getSettings().get("API_KEY"));
        assertEquals(FeedbackLabel.FeedbackStatus.ERROR, view.getFeedbackLabel().getStatus());
        assertEquals("Credentials are not valid.", view.getFeedbackLabel().getText());
        // Restoring the valid key revalidates and clears the label to NONE with empty text.
        view.apiKey.setText("s3cret-api-key");
        event(view.apiKey, SWT.FocusOut);
        assertEquals(FeedbackLabel.FeedbackStatus.NONE, view.getFeedbackLabel().getStatus());
        assertEquals("", view.getFeedbackLabel().getText());

        // Order statuses are trimmed before they are saved.
        view.orderStatuses.setText(" complete ");
        event(view.orderStatuses, SWT.FocusOut);
        assertEquals("complete", store.account.getOrderStatusesToImport().toString());
        shell.dispose();
        // Once the shell is disposed, no listener is left on the account for the magentoapikey
        // property.
        assertEquals(0, store.account.getPropertyChangeListeners("magentoapikey").length);
    }

    @Test
    public void theGuideIsCopiedIntoTheModulesFolderOnceAndOpened() throws Exception {
        File folder = Files.createTempDirectory("module").toFile();
        store.module.setFolder(folder);
        File guide = new File(folder, "MagentoModuleSetUp2010b.pdf");
        // The first selection copies the guide from the class path resource into the folder and
        // prints an [open] line with its absolute path. The copied bytes must match the resource.
        assertEquals("[open] " + guide.getAbsolutePath(), event(view.helpLink, SWT.Selection).trim());
        assertArrayEquals(getClass().getResourceAsStream("/MagentoModuleSetUp2010b.pdf").readAllBytes(), Files.readAllBytes(guide.toPath()));
        // Overwriting the copy and then opening it from the creation view shows that an existing
        // guide is opened as it is and not copied again.
        Files.writeString(guide.toPath(), "kept");
        MagentoAccountCreateView create = (MagentoAccountCreateView) MagentoAccount.MAGENTO_STORE_ACCOUNT_TYPE
            .getAccountCreateControllerFactory().makeAccountCreateController(MagentoAccount.MAGENTO_STORE_ACCOUNT_TYPE).createView(shell);
        assertEquals("[open] " + guide.getAbsolutePath(), event(create.getHelpLink(), SWT.Selection).trim());
        assertEquals("kept", Files.readString(guide.toPath()));
    }

    @Test
    public void aGuideThatCannotBeCopiedShowsAnError() throws Exception {
        // A plain file used as the module folder makes the copy fail, so only the error dialog
        // line is printed and nothing is opened.
        store.module.setFolder(File.createTempFile("not-a-folder", ""));
        String printed = event(view.helpLink, SWT.Selection);
        assertEquals("[error dialog] Unable to load documentation.", printed.trim());
        assertFalse(printed.contains("[open]"));
    }
}
