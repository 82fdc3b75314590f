/*
 * Models one recorded change to a named build configuration as an OK-severity Eclipse status that
 * carries three ordered value sets: source, target and skipped. The static factory picks a
 * subclass from an XML element's node name, and that subclass's constructor reads the three sets
 * back from the element's comma-separated attributes. When writing XML, convertToXml adds the
 * holder element and convertAttributesToXml fills in the value attributes. The setters add to the
 * existing sets rather than replacing them.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.status;

import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.ProjectConfigurationCoreActivator;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds changed project configuration settings, old values for each setting and new values for each setting.
 */
public abstract class UpdateStatus extends Status {

	/**
	 * XML element and attribute names shared by writing and reading; oldValue holds the source
	 * values and newValue holds the target values.
	 */
	public static final String CONFIG_ELEMENT = "config"; //$NON-NLS-1$
	public static final String CONFIG_NAME_ATTRIBUTE = "name"; //$NON-NLS-1$
	public static final String UPDATE_STATUS_OLD_VALUE_ATTRIBUTE = "oldValue"; //$NON-NLS-1$
	public static final String UPDATE_STATUS_NEW_VALUE_ATTRIBUTE = "newValue"; //$NON-NLS-1$
	public static final String UPDATE_STATUS_SKIPPED_VALUE_ATTRIBUTE = "skippedValue"; //$NON-NLS-1$

	/**
	 * Required and non-null; it is written as the name attribute of the config element.
	 */
	private String configurationName;
	/**
	 * LinkedHashSet after construction, so duplicates collapse and insertion order is kept until
	 * XML parsing replaces the set.
	 */
	private Collection<String> sourceValues;
	private Collection<String> targetValues;
	private Collection<String> skippedValues;

	public UpdateStatus(String configurationName, String message) {
		// Severity is always OK and the plugin id comes from the activator, so it must be running
		// before any instance is built.
		super(IStatus.OK, ProjectConfigurationCoreActivator.getInstance().getBundleId(), message);
		this.configurationName = Objects.requireNonNull(configurationName);
		this.sourceValues = new LinkedHashSet<>();
		this.targetValues = new LinkedHashSet<>();
		this.skippedValues = new LinkedHashSet<>();
	}

	protected UpdateStatus(Element updateStatusElement, String configurationName) {
		// The empty sets made by the main constructor are replaced right away by sets parsed from
		// the element.
		this(configurationName, ""); //$NON-NLS-1$
		initializeAttributesFromXml(updateStatusElement);
	}

	public abstract String getIdentifier();

	public String getConfigurationName() {
		return configurationName;
	}

	public void setSourceValues(Collection<String> sourceValues) {
		// Adds to the values already held; calling it twice with [a] and [b] leaves {a, b}.
		this.sourceValues.addAll(sourceValues);
	}

	public void setSourceValue(String sourceValue) {
		this.sourceValues.add(sourceValue);
	}

	public Collection<String> getSourceValues() {
		return sourceValues;
	}

	public void setTargetValues(Collection<String> targetValues) {
		this.targetValues.addAll(targetValues);
	}

	public void setTargetValue(String targetValue) {
		this.targetValues.add(targetValue);
	}

	public Collection<String> getTargetValues() {
		return targetValues;
	}

	public void setSkippedValues(Collection<String> skippedValues) {
		this.skippedValues.addAll(skippedValues);
	}

	public Collection<String> getSkippedValues() {
		return this.skippedValues;
	}

	public Element convertToXml(Document document, Element holderElement) {
		// Returns the new element so callers can attach children or attributes to it.
		Element element = document.createElement(CONFIG_ELEMENT);
		element.setAttribute(CONFIG_NAME_ATTRIBUTE, configurationName);
		holderElement.appendChild(element);
		return element;
	}

	public static UpdateStatus createUpdateStatus(Element updateStatusElement, String configurationName) {
		String updateStatusElementName = updateStatusElement.getNodeName();

		// Dispatch on the exact node name; any other name throws IllegalArgumentException.
		switch (updateStatusElementName) {
			case "sourceEntries": //$NON-NLS-1$
				return new SourceEntriesUpdateStatus(updateStatusElement, configurationName);
			case "option": //$NON-NLS-1$
				return new OptionUpdateStatus(updateStatusElement, configurationName);
			case "builderAttribute": //$NON-NLS-1$
				return new BuilderAttributeUpdateStatus(updateStatusElement, configurationName);
			case "buildStep": //$NON-NLS-1$
				return new BuildStepUpdateStatus(updateStatusElement, configurationName);
			case "launchAttribute": //$NON-NLS-1$
				return new LaunchConfigurationAttributeUpdateStatus(updateStatusElement, configurationName);
			default:
				throw new IllegalArgumentException("Unknown update status element: " + updateStatusElementName); //$NON-NLS-1$
		}
	}

	protected void convertAttributesToXml(Element holderElement) {
		// Each set is joined with commas and no spaces, so an empty set is written as an empty
		// attribute.
		holderElement.setAttribute(UPDATE_STATUS_OLD_VALUE_ATTRIBUTE, String.join(",", sourceValues)); //$NON-NLS-1$
		holderElement.setAttribute(UPDATE_STATUS_NEW_VALUE_ATTRIBUTE, String.join(",", targetValues)); //$NON-NLS-1$
		holderElement.setAttribute(UPDATE_STATUS_SKIPPED_VALUE_ATTRIBUTE, String.join(",", skippedValues)); //$NON-NLS-1$
	}

	protected void initializeAttributesFromXml(Element element) {
		// These sets come from Collectors.toSet, so iteration order after reading is not
		// guaranteed to match the XML.
		sourceValues = parseListElementAttribute(element, UPDATE_STATUS_OLD_VALUE_ATTRIBUTE);
		targetValues = parseListElementAttribute(element, UPDATE_STATUS_NEW_VALUE_ATTRIBUTE);
		skippedValues = parseListElementAttribute(element, UPDATE_STATUS_SKIPPED_VALUE_ATTRIBUTE);
	}

	private static Collection<String> parseListElementAttribute(Element element, String attributeName) {
		// A missing attribute reads as an empty string, which splits to one empty token and then
		// filters out. Example: "a, b,,c" becomes {a, b, c}.
		return Arrays.stream(element.getAttribute(attributeName).split(",")) //$NON-NLS-1$
				.map(String::trim)
				.filter(v -> !v.isEmpty())
				.collect(Collectors.toSet());
	}
}
