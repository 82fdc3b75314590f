/* Stand-in for the IDE's project validation markers (stubs/): only the members that the plug-in calls. */
package com.ralvelor.s32ds.ext.ide.validation.core;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;

public final class ToolChainVersionValidationMarker {
	private static final String TYPE = "com.ralvelor.s32ds.ext.ide.validation.core.toolChainVersionProblem"; //$NON-NLS-1$

	private ToolChainVersionValidationMarker() {
	}

	public static IStatus createMarker(IProject project) {
		return ProjectMarkers.create(project, TYPE, IMarker.SEVERITY_WARNING,
				"Project {0} is built with an older version of the tool chain."); //$NON-NLS-1$
	}
}
