/* Stand-in for the IDE's project validation markers (stubs/): only the members that the plug-in calls. */
package com.ralvelor.s32ds.ext.ide.validation.core;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;

public final class BuildSettingsProjectMarker {
	private static final String TYPE = "com.ralvelor.s32ds.ext.ide.validation.core.buildSettingsProblem"; //$NON-NLS-1$

	private BuildSettingsProjectMarker() {
	}

	public static boolean containsMarker(IProject project) {
		return ProjectMarkers.contains(project, TYPE);
	}

	public static IStatus createMarker(IProject project) {
		return ProjectMarkers.create(project, TYPE, IMarker.SEVERITY_ERROR,
				"The builder of project {0} has an empty incremental or clean build target."); //$NON-NLS-1$
	}

	public static void delete(IProject project) {
		ProjectMarkers.delete(project, TYPE);
	}
}
