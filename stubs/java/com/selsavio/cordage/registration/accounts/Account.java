package com.selsavio.cordage.registration.accounts;

import com.selsavio.cordage.config.ModuleConfiguration;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the host application's API: an account of a module, with its settings and an
 * alias.
 */
public abstract class Account {
    protected final AccountType accountType;
    protected final ModuleConfiguration settings;
    protected final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private String name = "";

    protected Account(AccountType accountType, ModuleConfiguration settings) {
        this.accountType = accountType;
        this.settings = settings;
    }

    @Nullable
    public abstract String getId();

    public AccountType getAccountType() {
        return accountType;
    }

    public ModuleConfiguration getSettings() {
        return settings;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The alias, or the account's id when it has none.
     */
    @Nullable
    public String getEffectiveName() {
        return name.isEmpty() ? getId() : name;
    }

    public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(property, listener);
    }

    public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(property, listener);
    }

    public PropertyChangeListener[] getPropertyChangeListeners(String property) {
        return propertyChangeSupport.getPropertyChangeListeners(property);
    }
}
