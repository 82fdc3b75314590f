/* Stand-in for Eclipse CDT core (stubs/): only the members that the plug-in uses. */
package org.eclipse.cdt.core.settings.model;

public interface ICSettingEntry {
	int VALUE_WORKSPACE_PATH = 1 << 3;
	int RESOLVED = 1 << 4;
}
