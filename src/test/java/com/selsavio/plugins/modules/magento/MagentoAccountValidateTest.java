/*
 * Checks MagentoAccountValidate against a MagentoStandIn server read from stubs/store.xml, which
 * is started once for the whole class and stopped after all tests. A valid user and key make
 * call() return TRUE, and the server's recorded calls then show the login followed by a final
 * endSession. A wrong key, an admin path the server does not accept, or a server that is no longer
 * running each make call() return FALSE.
 */
package com.selsavio.plugins.modules.magento;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.MagentoStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MagentoAccountValidateTest {
    private static MagentoStandIn magento;
    private static String adminUrl;

    @BeforeClass
    public static void startMagento() throws Exception {
        // Port 0 is passed, so adminUrl is built afterwards from the port that getPort() reports
        // rather than from a fixed port.
        magento = new MagentoStandIn(0, new File("stubs/store.xml"));
        adminUrl = "http://127.0.0.1:" + magento.getPort() + "/index.php/admin";
    }

    @AfterClass
    public static void stopMagento() {
        magento.stop();
    }

    @Test
    public void validCredentialsOpenAndCloseOneSession() throws Exception {
        assertEquals(Boolean.TRUE, new MagentoAccountValidate(adminUrl, "s3cret-api-key", "shipper").call());
        assertTrue(magento.getCalls().contains("login shipper"));
        // The last recorded call must be endSession, so the session opened by the login is closed
        // before call() returns.
        assertEquals("endSession", magento.getCalls().get(magento.getCalls().size() - 1));
    }

    @Test
    public void wrongKeyWrongUrlOrDeadServerAreNotValid() throws Exception {
        MagentoAccountValidate wrongKey = new MagentoAccountValidate(adminUrl, "wrong", "shipper");
        assertEquals(Boolean.FALSE, wrongKey.call());
        // A rejected key also leaves a readable error message, not just the FALSE result.
        assertEquals("Credentials are not valid.", wrongKey.getErrorMessage());
        assertEquals(Boolean.FALSE, new MagentoAccountValidate(
            "http://127.0.0.1:" + magento.getPort() + "/shop/index.php", "s3cret-api-key", "shipper").call());
        // This server is started and stopped at once, which gives a port with nothing listening
        // and covers the case where the connection fails.
        MagentoStandIn stopped = new MagentoStandIn(0, new File("stubs/store.xml"));
        stopped.stop();
        assertFalse((Boolean) new MagentoAccountValidate(
            "http://127.0.0.1:" + stopped.getPort() + "/index.php/admin", "s3cret-api-key", "shipper").call());
    }
}
