/* Stand-in for Eclipse CDT core (stubs/): only the members that the plug-in calls. */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.resources.IProject;

public interface ICProjectDescription {
	ICConfigurationDescription[] getConfigurations();

	/** Returns null when the project has no configuration of that name. */
	ICConfigurationDescription getConfigurationByName(String name);

	IProject getProject();
}
