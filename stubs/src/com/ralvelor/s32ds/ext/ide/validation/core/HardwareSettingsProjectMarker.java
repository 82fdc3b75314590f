/* Stand-in for the IDE's project validation markers (stubs/): only the members that the plug-in calls. */
package com.ralvelor.s32ds.ext.ide.validation.core;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;

public final class HardwareSettingsProjectMarker {
	private static final String TYPE = "com.ralvelor.s32ds.ext.ide.validation.core.hardwareSettingsProblem"; //$NON-NLS-1$

	private HardwareSettingsProjectMarker() {
	}

	public static boolean containsMarker(IProject project) {
		return ProjectMarkers.contains(project, TYPE);
	}

	public static IStatus createMarker(IProject project) {
		return ProjectMarkers.create(project, TYPE, IMarker.SEVERITY_ERROR,
				"The hardware settings of project {0} are missing or name an unknown device core."); //$NON-NLS-1$
	}
}
