/* Stand-in for the IDE's project validation markers (stubs/): shared by the three marker classes. */
package com.ralvelor.s32ds.ext.ide.validation.core;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/** Problem markers of the types declared in the stand-in's plugin.xml, set on the project itself. */
final class ProjectMarkers {
	private static final String BUNDLE = "com.ralvelor.s32ds.stubs"; //$NON-NLS-1$

	private ProjectMarkers() {
	}

	static boolean contains(IProject project, String type) {
		try {
			return project.findMarkers(type, false, IResource.DEPTH_ZERO).length > 0;
		} catch (CoreException e) {
			return false;
		}
	}

	/** Returns a status with the marker's severity and message. */
	static IStatus create(IProject project, String type, int severity, String message) {
		String text = NLS.bind(message, project.getName());
		try {
			IMarker marker = project.createMarker(type);
			marker.setAttributes(new String[] { IMarker.SEVERITY, IMarker.MESSAGE },
					new Object[] { severity, text });
		} catch (CoreException e) {
			return e.getStatus();
		}
		return new Status(severity == IMarker.SEVERITY_ERROR ? IStatus.ERROR : IStatus.WARNING, BUNDLE, text);
	}

	static void delete(IProject project, String type) {
		try {
			project.deleteMarkers(type, false, IResource.DEPTH_ZERO);
		} catch (CoreException e) {
			// a closed or deleted project holds no markers
		}
	}
}
