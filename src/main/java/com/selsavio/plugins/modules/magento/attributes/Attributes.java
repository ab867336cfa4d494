/*
 * Indexes loaded attributes by their code, so that an attribute value keyed by that code can be
 * turned into the label of its matching option.
 */
package com.selsavio.plugins.modules.magento.attributes;

import Magento.AssociativeEntity;
import Magento.CatalogAttributeOptionEntity;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class Attributes {
	@NotNull
	private HashMap<String, AttributeWithOptions> attributesByCode = new HashMap<String, AttributeWithOptions>();

	/**
	 * A later attribute with the same code replaces the earlier one.
	 */
	public void add(AttributeWithOptions attribute) {
		attributesByCode.put(attribute.getCode(), attribute);
	}

	/**
	 * Returns an empty string both when the key names no loaded attribute and when no option
	 * matches the value.
	 */
	public String getAttributeOptionLabel(AssociativeEntity attributeValue) {
		AttributeWithOptions attributeWithOptions = attributesByCode.get(attributeValue.getKey());
		if (attributeWithOptions != null) {
			CatalogAttributeOptionEntity option = attributeWithOptions.getOptionFor(attributeValue);
			return option != null ? option.getLabel() : "";
		}
		return "";
	}
}
