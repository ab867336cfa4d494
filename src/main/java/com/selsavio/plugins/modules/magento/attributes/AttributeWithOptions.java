/*
 * Pairs an attribute code with its fetched option entities and finds the option that matches a
 * given attribute value.
 */
package com.selsavio.plugins.modules.magento.attributes;

import Magento.AssociativeEntity;
import Magento.CatalogAttributeOptionEntity;

import org.jetbrains.annotations.Nullable;

public class AttributeWithOptions {
	private String code;
	private CatalogAttributeOptionEntity[] options;

	public AttributeWithOptions(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setOptions(CatalogAttributeOptionEntity[] options) {
		this.options = options;
	}

	/**
	 * Returns the first option whose value equals the attribute's value, or null if none does;
	 * setOptions must run before this call.
	 */
	@Nullable
	public CatalogAttributeOptionEntity getOptionFor(AssociativeEntity attribute) {
		for (CatalogAttributeOptionEntity option : options) {
			if (option.getValue().equals(attribute.getValue())) {
				return option;
			}
		}
		return null;
	}
}
