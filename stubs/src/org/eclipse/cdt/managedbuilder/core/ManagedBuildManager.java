/* Stand-in for Eclipse CDT managed build (stubs/): only the members that the plug-in calls. */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.internal.core.Option;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;

/** Build settings are those of the project's .cproject file; see {@link ManagedProject}. */
public class ManagedBuildManager {

	private ManagedBuildManager() {
	}

	/** Returns null for a project without a .cproject file. */
	public static IManagedBuildInfo getBuildInfo(IResource resource) {
		return ManagedProject.get(resource.getProject());
	}

	public static IConfiguration getConfigurationForDescription(ICConfigurationDescription description) {
		return (IConfiguration) description;
	}

	/** Writes the project's build settings back to its .cproject file. */
	public static boolean saveBuildInfo(IProject project, boolean force) {
		ManagedProject managedProject = ManagedProject.get(project);
		if (managedProject == null) {
			return false;
		}
		try {
			managedProject.save();
			return true;
		} catch (CoreException e) {
			ILog.of(ManagedBuildManager.class).log(e.getStatus());
			return false;
		}
	}

	public static IOption setOption(IConfiguration config, IHoldsOptions holder, IOption option, boolean value)
			throws BuildException {
		return setOption(config, holder, option, String.valueOf(value));
	}

	/**
	 * Changes the given option in place and returns it, ignoring config and holder; CDT may return
	 * a new option instead.
	 */
	public static IOption setOption(IConfiguration config, IHoldsOptions holder, IOption option, String value)
			throws BuildException {
		((Option) option).setValue(value);
		return option;
	}

	public static IOption setOption(IConfiguration config, IHoldsOptions holder, IOption option, String[] value)
			throws BuildException {
		((Option) option).setListValue(value);
		return option;
	}
}
