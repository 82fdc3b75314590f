/*
 * Records the source entries of a configuration (path, flags and exclusion patterns) as the result
 * of an update, and converts them to and from XML. When written out, the status becomes a
 * sourceEntries element with one newValues child, and that child holds an entry element per source
 * entry. initializeAttributesFromXml reads the same layout back into CSourceEntry objects. Only
 * the entries are written, because convertAttributesToXml here is overridden without calling the
 * superclass version.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.cdt.core.settings.model.CSourceEntry;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An object encoding the result of an update of Source Entries and the exclusion filters applied upon them
 */
public class SourceEntriesUpdateStatus extends UpdateStatus {
	/** The name of the XML element encoding this object in the export XML document  */
	public static final String SOURCE_ENTRIES_UPDATE_STATUS_ELEMENT = "sourceEntries";
	/** The name of the XML element encoding the new entries in the export XML document */
	public static final String SOURCE_ENTRIES_UPDATE_NEW_VALUES_ELEMENT = "newValues";
	public static final String SOURCE_ENTRIES_UPDATE_ENTRY_ELEMENT = "entry";
	public static final String SOURCE_ENTRIES_UPDATE_ENTRY_PATH_ATTRIBUTE = "path";
	public static final String SOURCE_ENTRIES_UPDATE_ENTRY_FLAGS_ATTRIBUTE = "flags";
	public static final String SOURCE_ENTRIES_UPDATE_ENTRY_EXCLUSIONS_ATTRIBUTE = "exclusionPatterns";
	
	/**
	 * This stays null until setSourceEntries or initializeAttributesFromXml assigns it. The setter
	 * stores the caller's array reference as given.
	 */
	private ICSourceEntry[] sourceEntries;
	
	public SourceEntriesUpdateStatus(String configurationName) {
	    // This status carries no message, only the entry array.
	    super(configurationName, "");
	}
	
	public SourceEntriesUpdateStatus(Element updateStatusElement, String configurationName) {
		super(updateStatusElement, configurationName);
	}

	@Override
	public String getIdentifier() {
		// Returns null rather than an empty string, so callers that use the identifier must handle
		// null.
		return null;
	}
	
	public void setSourceEntries(ICSourceEntry[] targetEntries) {
		this.sourceEntries = targetEntries;
	}
	
	public ICSourceEntry[] getSourceEntries() {
		return this.sourceEntries;
	}
	
	@Override
	public Element convertToXml(Document document, Element holderElement) {
		Element element = document.createElement(SOURCE_ENTRIES_UPDATE_STATUS_ELEMENT);
		convertAttributesToXml(element);
		holderElement.appendChild(element);
		return element;
	}
	
	@Override
	protected void convertAttributesToXml(Element holderElement) {
		// A null or empty array adds no newValues child, so reading the XML back leaves
		// sourceEntries null.
		if(sourceEntries != null && sourceEntries.length > 0) {
			Element targetValuesElement = holderElement.getOwnerDocument().createElement(SOURCE_ENTRIES_UPDATE_NEW_VALUES_ELEMENT);
			convertSourceEntryToXml(sourceEntries, targetValuesElement);
	        holderElement.appendChild(targetValuesElement);
		}
	}
	
	private static void convertSourceEntryToXml(ICSourceEntry[] sourceEntries, Element valuesElement) {
		Document document = valuesElement.getOwnerDocument();
		for(ICSourceEntry e : sourceEntries) {
			Element entryElement = document.createElement(SOURCE_ENTRIES_UPDATE_ENTRY_ELEMENT);
			entryElement.setAttribute(SOURCE_ENTRIES_UPDATE_ENTRY_PATH_ATTRIBUTE, e.getName());
			// The patterns pass through a Set before joining, so duplicates are dropped and order
			// is not kept. For example, {a/b, c, c} becomes "a/b,c" or "c,a/b", and no patterns at
			// all give an empty attribute.
			entryElement.setAttribute(SOURCE_ENTRIES_UPDATE_ENTRY_EXCLUSIONS_ATTRIBUTE, String.join(",", Arrays.stream(e.getExclusionPatterns()).map(IPath::toString).collect(Collectors.toSet())));
			// The flags are written as a decimal int, which Integer.parseInt in getEntries reads
			// back.
			entryElement.setAttribute(SOURCE_ENTRIES_UPDATE_ENTRY_FLAGS_ATTRIBUTE, String.valueOf(e.getFlags()));
			valuesElement.appendChild(entryElement);
		}
	}
	
	/**
     * Initializes the target source entries of this update status from the attributes of the exported XML document 
     * 
     * @param element the XML element holding the attributes of the update status
     */
    @Override
    protected void initializeAttributesFromXml(Element element) {
    	NodeList newValuesElements = element.getElementsByTagName(SOURCE_ENTRIES_UPDATE_NEW_VALUES_ELEMENT);
    	// Only exactly one newValues element is used; zero or several leave sourceEntries
    	// unchanged. getElementsByTagName searches every descendant, not just direct children.
    	if(newValuesElements.getLength() == 1) {
    		sourceEntries = getEntries((Element) newValuesElements.item(0));
    	}
    }
    
    private static ICSourceEntry[] getEntries(Element valuesElement) {
    	List<ICSourceEntry> entries = new ArrayList<>();
    	NodeList entryNodes = valuesElement.getElementsByTagName(SOURCE_ENTRIES_UPDATE_ENTRY_ELEMENT);
    	for(int i = 0; i < entryNodes.getLength(); ++i) {
    		Element entryElement = (Element)entryNodes.item(i);
    		String path = entryElement.getAttribute(SOURCE_ENTRIES_UPDATE_ENTRY_PATH_ATTRIBUTE);
    		// A missing flags attribute yields "", and parseInt then throws NumberFormatException.
    		int flags = Integer.parseInt(entryElement.getAttribute(SOURCE_ENTRIES_UPDATE_ENTRY_FLAGS_ATTRIBUTE));
    		IPath[] exclusionPatterns = null;
    		String exclusionPatternsValue = entryElement.getAttribute(SOURCE_ENTRIES_UPDATE_ENTRY_EXCLUSIONS_ATTRIBUTE);
    		// The string is split on commas, each piece is trimmed, and blanks are dropped. For
    		// example, "a, ,b" gives [a, b], and "" gives an empty list.
    		List<String> excludedPaths = Arrays.stream(exclusionPatternsValue.split(",")).map(String::trim).filter(excludedPath -> !excludedPath.isEmpty()).collect(Collectors.toList());
    		if(!excludedPaths.isEmpty()) {
    			// When there are no patterns, exclusionPatterns stays null and CSourceEntry is
    			// built without exclusions.
    			exclusionPatterns = excludedPaths.stream().map(Path::new).collect(Collectors.toSet()).toArray(new IPath[0]);
    		}
    		ICSourceEntry entry = new CSourceEntry(path, exclusionPatterns, flags);
    		entries.add(entry);
    	}
    	return entries.toArray(new ICSourceEntry[0]);
    }

}
