package standin;

import com.selsavio.cordage.orders.Order;
import com.selsavio.cordage.orders.OrderBox;
import com.selsavio.cordage.registration.accounts.Account;
import com.selsavio.cordage.util.dbtypes.DBString;
import com.selsavio.data.OrderBuffer;
import com.selsavio.importing.DownloadGivenOrdersTask;
import com.selsavio.importing.DownloadOrderSaver;
import com.selsavio.importing.DownloadOrdersTask;
import com.selsavio.importing.UpdateOrdersTask;
import com.selsavio.importing.UpdateStoreOrdersTask;
import com.selsavio.orders.SearchDescription;
import com.selsavio.plugins.PluginMenu;
import com.selsavio.plugins.modules.magento.MagentoAccount;
import com.selsavio.plugins.modules.magento.MagentoAccountValidate;
import com.selsavio.plugins.modules.magento.MagentoImportModule;
import com.selsavio.plugins.modules.magento.MagentoOrder;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.joda.time.DateTime;

/**
 * Example of the host's part, run against the Magento stand-in: it loads the module, makes an
 * account, downloads the import list and the listed orders in full, ships them and sends the
 * shipments back, or, given "create", opens the create-account screen in a window.
 * <p/>
 * Run: {@code HostExample ADMIN_URL USER KEY SINCE [statuses=S,S] [period=Off|Hourly|Daily]} or
 * {@code HostExample create}.
 */
public class HostExample {
    public static void main(String[] args) throws Exception {
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.ERROR);
        MagentoImportModule module = new MagentoImportModule();
        module.initialize();
        System.out.println(module.getName() + ": " + module.getDescription());
        if (args.length == 1 && args[0].equals("create")) {
            openCreateScreen(module);
            return;
        }
        if (args.length < 4) {
            System.err.println("Usage: HostExample ADMIN_URL USER KEY SINCE [statuses=S,S] [period=P] | HostExample create");
            System.exit(2);
        }
        MagentoAccount account = (MagentoAccount) module.createEmptyAccount();
        account.setStoreUrl(DBString.of(args[0]));
        account.setMagentoUsername(DBString.of(args[1]));
        account.setApiKey(DBString.of(args[2]));
        for (int i = 4; i < args.length; i++) {
            if (args[i].startsWith("statuses=")) account.setOrderStatusesToImport(DBString.of(args[i].substring(9)));
            if (args[i].startsWith("period=")) module.setPeriod(args[i].substring(7));
        }
        for (PluginMenu item : module.getPluginUI().getMenuItems()) System.out.println("Menu item: " + item);
        System.out.println("Credentials valid: " + new MagentoAccountValidate(args[0], args[2], args[1]).call());

        DownloadOrdersTask list = account.createDownloadOrdersTask();
        list.setSince(DateTime.parse(args[3]));
        list.call();
        long[] listed = OrderBuffer.getInstance().search(new SearchDescription().storeId(account.getId()));
        System.out.println("Import list: " + listed.length + " orders");

        DownloadGivenOrdersTask full = account.createDownloadGivenOrdersTask();
        full.setIds(listed);
        full.call();
        for (Order order : full.getOrders()) {
            System.out.println("Order " + order.getOrderNumber() + ", ship to " + order.getShippingAddress() + ", items "
                + order.getVisibleBoxes().get(0) + ", ship via " + order.getShipVia() + " / " + order.getShipType()
                + ", total " + order.getTotal());
            new DownloadOrderSaver(account).processOne(order);
            for (OrderBox box : order.getVisibleBoxes()) {
                box.setTrackingNumber(DBString.of("1Z" + order.getId() + box.getBoxNumber()));
            }
        }

        for (int run = 1; run <= 2; run++) {
            UpdateStoreOrdersTask<?> update = (UpdateStoreOrdersTask<?>) account.createUpdateOrdersTask(new UpdateOrdersTask.Input());
            update.call();
            System.out.println("Update " + run + ": " + update.getUpdateOrdersCount() + " orders sent");
        }
        for (Order order : full.getOrders()) {
            System.out.println("Order " + order.getId() + " updated to Magento: " + new MagentoOrder(order).isUpdated());
        }

        System.out.println("Auto-import period: " + module.createAutoImportConfiguration().getPeriod());
        if (module.isAutomatic()) {
            DownloadOrdersTask auto = account.createDownloadOrdersTask();
            auto.call();
            System.out.println("Orders held after the auto-import: "
                + OrderBuffer.getInstance().search(new SearchDescription().storeId(account.getId())).length + " orders");
        }
    }

    /**
     * Opens the create-account screen that the account type's factory makes, until its window is
     * closed.
     */
    private static void openCreateScreen(MagentoImportModule module) {
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        shell.setText("New Magento account");
        shell.setLayout(new FillLayout());
        MagentoAccount.MAGENTO_STORE_ACCOUNT_TYPE.getAccountCreateControllerFactory()
            .makeAccountCreateController(MagentoAccount.MAGENTO_STORE_ACCOUNT_TYPE).createView(shell);
        shell.setSize(560, 420);
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) display.sleep();
        }
        for (Account account : module.getAccounts()) System.out.println("Account created: " + account.getEffectiveName());
    }
}
