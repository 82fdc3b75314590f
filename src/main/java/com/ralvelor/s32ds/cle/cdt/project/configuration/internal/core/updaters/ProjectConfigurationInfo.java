/*
 * Bundles a configuration's project, the project description loaded from CoreModel, and the
 * IConfiguration matched by name within that description. Updaters edit the matched configuration
 * and then hand the same description back to setProjectDescription, so all three fields must come
 * from one create call.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.updaters;

import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.Messages;
import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.ProjectConfigurationCoreActivator;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.osgi.util.NLS;

public class ProjectConfigurationInfo {
	public final IProject project;
	public final ICProjectDescription projectDescription;
	public final IConfiguration configuration;

	private ProjectConfigurationInfo(IProject project, ICProjectDescription projectDescription,
			IConfiguration configuration) {
		this.project = project;
		this.projectDescription = projectDescription;
		this.configuration = configuration;
	}

	/**
	 * Matching is by name only: for a configuration named Debug, the description's Debug entry is
	 * used. When the description has no configuration of that name, a CoreException is thrown,
	 * built from the Messages text with that name bound in.
	 */
	public static ProjectConfigurationInfo create(IConfiguration configuration) throws CoreException {
		IProject project = configuration.getOwner().getProject();
		ICProjectDescription projectDescription = CoreModel.getDefault().getProjectDescription(project);
		ICConfigurationDescription configDescription = projectDescription
				.getConfigurationByName(configuration.getName());
		if (configDescription == null) {
			throw new CoreException(ProjectConfigurationCoreActivator.getInstance().createError(
					NLS.bind(Messages.cannot_find_configuration_description_for_0, configuration.getName())));
		}
		IConfiguration config = ManagedBuildManager.getConfigurationForDescription(configDescription);
		return new ProjectConfigurationInfo(project, projectDescription, config);
	}
}
