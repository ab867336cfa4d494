package com.selsavio.cordage.base;

/**
 * Stand-in for the host application's API: names of the host's icons.
 */
public class Icons {
    public static final String magentoSmallIcon = "magento-16";
    public static final String magentonMediumIcon = "magento-32";
}
