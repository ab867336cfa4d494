/*
 * Checked exception with no fields or messages of its own; it is identified only by its type.
 */
package com.selsavio.plugins.modules.magento;

public class MagentoLoginException extends Exception {
}
