package com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.status;

import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BuilderAttributeUpdateStatus extends UpdateStatus {
	/** The name of the XML element encoding this object in the export XML document  */
	public static final String BUILDER_ATTRIBUTE_UPDATE_STATUS_ELEMENT = "builderAttribute";
	/** The name of the XML attribute encoding the builder attribute name */
	public static final String BUILDER_ATTRIBUTE_UPDATE_STATUS_NAME_ATTRIBUTE = "name";
	
	/** The name of the corresponding builder attribute */
	private String attributeName;
	
	public BuilderAttributeUpdateStatus(String attributeName, String configurationName, String message) {
		super(configurationName, message);
		// A null name fails fast here, because it would otherwise become a null attribute when
		// converted to XML.
		this.attributeName = Objects.requireNonNull(attributeName);
	}
	
	public BuilderAttributeUpdateStatus(Element updateStatusElement, String configurationName) {
		super(updateStatusElement, configurationName);
		// A missing XML attribute gives "", not null, so imported statuses may have an empty name.
		this.attributeName = updateStatusElement.getAttribute(BUILDER_ATTRIBUTE_UPDATE_STATUS_NAME_ATTRIBUTE);
	}
	
	public String getAttributeName() {
		return this.attributeName;
	}
	
	@Override
	public Element convertToXml(Document document, Element holderElement) {
		Element element = document.createElement(BUILDER_ATTRIBUTE_UPDATE_STATUS_ELEMENT);
		element.setAttribute(BUILDER_ATTRIBUTE_UPDATE_STATUS_NAME_ATTRIBUTE, attributeName);
		convertAttributesToXml(element);
		holderElement.appendChild(element);
		return element;
	}
	
	@Override
	public String getIdentifier() {
		// The attribute name doubles as the identifier that distinguishes this status from others
		// in the same configuration.
		return getAttributeName();
	}
}
