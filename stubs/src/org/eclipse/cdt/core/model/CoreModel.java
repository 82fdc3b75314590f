/* Stand-in for Eclipse CDT core (stubs/): only the members that the plug-in calls. */
package org.eclipse.cdt.core.model;

import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/** Project descriptions are those of the projects' .cproject files; see {@link ManagedProject}. */
public class CoreModel {
	private static final CoreModel DEFAULT = new CoreModel();

	public static CoreModel getDefault() {
		return DEFAULT;
	}

	/** Returns null for a project without a .cproject file. */
	public ICProjectDescription getProjectDescription(IProject project) {
		return ManagedProject.get(project);
	}

	public void setProjectDescription(IProject project, ICProjectDescription description) throws CoreException {
		((ManagedProject) description).save();
	}
}
