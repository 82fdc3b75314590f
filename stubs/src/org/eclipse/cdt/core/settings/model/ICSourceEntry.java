/* Stand-in for Eclipse CDT core (stubs/): only the members that the plug-in calls. */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.runtime.IPath;

public interface ICSourceEntry extends ICSettingEntry {
	String getName();

	IPath getFullPath();

	IPath[] getExclusionPatterns();

	int getFlags();
}
