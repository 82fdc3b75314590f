/* Stand-in for Eclipse CDT managed build (stubs/): only the members that the plug-in calls. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.IntStream;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.w3c.dom.Element;

/**
 * An option element: its valueType names CDT's type; a single value is its value attribute, a list is
 * the value attributes of its listOptionValue children.
 */
public class Option extends BuildObject implements IOption {
	private static final Map<String, Integer> VALUE_TYPES = Map.of("boolean", BOOLEAN, "enumerated", ENUMERATED, //$NON-NLS-1$ //$NON-NLS-2$
			"string", STRING, "stringList", STRING_LIST, "includePath", INCLUDE_PATH, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"definedSymbols", PREPROCESSOR_SYMBOLS, "libs", LIBRARIES, "includeFiles", INCLUDE_FILES, "libPaths", LIBRARY_PATHS, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"undefDefinedSymbols", UNDEF_PREPROCESSOR_SYMBOLS); //$NON-NLS-1$
	private static final String LIST_VALUE = "listOptionValue"; //$NON-NLS-1$

	private final IBuildObject parent;

	Option(Element element, IBuildObject parent) {
		super(element);
		this.parent = parent;
	}

	@Override
	public int getValueType() throws BuildException {
		Integer type = VALUE_TYPES.get(element.getAttribute("valueType")); //$NON-NLS-1$
		if (type == null) {
			throw new BuildException("Option " + getId() + " has an unknown value type"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return type;
	}

	@Override
	public boolean getBooleanValue() throws BuildException {
		checkType(BOOLEAN);
		return Boolean.parseBoolean(element.getAttribute("value")); //$NON-NLS-1$
	}

	@Override
	public String getStringValue() throws BuildException {
		checkType(ENUMERATED, STRING);
		return element.getAttribute("value"); //$NON-NLS-1$
	}

	@Override
	public String[] getStringListValue() throws BuildException {
		checkType(STRING_LIST);
		return listValues();
	}

	@Override
	public String[] getIncludePaths() throws BuildException {
		checkType(INCLUDE_PATH);
		return listValues();
	}

	@Override
	public String[] getDefinedSymbols() throws BuildException {
		checkType(PREPROCESSOR_SYMBOLS);
		return listValues();
	}

	@Override
	public String[] getLibraries() throws BuildException {
		checkType(LIBRARIES);
		return listValues();
	}

	@Override
	public String[] getLibraryPaths() throws BuildException {
		checkType(LIBRARY_PATHS);
		return listValues();
	}

	/** The values of any list type. */
	@Override
	public String[] getBasicStringListValue() throws BuildException {
		checkType(STRING_LIST, INCLUDE_PATH, PREPROCESSOR_SYMBOLS, LIBRARIES, INCLUDE_FILES, LIBRARY_PATHS, UNDEF_PREPROCESSOR_SYMBOLS);
		return listValues();
	}

	@Override
	public Object getValue() {
		// Gives the value attribute as a String for every single-valued type, boolean included,
		// and reads only this element. CDT's option returns a Boolean for boolean options and
		// takes a missing value from its superclass option.
		return element.hasAttribute("value") ? element.getAttribute("value") : Arrays.asList(listValues()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public IBuildObject getParent() {
		return parent;
	}

	public void setValue(String value) {
		element.setAttribute("value", value); //$NON-NLS-1$
	}

	public void setListValue(String[] values) {
		children(element, LIST_VALUE).forEach(element::removeChild);
		for (String value : values) {
			Element valueElement = element.getOwnerDocument().createElement(LIST_VALUE);
			valueElement.setAttribute("value", value); //$NON-NLS-1$
			element.appendChild(valueElement);
		}
	}

	private String[] listValues() {
		return children(element, LIST_VALUE).stream().map(e -> e.getAttribute("value")).toArray(String[]::new); //$NON-NLS-1$
	}

	private void checkType(int... types) throws BuildException {
		int type = getValueType();
		if (IntStream.of(types).noneMatch(t -> t == type)) {
			throw new BuildException("Option " + getId() + " holds no value of that type"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
