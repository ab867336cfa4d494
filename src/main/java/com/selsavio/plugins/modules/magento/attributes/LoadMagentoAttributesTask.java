/*
 * Background task that fetches the options for each requested attribute code through the session
 * and stores them in an Attributes index. Progress is reported per code. Read getAttributes only
 * after call has finished, because the index is filled during the run.
 */
package com.selsavio.plugins.modules.magento.attributes;

import com.selsavio.cordage.base.Task;
import com.selsavio.plugins.modules.magento.ws.Magento_2;

import org.jetbrains.annotations.NotNull;

public class LoadMagentoAttributesTask extends Task {
	private Magento_2 session;
	private String[] attributeCodes;
	@NotNull
	private Attributes attributes = new Attributes();

	@NotNull
	public String getWorkTask() {
		return "Downloading Product Attributes...";
	}

	public LoadMagentoAttributesTask(String[] attributeCodes, Magento_2 session) {
		this.session = session;
		this.attributeCodes = attributeCodes;
	}

	public Object call() throws Exception {
		// Progress is counted in attribute codes, one unit per remote fetch, so three codes give
		// totalWork 3.
		totalWork = attributeCodes.length;
		for (String attribute : attributeCodes) {
			AttributeWithOptions attributeWithOptions = new AttributeWithOptions(attribute);
			attributeWithOptions.setOptions(session.getAttributeOptions(attribute));
			attributes.add(attributeWithOptions);
			workDone += 1;
		}

		return null;
	}

	public Attributes getAttributes() {
		return attributes;
	}
}
