/* Stand-in for Eclipse CDT managed build (stubs/): only the members that the plug-in calls. */
package org.eclipse.cdt.managedbuilder.core;

public interface IManagedBuildInfo {
	IConfiguration getDefaultConfiguration();

	IManagedProject getManagedProject();
}
