package com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.status;

import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An object encoding the result of a Build Option update. 
 */
public class OptionUpdateStatus extends UpdateStatus {
	/** The name of the XML element encoding this object in the export XML document  */
	public static final String OPTION_UPDATE_STATUS_ELEMENT = "option";
    
	/** The name of the XML attribute encoding the option ID */
    public static final String OPTION_UPDATE_STATUS_ID_ATTRIBUTE = "id";
    
    /** The ID of the updated option */
    private String optionId;
    
    public OptionUpdateStatus(String optionId, String configurationName, String message) {
    	super(configurationName, message);
        // A null id is rejected at construction, because the id is always written as an XML
        // attribute.
        this.optionId = Objects.requireNonNull(optionId);
    }
    
    public OptionUpdateStatus(Element updateStatusElement, String configurationName) {
		super(updateStatusElement, configurationName);
		// An absent id attribute is read as "", not null.
		this.optionId = updateStatusElement.getAttribute(OPTION_UPDATE_STATUS_ID_ATTRIBUTE);
	}
	
    /**
     * Returns the ID of the updated option element
     * 
     * @return the ID of the updated option element
     */
    public String getOptionId() {
    	return this.optionId;
    }
    
    
	@Override
	public Element convertToXml(Document document, Element holderElement) {
		Element element = document.createElement(OPTION_UPDATE_STATUS_ELEMENT);
		element.setAttribute(OPTION_UPDATE_STATUS_ID_ATTRIBUTE, optionId);
		convertAttributesToXml(element);
		holderElement.appendChild(element);
		return element;
	}

	@Override
	public String getIdentifier() {
		// The option id identifies which option this status describes.
		return getOptionId();
	}
}
