/* Stand-in for Eclipse CDT managed build (stubs/): only the members that the plug-in calls. */
package org.eclipse.cdt.managedbuilder.core;

/** The value types keep CDT's names and numbers. */
public interface IOption extends IBuildObject {
	int BOOLEAN = 0;
	int ENUMERATED = 1;
	int STRING = 2;
	int STRING_LIST = 3;
	int INCLUDE_PATH = 4;
	int PREPROCESSOR_SYMBOLS = 5;
	int LIBRARIES = 6;
	int INCLUDE_FILES = 8;
	int LIBRARY_PATHS = 9;
	int UNDEF_PREPROCESSOR_SYMBOLS = -PREPROCESSOR_SYMBOLS;

	int getValueType() throws BuildException;

	boolean getBooleanValue() throws BuildException;

	String getStringValue() throws BuildException;

	String[] getStringListValue() throws BuildException;

	String[] getIncludePaths() throws BuildException;

	String[] getDefinedSymbols() throws BuildException;

	String[] getLibraries() throws BuildException;

	String[] getLibraryPaths() throws BuildException;

	String[] getBasicStringListValue() throws BuildException;

	Object getValue();

	IBuildObject getParent();
}
