package com.selsavio.cordage.config;

import com.selsavio.orders.OriginDefinition;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the host application's API: the user's preferences, of which the plug-in reads
 * the active ship origin.
 */
public class Preferences {
    private static final Preferences instance = new Preferences();
    @Nullable private OriginDefinition activeShipOrigin;

    public static Preferences getInstance() {
        return instance;
    }

    @Nullable
    public OriginDefinition getActiveShipOrigin() {
        return activeShipOrigin;
    }

    public void setActiveShipOrigin(@Nullable OriginDefinition origin) {
        activeShipOrigin = origin;
    }
}
