/*
 * Builds a test store for the Magento module. It takes a store XML file, either given or written
 * from order records, starts a MagentoStandIn server on it, and creates an initialized module with
 * one account pointed at that server's admin URL with a matching user and key. Tests download
 * through the account's tasks and then read back from OrderBuffer only the orders whose
 * increment_id appears in this store's text, because the buffer is shared by every store the tests
 * create. It also captures what code prints on standard output.
 */
package com.selsavio.plugins.modules.magento;

import com.selsavio.cordage.orders.Order;
import com.selsavio.cordage.util.dbtypes.DBString;
import com.selsavio.data.OrderBuffer;
import com.selsavio.importing.DownloadGivenOrdersTask;
import com.selsavio.importing.DownloadOrdersTask;
import com.selsavio.orders.SearchDescription;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import standin.MagentoStandIn;

/**
 * A Magento stand-in started on a store file written for one test, and an account of an
 * initialized module pointed at it.
 */
public class StandInStore {
    public final MagentoStandIn magento;
    public final MagentoImportModule module = new MagentoImportModule();
    public final MagentoAccount account;
    /**
     * This is the store file's text with double quotes turned into single ones, so the
     * increment_id='...' lookup in buffered() matches either quoting.
     */
    private final String storeText;

    StandInStore(String storeAttributes, String... orders) throws Exception {
        // The root store element carries the user and key the account is given below, plus any
        // extra attributes such as maxOrdersPerList. Every written store also defines the color
        // attribute with one option.
        this(write("<store user='shipper' key='s3cret-api-key' " + storeAttributes + ">" + String.join("", orders)
            + "<attribute code='color'><option value='10' label='Red'/></attribute></store>"));
    }

    public StandInStore(File storeFile) throws Exception {
        // The text is read before the server starts, and it is only used to filter buffered
        // orders.
        storeText = Files.readString(storeFile.toPath()).replace('"', '\'');
        magento = new MagentoStandIn(0, storeFile);
        // The module is initialized before the account is created from it, and the account's URL
        // uses the port of the server started just above.
        module.initialize();
        account = (MagentoAccount) module.createEmptyAccount();
        account.setStoreUrl(DBString.of("http://127.0.0.1:" + magento.getPort() + "/index.php/admin"));
        account.setApiKey(DBString.of("s3cret-api-key"));
        account.setMagentoUsername(DBString.of("shipper"));
    }

    /**
     * What the action prints on standard output.
     */
    public static String printed(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The capturing stream flushes on every write, and System.out is restored in finally so
        // that an action which throws does not leave output redirected.
        System.setOut(new PrintStream(printed, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    private static File write(String store) throws Exception {
        File file = File.createTempFile("store", ".xml");
        // The temporary file is removed when the JVM exits.
        file.deleteOnExit();
        Files.writeString(file.toPath(), store);
        return file;
    }

    /**
     * An order with one simple item of id itemId.
     */
    static String order(String id, DateTime created, String status, int itemId) {
        // Times are printed as yyyy-MM-dd HH:mm:ss in the JVM's default zone. Every order has the
        // same shipping name and address, a grand total of 10.5000 USD, and one simple item with
        // quantity 2 and price 5.0000. The product id is 500 plus itemId, so an itemId of 2 gives
        // SKU-2 and product 502.
        return "<order increment_id='" + id + "' created_at='" + DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(created)
            + "' status='" + status + "' shipping_firstname='Ann' shipping_lastname='Lee' grand_total='10.5000'"
            + " order_currency_code='USD' shipping_method='ups_GND'>"
            + "<shipping_address firstname='Ann' lastname='Lee' street='1 Main St' country_id='US'/>"
            + "<item item_id='" + itemId + "' product_id='" + (500 + itemId) + "' product_type='simple' sku='SKU-" + itemId
            + "' name='Item' qty_ordered='2.0000' price='5.0000' weight='1.0000'/></order>";
    }

    /**
     * The buffered orders of this store file, in the order they were saved.
     */
    List<Order> buffered() {
        List<Order> found = new ArrayList<Order>();
        // The search is by the account's id, which other stores may share, so a hit is kept only
        // if this store's text holds its increment_id.
        for (long key : OrderBuffer.getInstance().search(new SearchDescription().storeId(account.getId()))) {
            Order order = OrderBuffer.getInstance().getOrderByPK(key);
            if (storeText.contains("increment_id='" + order.getId() + "'")) found.add(order);
        }
        return found;
    }

    /**
     * Downloads the import list since the date, then the listed orders in full, as the host does.
     */
    public List<Order> downloadInFull(DateTime since) throws Exception {
        DownloadOrdersTask list = account.createDownloadOrdersTask();
        list.setSince(since);
        list.call();
        DownloadGivenOrdersTask full = account.createDownloadGivenOrdersTask();
        // The list step fills OrderBuffer; the full step then asks for those buffered orders by
        // primary key.
        full.setIds(buffered().stream().mapToLong(Order::getPrimaryKey).toArray());
        full.call();
        return full.getOrders();
    }

    /**
     * The ids of this store file's orders in OrderBuffer, sorted.
     */
    List<String> bufferedIds() {
        List<String> ids = new ArrayList<String>();
        for (Order order : buffered()) ids.add(order.getId());
        // Sorting makes the result comparable whatever order the buffer returns.
        Collections.sort(ids);
        return ids;
    }
}
