/* Stand-in for Eclipse CDT managed build (stubs/): only the members that the plug-in calls. */
package org.eclipse.cdt.managedbuilder.core;

public interface IBuilder {
	String getBuildAttribute(String name, String defaultValue);

	void setBuildAttribute(String name, String value);
}
