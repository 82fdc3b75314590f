/* Stand-in for Eclipse CDT core (stubs/): only the members that the plug-in calls. */
package org.eclipse.cdt.core.settings.model;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;

public interface ICConfigurationDescription {
	String getName();

	/** Referenced project names, each mapped to the id of the referenced configuration. */
	Map<String, String> getReferenceInfo();

	ICSourceEntry[] getSourceEntries();

	void setSourceEntries(ICSourceEntry[] entries) throws CoreException;

	ICConfigurationDescription getConfiguration();

	ICProjectDescription getProjectDescription();
}
