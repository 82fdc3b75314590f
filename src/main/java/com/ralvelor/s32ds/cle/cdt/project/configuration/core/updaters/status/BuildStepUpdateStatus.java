package com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An object encoding the result of a Build Step update. 
 */
public class BuildStepUpdateStatus extends UpdateStatus {
    /** The name of the XML element encoding this object in the export XML document  */
	public static final String BUILD_STEP_UPDATE_STATUS_ELEMENT = "buildStep";
	
	/** The name of the XML attribute encoding the old command value */
	public static final String BUILD_STEP_UPDATE_STATUS_OLD_COMMAND_ATTRIBUTE = "oldCommand";
	/** The name of the XML attribute encoding the new command value */
    public static final String BUILD_STEP_UPDATE_STATUS_NEW_COMMAND_ATTRIBUTE = "newCommand";
    
    /** The name of the XML attribute encoding the old description value */
    public static final String BUILD_STEP_UPDATE_STATUS_OLD_DESCRIPTION_ATTRIBUTE = "oldDescription";
    /** The name of the XML attribute encoding the new description value */
    public static final String BUILD_STEP_UPDATE_STATUS_NEW_DESCRIPTION_ATTRIBUTE = "newDescription";
    
    /** The name of the XML attribute encoding whether we are talking about a pre build step or a post build step */
    public static final String BUILD_STEP_UPDATE_STATUS_IS_PRE_BUILD_STEP_ATTRIBUTE = "isPreBuildStep";
    
    /**
     * Set once at construction and written to the XML document, so it survives an export and
     * re-import round trip.
     */
    private final boolean isPreBuildStep;
    
    /**
     * Create a new build step update status for a specified configuration 
     * 
     * @param configurationName the name of the configuration to which the update status applies
     * @param message the status message
     * @param isPreBuildStep whether the step is a pre or post build step
     */
    public BuildStepUpdateStatus(String configurationName, String message, boolean isPreBuildStep) {
    	super(configurationName, message);
        this.isPreBuildStep = isPreBuildStep;
    }
    
    public BuildStepUpdateStatus(Element updateStatusElement, String configurationName) {
    	super(updateStatusElement, configurationName);
    	// parseBoolean gives false for a missing or malformed attribute, so such a step is read
    	// back as a post build step.
    	this.isPreBuildStep = Boolean.parseBoolean(updateStatusElement.getAttribute(BUILD_STEP_UPDATE_STATUS_IS_PRE_BUILD_STEP_ATTRIBUTE));
	}
    
    /**
     * Sets the source values (command and description attributes) for the build step
     * 
     * @param command the command attribute that is going to be replaced (old value)
     * @param description the description attribute that is going to be replaced (old value)    
     */
    public void setSourceValues(String command, String description) {
       // we use the inherited values list for storing our old values
    	super.setSourceValues(Arrays.asList(command, description));
    }
    
    /**
     * Sets the target values (command and description attributes) for the build step
     * 
     * @param command the new command attribute (new value) value added to the step
     * @param description the new description attribute (new value) of the step
     */
    public void setTargetValues(String command, String description) {
       // we use the inherited values list for storing our target values
        super.setTargetValues(Arrays.asList(command, description));
    }
    
    /**
     * Returns the old command attribute value
     * 
     * @return the old command attribute value
     */
    public String getSourceCommand() {
    	// The command is stored at index 0 of the values list; an empty list yields "" so the XML
    	// attribute is never null.
    	List<String> values = new ArrayList<>(super.getSourceValues());
		return !values.isEmpty() ? values.get(0) : "";
    }
    
    /**
     * Returns the new command attribute value
     * 
     * @return the new command attribute value
     */
    public String getTargetCommand() {
    	List<String> values = new ArrayList<>(super.getTargetValues());
		return !values.isEmpty() ? values.get(0) : "";  	
    }
    
    /**
     * Returns the old description attribute value
     * 
     * @return the old description attribute value
     */
    public String getSourceDescription() {
    	// The description is stored at index 1; a list with fewer than two items yields "".
    	List<String> values = new ArrayList<>(super.getSourceValues());
		return values.size() > 1 ? values.get(1) : "";
    }
    
    /**
     * Returns the new description attribute value
     * 
     * @return the new description attribute value
     */
    public String getTargetDescription() {
    	List<String> values = new ArrayList<>(super.getTargetValues());
		return values.size() > 1 ? values.get(1) : "";
    }
    
    /**
     * True if the step is a pre build step
     * False otherwise
     * 
     * @return boolean
     */
    public boolean isPreBuildStep() {
       return isPreBuildStep; 
    }

	@Override
	public Element convertToXml(Document document, Element holderElement) {
		Element element = document.createElement(BUILD_STEP_UPDATE_STATUS_ELEMENT);
		// The overridden attribute conversion writes all five attributes; the super implementation
		// is not used.
		convertAttributesToXml(element);
		holderElement.appendChild(element);
		return element;
	}
	
	@Override
	protected void convertAttributesToXml(Element holderElement) {
		holderElement.setAttribute(BUILD_STEP_UPDATE_STATUS_IS_PRE_BUILD_STEP_ATTRIBUTE, String.valueOf(isPreBuildStep));
		holderElement.setAttribute(BUILD_STEP_UPDATE_STATUS_OLD_COMMAND_ATTRIBUTE, getSourceCommand());
		holderElement.setAttribute(BUILD_STEP_UPDATE_STATUS_OLD_DESCRIPTION_ATTRIBUTE, getSourceDescription());
		holderElement.setAttribute(BUILD_STEP_UPDATE_STATUS_NEW_COMMAND_ATTRIBUTE, getTargetCommand());
		holderElement.setAttribute(BUILD_STEP_UPDATE_STATUS_NEW_DESCRIPTION_ATTRIBUTE, getTargetDescription());
	}

	@Override
	protected void initializeAttributesFromXml(Element element) {
        // Missing attributes come back from getAttribute as "", so an imported status always holds
        // two-item value lists.
        setSourceValues(element.getAttribute(BUILD_STEP_UPDATE_STATUS_OLD_COMMAND_ATTRIBUTE), element.getAttribute(BUILD_STEP_UPDATE_STATUS_OLD_DESCRIPTION_ATTRIBUTE));
        setTargetValues(element.getAttribute(BUILD_STEP_UPDATE_STATUS_NEW_COMMAND_ATTRIBUTE), element.getAttribute(BUILD_STEP_UPDATE_STATUS_NEW_DESCRIPTION_ATTRIBUTE));
	}

	@Override
	public String getIdentifier() {
		// Build steps have no identifier of their own; the pre/post flag tells them apart instead.
		return "";
	}
}
