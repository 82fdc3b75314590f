package com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.status;

import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LaunchConfigurationAttributeUpdateStatus extends UpdateStatus {
	/** The name of the XML element encoding this object in the export XML document  */
	public static final String LAUNCH_ATTRIBUTE_UPDATE_STATUS_ELEMENT = "launchAttribute";
	/** The name of the XML attribute encoding the launch configuration attribute key */
	public static final String LAUNCH_ATTRIBUTE_UPDATE_STATUS_KEY_ATTRIBUTE = "key";
	
	/** The key of the corresponding launch configuration attribute */
	private String key;
	
	public LaunchConfigurationAttributeUpdateStatus(String key, String configurationName, String message) {
		super(configurationName, message);
		// A null key fails fast here, because it would otherwise become a null attribute in the
		// exported XML.
		this.key = Objects.requireNonNull(key);
	}
	
	public LaunchConfigurationAttributeUpdateStatus(Element updateStatusElement, String configurationName) {
		super(updateStatusElement, configurationName);
		// A missing XML attribute yields "", so a key read back from XML is never null.
		this.key = updateStatusElement.getAttribute(LAUNCH_ATTRIBUTE_UPDATE_STATUS_KEY_ATTRIBUTE);
	}
	
	public String getKey() {
		return this.key;
	}
	
	@Override
	public Element convertToXml(Document document, Element holderElement) {
		Element element = document.createElement(LAUNCH_ATTRIBUTE_UPDATE_STATUS_ELEMENT);
		element.setAttribute(LAUNCH_ATTRIBUTE_UPDATE_STATUS_KEY_ATTRIBUTE, key);
		convertAttributesToXml(element);
		holderElement.appendChild(element);
		return element;
	}

	@Override
	public String getIdentifier() {
		// The launch attribute key serves as the identifier for this status.
		return getKey();
	}
}
