/*
 * Turns a failed SOAP call into an exception with a readable connection message when its cause
 * shows a bad response or an unreachable host, and leaves other failures unchanged.
 */
package com.selsavio.plugins.modules.magento.ws;

import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.rmi.RemoteException;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.SAXException;

public class MagentoRemoteException extends Exception {

    public MagentoRemoteException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * A SAXException cause is matched by instanceof, so its subclasses count too; the host causes
     * must be exactly UnknownHostException or NoRouteToHostException. Any other cause, or none,
     * returns the original exception.
     */
    public static Exception createFromRemoteException(@NotNull RemoteException e) {
        if (e.getCause() instanceof SAXException)
            return new MagentoRemoteException("Unexpected response from server. Please check your Magento URL and server availability.", e);
        else if (e.getCause() != null && (UnknownHostException.class.equals(e.getCause().getClass())
                || NoRouteToHostException.class.equals(e.getCause().getClass())))
            return new MagentoRemoteException("Unable to connect to your Magento site server. Please check your Magento URL and server availability.", e);
        else
            return e;
    }
}
